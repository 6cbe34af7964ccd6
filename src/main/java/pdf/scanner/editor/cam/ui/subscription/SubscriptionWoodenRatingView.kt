/*
 * Shows a paywall by passing the subscription view model's price-loading, paywall and
 * pricing-visibility states to PaywallDefaultLayout. Its subscribe and restore callbacks close the
 * screen after the purchase flow or restore finishes.
 */
package pdf.scanner.editor.cam.ui.subscription

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.isActive
import pdf.scanner.editor.cam.feature.payment.presentation.paywall.PaywallDefaultLayout
import pdf.scanner.editor.cam.feature.payment.presentation.paywall.SubscriptionViewModel

@Deprecated("")
@Composable
fun SubscriptionWoodenRatingView(
    model: SubscriptionViewModel = hiltViewModel(),
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    val priceLoadingState = model.priceLoadingState.collectAsStateWithLifecycle()
    val paywallState = model.paywallState.collectAsStateWithLifecycle()
    // Reads false until the flow emits its first value.
    val showSubscriptionPricing = model.showSubscriptionPricing.collectAsStateWithLifecycle(false)
    // The callbacks run with a coroutine scope as receiver, so onClose fires only if that scope is
    // still active once the suspending call returns.
    PaywallDefaultLayout(
        modifier = Modifier,
        isPricesLoading = priceLoadingState,
        paywallState = paywallState,
        showSubscriptionPricing = showSubscriptionPricing,
        reloadPrices = model::reloadPrices,
        onSubscribe = {
            model.launchSubscriptionFlow(context as AppCompatActivity)
            if (isActive) onClose()
        },
        onRestoreSubscription = {
            if (model.restorePurchases()) {
                // Closes only when restorePurchases reports success.
                if (isActive) onClose()
            }
        },
        onClose = onClose
    )
}
