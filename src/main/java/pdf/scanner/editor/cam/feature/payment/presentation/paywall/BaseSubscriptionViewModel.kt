/*
 * Loads one paywall product, caches it in a state flow for the UI and starts its purchase.
 * reloadPrices retries getSubscriptionDetails up to five times while priceLoadingState is true.
 * Loading and purchasing share one mutex, so a purchase waits for a running load, and
 * launchSubscriptionFlow needs a product loaded first.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pdf.scanner.editor.cam.base.retryIO
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import timber.log.Timber

@Deprecated("Implement the state with data for ui")
abstract class BaseSubscriptionViewModel(
    protected open val purchaseService: PurchaseService,
    protected open val analyticsService: AnalyticsService,
) : ViewModel() {

    protected val lock = Mutex()

    protected val _paywallState = MutableStateFlow<PaywallProduct?>(null)
    val paywallState = _paywallState.asStateFlow()

    /**
     * True once a product is loaded, so pricing stays hidden while the state is null.
     */
    val showSubscriptionPricing = _paywallState.map {
        it != null
    }


    private val _priceLoadingState = MutableStateFlow(false)
    val priceLoadingState = _priceLoadingState.asStateFlow()


    fun logEvent(event: EventPrototypeInterface) {
        analyticsService.logEvent(event)
    }

    fun reloadPrices() {
        _priceLoadingState.value = true
        viewModelScope.launch {
            try {
                // Up to 5 attempts to load the paywall product
                retryIO(5) {
                    getSubscriptionDetails()
                }
            } catch (e: Exception) {
                // After the last retry fails, the error is only logged: the product stays null and
                // the loading flag is still cleared below.
                Timber.i(e)
            }

            _priceLoadingState.value = false
        }
    }

    suspend fun restorePurchases(): Boolean {
        // Any result other than true, including null, gives false.
        return purchaseService.restorePurchases() == true
    }

    protected open suspend fun getSubscriptionDetails() {
        lock.withLock {
            // Skips the request when a product is already cached, so repeated reloads do not
            // refetch it.
            if (_paywallState.value == null) {
                val option = purchaseService.getPaywallProduct("default_android_paywall")
                _paywallState.value = option
            }
        }
    }

    suspend fun launchSubscriptionFlow(
        activity: AppCompatActivity,
    ) {
        lock.withLock {
            // checkNotNull throws IllegalStateException if no product has been loaded yet.
            purchaseService.purchaseProduct(activity, checkNotNull(_paywallState.value))
        }
    }
}
