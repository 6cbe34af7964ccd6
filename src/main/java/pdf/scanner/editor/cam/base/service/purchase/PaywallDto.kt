/*
 * Holds a paywall together with its list of products; the class is marked deprecated.
 */
package pdf.scanner.editor.cam.base.service.purchase

import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct

@Deprecated("")
data class PaywallDto(val paywall: AdaptyPaywall, val products: List<AdaptyPaywallProduct>)
