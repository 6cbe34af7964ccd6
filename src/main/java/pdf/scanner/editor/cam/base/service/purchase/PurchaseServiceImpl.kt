/*
 * Keeps the app's premium subscription status in sync with Adapty and publishes it as a StateFlow
 * of PurchaseState. configure activates the SDK and restarts forwarding of AppsFlyer conversion
 * data. It then launches three independent coroutines on a main-thread supervisor scope: one
 * pushes profile attributes, one refreshes the premium access level and one checks whether the
 * offer placement's product has a free trial. Purchases, restores and profile reloads all pass
 * their resulting profile through updatePurchaseValue, which writes the premium flag both to
 * SharedPreferences and to the state flow, so the next launch starts from the last known value.
 */
package pdf.scanner.editor.cam.base.service.purchase

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.adapty.Adapty
import com.adapty.models.AdaptyAttributionSource
import com.adapty.models.AdaptyPaywallProduct
import com.adapty.models.AdaptyProductDiscountPhase
import com.adapty.models.AdaptyProfile
import com.adapty.models.AdaptyProfileParameters
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pdf.scanner.editor.cam.base.PrefService
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.service.AttributionService
import pdf.scanner.editor.cam.base.service.UserService
import timber.log.Timber

class PurchaseServiceImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val attributionService: AttributionService,
    private val userService: UserService,
    private val analyticsService: AnalyticsService,
) : PurchaseService {

    private val prefs: SharedPreferences = context.getSharedPreferences("p0r4ac3", Context.MODE_PRIVATE)

    /**
     * Last known premium status, stored under key "1"; it reads false before any profile has been
     * processed.
     */
    private var hasStoredSubscription: Boolean
        get() = prefs.getBoolean("1", false)
        set(value) = prefs.edit().putBoolean("1", value).apply()

    /**
     * Kept so reassignAttributionDrain can cancel the previous collector before starting a new
     * one, leaving a single collector even if configure runs twice.
     */
    private var attributionJob: Job? = null

    /**
     * Seeded from the persisted flag, so subscribers see the last known subscription status before
     * Adapty answers.
     */
    private val _state: MutableStateFlow<PurchaseState> =
        MutableStateFlow(PurchaseState(hasStoredSubscription, false))
    override val state: StateFlow<PurchaseState> = _state.asStateFlow()

    /**
     * Serialises getFirebaseInstanceId, so a concurrent caller waits and then finds the id already
     * cached by the first call if that call succeeded.
     */
    private val fbMutex = Mutex()

    /**
     * The handler only logs failures from launched jobs, and SupervisorJob keeps one failing job,
     * such as a network error in reloadPaywallOfferInfo, from cancelling its siblings.
     */
    private val localScope = CoroutineScope(
        Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            Timber.i(throwable)
        } + SupervisorJob()
    )

    /**
     * True only if some access level with this id is active; an expired premium level yields
     * false.
     */
    private fun hasAccessLevel(purchaserInfo: AdaptyProfile, accessLevel: String): Boolean = purchaserInfo
        .accessLevels.values
        .any { it.isActive && it.id == accessLevel }

    /**
     * activate has to run before the launched calls, which all use the SDK; the three launches run
     * concurrently, so their finishing order is not fixed.
     */
    override fun configure(customerUserId: String?) {
        Adapty.activate(
            context = context,
            appKey = "YOUR_ADAPTY_PUBLIC_SDK_KEY",
            observerMode = false,
            customerUserId = customerUserId
        )

        reassignAttributionDrain()

        localScope.launch { reloadProfile() }
        localScope.launch {
            reloadPurchaserInfo()
        }
        localScope.launch {
            reloadPaywallOfferInfo()
        }
    }

    /**
     * Flushes pending analytics and waits 250 ms before the store purchase flow starts.
     */
    override suspend fun purchaseProduct(activity: Activity, product: PaywallProduct) {
        val adaptyProduct = product.adaptyProduct
        analyticsService.flush()
        delay(250)
        purchaseProductImpl(activity, adaptyProduct)
    }

    private suspend fun purchaseProductImpl(activity: Activity, product: AdaptyPaywallProduct) {
        try {
            // The returned profile updates the state before the success event is logged; any
            // failure, cancellation included, is logged with its text and rethrown to the caller.
            Adapty.purchase(activity, product).also(::updatePurchaseValue)
            analyticsService.logEvent(EventDataScope.SubscriptionSuccess())

        } catch (t: Throwable) {
            analyticsService.logEvent(EventDataScope.SubscriptionFailure(t.toString()))
            throw t
        }
    }

    /**
     * Reads the flag back from state, which updatePurchaseValue has already set synchronously by
     * this point.
     */
    override suspend fun restorePurchases(): Boolean =
        updatePurchaseValue(Adapty.restorePurchasesEnhanced()).let { state.value.isSubscribed }

    private suspend fun reloadPurchaserInfo(): AdaptyProfile =
        Adapty.getProfileEnhanced().also { updatePurchaseValue(it) }

    /**
     * The persisted flag and the flow receive the same value from a single access-level check.
     */
    private fun updatePurchaseValue(purchaserInfo: AdaptyProfile) {
        val hasSubscription = hasAccessLevel(purchaserInfo, "premium")
        hasStoredSubscription = hasSubscription
        _state.update {
            it.copy(isSubscribed = hasSubscription)
        }
    }

    /**
     * Same fetch as getPaywallProduct, but returns the whole paywall with every product.
     */
    @Deprecated("Use PaywallProduct")
    suspend fun getPaywall(id: String): PaywallDto {
        val paywall = Adapty.getPaywallEnhanced(id)
        val products = Adapty.getPaywallProductsEnhanced(paywall)
        Adapty.logShowPaywallEnhanced(paywall)
        return PaywallDto(paywall, products)
    }

    override suspend fun getPaywallProduct(id: String): PaywallProduct? {
        val paywall = Adapty.getPaywallEnhanced(id)
        val products = Adapty.getPaywallProductsEnhanced(paywall)
        Adapty.logShowPaywallEnhanced(paywall)
        // Only the first product is wrapped, and an empty product list gives null; the paywall
        // view is logged either way.
        return products.firstOrNull()?.let { PaywallProduct(it) }
    }

    private suspend fun reloadPaywallOfferInfo() = withContext(Dispatchers.IO) {
        val paywall = Adapty.getPaywallEnhanced("offer_placement")
        val products = Adapty.getPaywallProductsEnhanced(paywall)
        val product = products.firstOrNull()

        val freeTrial = product?.subscriptionDetails?.introductoryOfferPhases
            ?.find { it.paymentMode == AdaptyProductDiscountPhase.PaymentMode.FREE_TRIAL }

        // A missing product, missing subscription details or missing free-trial phase all fall to
        // -1 and give false; a trial of 7 period units gives true.
        val freeTrialDays = freeTrial?.subscriptionPeriod?.numberOfUnits ?: -1
        val isFreeTrialAvailable = freeTrialDays > 0

        _state.update { it.copy(hasOfferFreeTrial = isFreeTrialAvailable) }
    }

    override suspend fun reloadProfile() = withContext(Dispatchers.Main) {
        val fbId = getFirebaseInstanceId()
        // If the caller was cancelled while waiting for the Firebase id, the profile update is
        // skipped.
        if (!isActive) return@withContext
        reloadProfileImpl(fbId)
    }

    private suspend fun reloadProfileImpl(
        firebaseAppInstanceId: String?,
    ) {
        val userId = userService.getUserId()
        val appsFlyerId = attributionService.getAppsFlyerUID()

        // The same user id is sent as both the Amplitude and the Mixpanel id.
        val params = AdaptyProfileParameters.Builder()
            .withAmplitudeUserId(userId)
            .withMixpanelUserId(userId)
            .apply {
                // A first name is set only when a user name exists, and a last name only if
                // toFirstAndLastName produced one.
                userService.getUserName().value?.let {
                    val name = it.toFirstAndLastName()
                    withFirstName(name.firstName)
                    name.lastName?.let { withLastName(it) }
                }

                userService.getUserEmail().value?.let { withEmail(it) }
                appsFlyerId?.let { withCustomAttribute("appsFlyerId", it) }
                firebaseAppInstanceId?.let { withFirebaseAppInstanceId(it) }
            }
            .build()

        Adapty.updateProfileEnhanced(params)
    }

    // Uses the cached app instance id when present, otherwise asks Firebase and caches the result.
    private suspend fun getFirebaseInstanceId(): String? = fbMutex.withLock {
        // A stored empty or blank string counts as absent and triggers a fresh Firebase query.
        val storedId =
            if (PrefService.userInstance.containsKey("token:appInstanceId")) PrefService.userInstance
                .getString("token:appInstanceId", "") else null
        if (!storedId.isNullOrBlank()) return@withLock storedId

        // The flag makes sure the continuation resumes only once, since resuming it a second time
        // would throw.
        suspendCoroutine<String?> { callback ->
            var isAlreadyResumed = false
            val firebaseInstanceIdTask = FirebaseAnalytics.getInstance(context).appInstanceId
            firebaseInstanceIdTask.addOnCompleteListener { task ->
                if (isAlreadyResumed) return@addOnCompleteListener
                isAlreadyResumed = true

                // Only a successful result is cached; on failure the call resumes with null, so
                // the profile omits the Firebase id and the next call asks again.
                if (task.isSuccessful) {
                    PrefService.userInstance.putString("token:appInstanceId", task.result)
                    callback.resume(task.result)
                } else {
                    callback.resume(null)
                }
            }
        }
    }

    private fun reassignAttributionDrain() {
        attributionJob?.cancel()
        // Each non-null conversion value is sent to Adapty as AppsFlyer attribution, together with
        // the current AppsFlyer UID; null values are skipped, and the completion callback is
        // empty.
        attributionJob = attributionService.conversionState.onEach { data ->
            data?.let {
                Adapty.updateAttribution(
                    it,
                    AdaptyAttributionSource.APPSFLYER,
                    attributionService.getAppsFlyerUID()
                ) {}
            }
        }.launchIn(localScope)
    }

    /**
     * Only identifies the Adapty user; the subscription state is not refreshed here.
     */
    override suspend fun login(userId: String) {
        Adapty.identifyEnhanced(userId)
    }
}
