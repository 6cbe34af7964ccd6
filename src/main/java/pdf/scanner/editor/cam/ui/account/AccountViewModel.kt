/*
 * Backs the account screen: it exposes profile details, storage usage and loading or sign-in
 * status as a StateFlow, and sends one-off failure messages through a channel-backed Flow. On
 * creation it logs a profile analytics event and fetches the remote user to fill in the auth
 * provider and a usage string. The backup, logout and delete actions each run on the IO dispatcher
 * and raise isLoading while they work. Logout and delete recompute isLoggedIn from whether
 * userService still holds an access token, and cancellation is rethrown in every coroutine.
 */
package pdf.scanner.editor.cam.ui.account

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.AppConfiguration
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.humanReadableByteCountSI
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.service.AuthService
import pdf.scanner.editor.cam.service.launchSynchronization
import timber.log.Timber
import java.util.concurrent.CancellationException
import javax.inject.Inject

class AccountViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val docScannerAccessPoint: DocScannerAccessPoint,
    private val userService: UserService,
    private val authService: AuthService,
    private val analyticsService: AnalyticsService,
    private val purchaseService: PurchaseService,
    private val resourceProvider: StringResources,
) : ViewModel() {

    /**
     * Seeded once from the current userName and userEmail values; later changes in userService are
     * not copied into this state.
     */
    private val _state = MutableStateFlow(
        AccountState(userService.userName.value, userService.userEmail.value)
    )
    val state: StateFlow<AccountState> = _state.asStateFlow()

    /**
     * A default Channel is rendezvous, so send suspends until the screen collects, and
     * receiveAsFlow gives each effect to only one collector.
     */
    private val _effect = Channel<BaseEffect>()
    val effect: Flow<BaseEffect> = _effect.receiveAsFlow()

    init {

        analyticsService.logEvent(EventDataScope.Profile())

        // On failure the error is only logged, so provider and dataUsage keep whatever values the
        // state already had.
        viewModelScope.launch {
            runCatching {
                val response = docScannerAccessPoint.getUser()
                // Only the first auth method's provider is shown; an empty list yields null.
                val provider = response.authMethods.firstOrNull()?.provider

                // Subscription status is read once here, so a later purchase does not recompute
                // the limit.
                val freeSize = if(purchaseService.state.value.isSubscribed) {
                    AppConfiguration.USER_FREE_SIZE
                } else {
                    AppConfiguration.LUSER_FREE_SIZE
                }

                // Produces text shaped like "<used> / <limit>", with both sides formatted by
                // humanReadableByteCountSI.
                val size = "${response.totalSize.humanReadableByteCountSI()} / ${freeSize.humanReadableByteCountSI()}"

                _state.value = _state.value.copy(provider = provider, dataUsage = size)
            }
                // cancellation must keep propagating
                .onFailure { if (it is CancellationException) throw it }
                .onFailure(Timber::d)
        }
    }

    fun createBackup() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                _state.update { it.copy(isLoading = true) }

                // APPEND_OR_REPLACE lets a new request join existing synchronization work instead
                // of being dropped, and the await keeps isLoading raised until the returned result
                // completes.
                launchSynchronization(
                    context = context,
                    expedited = false,
                    existingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE,
                ).result.await()

                _state.update { it.copy(isLoading = false) }
            }
                .onFailure { if (it is CancellationException) throw it }
                .onFailure { error ->
                    _state.update { it.copy(isLoading = false) }
                    // Falls back to a generic localized message when the exception carries none.
                    val message = error.message ?: resourceProvider.getString(R.string.toast_error_internal)
                    _effect.send(BaseEffect.Failure(message = message))
                }
        }
    }

    fun logout() {
        viewModelScope.launch(Dispatchers.IO) {
            _state.value = _state.value.copy(isLoading = true)

            runCatching {
                docScannerAccessPoint.logoutUser()
                // If logoutUser throws, this call is skipped, and isLoggedIn then reflects
                // whatever token is still stored.
                authService.logout()
            }
                .onFailure { if (it is CancellationException) throw it }
                .onFailure(Timber::d)

            // Loading is cleared whether or not the calls above succeeded; the screen closes once
            // the user is signed out.
            _state.value = _state.value.copy(isLoading = false, isLoggedIn = userService.accessToken.value != null)
        }
    }

    /**
     * Follows the same flow as logout, but deletes the remote user before clearing local auth.
     */
    fun deleteAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            _state.value = _state.value.copy(isLoading = true)

            runCatching {
                docScannerAccessPoint.deleteUser()
                authService.logout()
            }
                .onFailure { if (it is CancellationException) throw it }
                .onFailure(Timber::d)

            // A failed deleteUser skips authService.logout, so the token may remain and the screen
            // stays signed in.
            _state.value = _state.value.copy(isLoading = false, isLoggedIn = userService.accessToken.value != null)
        }
    }
}
