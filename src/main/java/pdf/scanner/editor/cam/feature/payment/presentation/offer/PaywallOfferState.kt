/*
 * Immutable screen state for the trial-offer paywall, exposed through the PaywallState interface;
 * the defaults describe the loading state, with no product and no texts.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import androidx.compose.ui.text.AnnotatedString
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.feature.payment.presentation.base.PaywallState

data class PaywallOfferState(
    override val isDataLoading: Boolean = true,
    override val isPurchaseInProgress: Boolean = false,
    override val isPurchased: Boolean = false,
    override val product: PaywallProduct? = null,
    val title: String = "",
    val header: AnnotatedString? = null,
    val details: String? = null,
    val details2: Map<Int, Int>?,
    val action: String? = null,
    val footer: AnnotatedString? = null
) : PaywallState
