/*
 * Declares the purchase contract: a StateFlow of current purchase state, configuration with an
 * optional user id, login, profile reload, paywall product lookup, purchasing and restoring, with
 * nullable results for lookups and outcomes.
 */
package pdf.scanner.editor.cam.base.domain

import android.app.Activity
import kotlinx.coroutines.flow.StateFlow
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.base.service.purchase.PurchaseState

interface PurchaseService {
    val state: StateFlow<PurchaseState>

    fun configure(
        appUserId: String?
    )

    suspend fun login(
        userId: String
    )

    suspend fun reloadProfile()

    suspend fun getPaywallProduct(
        id: String
    ): PaywallProduct?

    suspend fun purchaseProduct(
        activity: Activity,
        product: PaywallProduct
    ): Unit?

    suspend fun restorePurchases(): Boolean?
}
