/*
 * Runs a suspending restore action while a Compose state flag shows progress, logging and
 * swallowing any throwable it raises.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

private suspend fun CoroutineScope.restore(
    onRestoreSubscription: suspend CoroutineScope.() -> Unit,
    isSubscriptionProgressWorking: MutableState<Boolean>
) {
    try {
        isSubscriptionProgressWorking.value = true

        onRestoreSubscription()
    } catch (ex: Throwable) {
        Timber.i(ex)
    } finally {
        // Runs in finally, so the flag returns to false whether the action returns or throws.
        isSubscriptionProgressWorking.value = false
    }
}
