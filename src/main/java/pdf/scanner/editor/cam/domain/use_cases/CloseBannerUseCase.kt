/*
 * Hides the offer banner at once. For users without a subscription, it also schedules the banner
 * to come back after one hour in the caller's scope.
 */
package pdf.scanner.editor.cam.domain.use_cases

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.ui.main.MainScreenState
import kotlin.time.Duration.Companion.hours

class CloseBannerUseCase() {

    private var bannerDelayedJob: Job? = null

    operator fun invoke(stateFlow: MutableStateFlow<MainScreenState>, scope: CoroutineScope) {
        stateFlow.update { it.copy(showOfferBanner = false) }
        // While a job is pending, no new one starts, so repeated closes within the hour do not
        // stack timers.
        if (!stateFlow.value.isSubscribed && bannerDelayedJob == null) {
            bannerDelayedJob = scope.launch {
                delay(1.hours)
                // Subscription is checked again after the delay, since it may have changed during
                // the hour.
                if (!stateFlow.value.isSubscribed) {
                    stateFlow.update { it.copy(showOfferBanner = true) }
                }
                bannerDelayedJob = null
            }
        }
    }

}
