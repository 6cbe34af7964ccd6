/*
 * Base view model for a paywall screen: it holds one immutable PaywallState3 in a StateFlow and
 * sends one-off failures to the UI through a channel. On creation it mirrors the purchase
 * service's subscription status into isPurchased for the life of viewModelScope. reloadPrices
 * fetches the paywall product on the IO dispatcher while isDataLoading is set. restorePurchases
 * and purchaseProduct refuse to start during that load and toggle isPurchaseInProgress around
 * their calls to the purchase service.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pdf.scanner.editor.cam.base.retryIO
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.feature.payment.R
import timber.log.Timber

abstract class SubscriptionViewModel(
    protected val purchaseService: PurchaseService,
    protected val analyticsService: AnalyticsService,
    protected val stringResources: StringResources
) : ViewModel() {

    /**
     * updateState reads offer, explanation and action from this object only after assigning its
     * product, so that order must be kept.
     */
    private val model = PaywallScreenResources(stringResources)
    /**
     * Serializes updateState so two overlapping reloads cannot both see a null product and fetch
     * it twice.
     */
    protected val lock = Mutex()
    protected val _state = MutableStateFlow(
        PaywallState3(
            images = model.images,
            details = model.details,
            header = model.header
        )
    )
    val state = _state.asStateFlow()

    /**
     * A default Channel has no buffer, so send suspends until the UI collects; receiveAsFlow hands
     * each effect to one collector only.
     */
    private val _effect = Channel<BaseEffect>()
    val effect = _effect.receiveAsFlow()

    init {
        purchaseService.state
            .onEach { purchaseState ->
                _state.value = _state.value.copy(isPurchased = purchaseState.isSubscribed)
            }
            .launchIn(viewModelScope)
    }

    fun logEvent(event: EventPrototypeInterface) {
        analyticsService.logEvent(event)
    }

    fun reloadPrices() {

        // Set before launching, so a restore or purchase tapped right after this call is rejected
        // until the fetch ends.
        _state.value = _state.value.copy(isDataLoading = true)

        viewModelScope.launch(Dispatchers.IO) {
            try {
                retryIO(5) {
                    updateState()
                }
            } catch (e: Exception) {
                Timber.i(e)
            }

            // Runs after both success and a logged failure, so the loading flag is always cleared.
            _state.value = _state.value.copy(isDataLoading = false)
        }
    }

    fun restorePurchases() {

        if (_state.value.isDataLoading) return

        _state.value = _state.value.copy(isPurchaseInProgress = true)

        viewModelScope.launch {

            try {

                val isSubscribed = purchaseService.restorePurchases()

                _state.value = _state.value.copy(
                    isPurchaseInProgress = false,
                    isPurchased = isSubscribed == true
                )

            } catch (e: CancellationException) {
                throw e

            } catch (e: Throwable) {

                _state.value = _state.value.copy(isPurchaseInProgress = false)

                // Example: an exception with a null message shows the generic internal-error
                // string instead.
                val message = e.message ?: stringResources.getString(R.string.toast_error_internal)
                _effect.send(BaseEffect.Failure(message))
                Timber.i(e)
            }
        }
    }

    fun purchaseProduct(activity: Activity) {

        if (_state.value.isDataLoading) return

        // With no product loaded, the call returns without setting the in-progress flag.
        val product = _state.value.product ?: return
        _state.value = _state.value.copy(isPurchaseInProgress = true)

        // Failures are only logged, no message is sent to the user
        viewModelScope.launch {
            try {
                purchaseService.purchaseProduct(activity, product)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(isPurchaseInProgress = false)
                Timber.i(e)
                return@launch
            }

            // isPurchased is not set here; it changes only when the purchase service's state flow
            // emits.
            _state.value = _state.value.copy(isPurchaseInProgress = false)
        }
    }

    protected open suspend fun updateState() {

        lock.withLock {

            // The product is fetched once; later reloads find it set and only toggle
            // isDataLoading.
            if (_state.value.product == null) {
                val product = purchaseService.getPaywallProduct("default_android_paywall")
                // A null result leaves the state without a product, so the next reloadPrices tries
                // again.
                if (product != null) {
                    updateState(product)
                }
            }
        }
    }

    private fun updateState(product: PaywallProduct) {

        product.localizedSubscriptionPeriod

        model.product = product

        _state.value = _state.value.copy(
            product = product,
            offer = model.offer,
            explanation = model.explanation,
            action = model.action
        )
    }
}
