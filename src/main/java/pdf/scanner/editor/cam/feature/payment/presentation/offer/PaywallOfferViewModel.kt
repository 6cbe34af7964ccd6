/*
 * ViewModel for an offer paywall. It exposes one state flow that combines a fixed feature list,
 * the subscription status mirrored from the purchase service, and product texts loaded on demand.
 * reloadPrices sets a loading flag and fetches the "offer_placement" product through retryIO(5).
 * It then builds the display texts with PaywallOfferScreenModel and clears the flag. A mutex
 * serializes loading and purchasing, so a purchase waits for an in-flight load and uses the
 * product that load stored.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pdf.scanner.editor.cam.base.retryIO
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.analytics.EventPrototypeInterface
import timber.log.Timber

class PaywallOfferViewModel @Inject constructor(
    private val purchaseService: PurchaseService,
    private val analyticsService: AnalyticsService,
    private val resourceProvider: StringResources,
) : ViewModel() {

    private val _state: MutableStateFlow<PaywallOfferState> =
        MutableStateFlow(
            PaywallOfferState(
                details2 = LinkedHashMap<Int, Int>().apply {
                    put(
                        pdf.scanner.editor.cam.feature.payment.R.drawable.ic_paywall_ocr,
                        pdf.scanner.editor.cam.feature.payment.R.string.label_ocr_technology,
                    )
                    put(
                        pdf.scanner.editor.cam.feature.payment.R.drawable.ic_paywall_sharing,
                        pdf.scanner.editor.cam.feature.payment.R.string.unlimited_file_sharing,
                    )
                    put(
                        pdf.scanner.editor.cam.feature.payment.R.drawable.ic_paywall_no_ads,
                        pdf.scanner.editor.cam.feature.payment.R.string.no_ads_watermarks,
                    )
                    put(
                        pdf.scanner.editor.cam.feature.payment.R.drawable.ic_paywall_password,
                        pdf.scanner.editor.cam.feature.payment.R.string.password_protection,
                    )
                },
            ),
        )

    val state: StateFlow<PaywallOfferState> = _state.asStateFlow()

    private val lock = Mutex()

    init {
        // On every emission while viewModelScope lives, only isPurchased is replaced and all other
        // fields are kept.
        purchaseService
            .state
            .onEach { purchaseState ->
                _state.value =
                    _state.value.copy(isPurchased = purchaseState.isSubscribed)
            }
            .launchIn(viewModelScope)
    }

    fun logEvent(event: EventPrototypeInterface) {
        analyticsService.logEvent(event)
    }

    fun reloadPrices() {
        // Set before the coroutine starts, so observers see loading immediately.
        _state.getAndUpdate { oldState -> oldState.copy(isDataLoading = true) }

        viewModelScope.launch {
            try {
                retryIO(5) { getSubscriptionDetails() }
            } catch (error: Exception) {
                Timber.i(error)
            }

            // Runs whether the load succeeded, failed, or returned early.
            _state.getAndUpdate { oldState -> oldState.copy(isDataLoading = false) }
        }
    }

    /**
     * Returns the service's result; any failure becomes false, except cancellation, which is
     * rethrown so coroutine cancellation still propagates.
     */
    suspend fun restorePurchases() = runCatching {
        purchaseService.restorePurchases()
    }
        .onFailure { error -> if (error is CancellationException) throw error }
        .getOrDefault(false)

    private suspend fun getSubscriptionDetails() {
        lock.withLock {
            // Once a product is stored, later reloads do nothing, so the texts are built only
            // once.
            if (_state.value.product != null) return

            // A null product leaves state untouched and throws nothing, so the retry treats it as
            // finished.
            val newProduct = purchaseService.getPaywallProduct("offer_placement") ?: return
            val newScreenModel = PaywallOfferScreenModel(
                newProduct,
                resourceProvider,
            )

            // All texts land in one update, so observers never see a product with half-filled
            // texts.
            _state.getAndUpdate { oldState ->
                oldState.copy(
                    product = newProduct,
                    title = newScreenModel.title,
                    header = newScreenModel.getHeader(),
                    details = newScreenModel.getDetails(),
                    action = newScreenModel.getAction(),
                    footer = newScreenModel.getFooter(),
                )
            }
        }
    }

    suspend fun launchSubscriptionFlow(activity: AppCompatActivity) {
        lock.withLock {
            // Without a loaded product this does nothing; holding the lock means it waits for a
            // running load first.
            _state.value.product?.let {
                purchaseService.purchaseProduct(
                    activity,
                    it,
                )
            }
        }
    }
}
