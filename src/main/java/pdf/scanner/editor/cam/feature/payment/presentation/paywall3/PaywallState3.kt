/*
 * Immutable UI state for the third paywall, extending the shared `PaywallState` fields with
 * prebuilt content. The content fields stay null and `isDataLoading` stays true until they are
 * filled in.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import androidx.compose.ui.text.AnnotatedString
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.feature.payment.presentation.base.PaywallState

data class PaywallState3(
    override val isDataLoading: Boolean = true,
    override val isPurchaseInProgress: Boolean = false,
    override val isPurchased: Boolean = false,
    override val product: PaywallProduct? = null,

    val images: List<Int>? = null,
    val details: Map<Int, Int>? = null,
    val header: AnnotatedString? = null,
    val offer: AnnotatedString? = null,
    val explanation: AnnotatedString? = null,
    val action: AnnotatedString? = null,
) : PaywallState
