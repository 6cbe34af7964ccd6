/*
 * Wraps a suspending subscribe action so a shared Compose flag is true while it runs; any
 * throwable is logged at info level, not rethrown.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

private suspend fun CoroutineScope.subscribe(
    onSubscribe: suspend CoroutineScope.() -> Unit,
    isSubscriptionProgressWorking: MutableState<Boolean>
) {
    try {
        // Set before the call so observers see progress before the action first suspends.
        isSubscriptionProgressWorking.value = true

        onSubscribe()
    } catch (ex: Throwable) {
        Timber.i(ex)
    } finally {
        isSubscriptionProgressWorking.value = false
    }
}
