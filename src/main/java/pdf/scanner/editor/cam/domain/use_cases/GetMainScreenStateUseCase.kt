/*
 * Builds the main screen's state from the onboarding flag, the user's avatar URL and access token,
 * and the purchase status, then keeps it current. A snapshot of the current values seeds a
 * MutableStateFlow. Three collectors launched in the caller's scope copy later changes into that
 * flow, so they stop when the scope is cancelled. Each call creates a new flow and three new
 * collectors.
 */
package pdf.scanner.editor.cam.domain.use_cases

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.ui.main.MainScreenState

class GetMainScreenStateUseCase @Inject constructor(
    private val userService: UserService,
    private val purchaseService: PurchaseService,
    private val settingsManager: SettingsManager
) {

    operator fun invoke(viewModelScope: CoroutineScope): MutableStateFlow<MainScreenState> {
        val status = purchaseService.state.value

        // Logged in means a token that is neither null nor empty. The banner shows only to an
        // unsubscribed user with a free-trial offer: isSubscribed=false with
        // hasOfferFreeTrial=true gives true, while isSubscribed=true gives false.
        val initialValue = MainScreenState(
            isOnboardingPassed = settingsManager.isOnboardingPassed.value,
            userAvatarUrl = userService.getUserAvatarUrl().value,
            isLoggedIn = userService.getAccessToken().value.isNullOrEmpty().not(),
            isSubscribed = status.isSubscribed,
            showOfferBanner = status.isSubscribed.not() && status.hasOfferFreeTrial
        )

        val stateFlow = MutableStateFlow(initialValue)

        // drop(1) skips the first emission, so the snapshot read through value stands until a
        // later change.
        userService.getUserAvatarUrl().flow
            .drop(1)
            .onEach { avatarUrl ->
                stateFlow.update {
                    it.copy(userAvatarUrl = avatarUrl)
                }
            }.launchIn(viewModelScope)

        userService.getAccessToken().flow
            .drop(1)
            .onEach { token ->
                stateFlow.update {
                    it.copy(
                        isLoggedIn = token.isNullOrEmpty().not()
                    )
                }
            }.launchIn(viewModelScope)

        // This flow is not dropped, so its first emission is applied over the snapshot as well,
        // using the same banner rule.
        purchaseService.state.onEach {
            stateFlow.update { state ->
                state.copy(
                    isSubscribed = it.isSubscribed,
                    showOfferBanner = it.isSubscribed.not() && it.hasOfferFreeTrial
                )
            }
        }.launchIn(viewModelScope)

        return stateFlow
    }
}
