/*
 * Builds the texts of a trial-offer paywall from one product and a string lookup. Each text
 * branches on the product's localized trial period. With one, the header, body and button name it.
 * Without one, the header is empty, the body is null and the button is a plain subscribe label.
 * Styled ranges in the header and footer are found by searching the finished text, so a failed
 * search leaves that text unstyled.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.feature.payment.R

@Suppress("detekt.MemberNameEqualsClassName")
class PaywallOfferScreenModel(
    private val product: PaywallProduct,
    private val res: StringResources
) {

    val localizedTrialPeriod = product.localizedTrialPeriod

    val title: String = res.getString(R.string.paywall_offer_title)

    fun getHeader() = buildAnnotatedString {
        localizedTrialPeriod?.let { localizedTrialPeriod ->
            val forFreeString = res.getString(R.string.for_free)
            // Upper-case the last word of the "for free" text and highlight it from there to the end
            val substringAfterLast = forFreeString.substringAfterLast(" ")
            val offerText = forFreeString.replace(substringAfterLast, substringAfterLast.uppercase())
            val string = res.getString(R.string.paywall_offer_header, localizedTrialPeriod, "\n$offerText")
            append(string)
            // Searches the formatted header for the upper-cased word and colors from its first
            // occurrence to the end of the string; if the resource read "for free", the search
            // term would be "FREE".
            val indexOf = string.indexOf(substringAfterLast.uppercase())
            if (indexOf != -1) {
                addStyle(SpanStyle(color = Color(0xFFF449A5)), indexOf, string.length)
            }
        }
    }

    fun getDetails(): String? = localizedTrialPeriod?.let { trialPeriod ->
        res.getString(R.string.paywall_offer_body, trialPeriod)
    }

    fun getAction(): String = if (localizedTrialPeriod == null) {
        res.getString(R.string.button_subscribe)
    } else {
        res.getString(R.string.label_localized_trial_period_1) + " " +
            localizedTrialPeriod + " " +
            res.getString(R.string.for_free)
    }

    fun getFooter() = buildAnnotatedString {
        // Unlike the other methods, this one treats an empty trial period the same as no trial.
        val description = if (product.localizedTrialPeriod.isNullOrEmpty()) {
            res.getString(R.string.label_localized_trial_period_not_trial_2)
        } else {
            res.getString(
                R.string.large_subscription_description_trial,
                product.localizedTrialPeriod,
                product.localizedPrice.orEmpty(),
                product.localizedSubscriptionPeriod.orEmpty(),
            ).also { description ->
                val trialLimitString = product.localizedPrice.orEmpty()
                // Only the first occurrence of the price within the formatted description is made
                // bold.
                val indexOf = description.indexOf(trialLimitString)
                if (indexOf != -1) {
                    addStyle(SpanStyle(fontWeight = FontWeight.Bold), indexOf, indexOf + trialLimitString.length)
                }
            }
        }
        append(description)

        // Any exception from the lookup or the styling is swallowed, so the footer keeps its text
        // without the underline and annotation.
        runCatching {
            val googlePlay = res.getString(R.string.google_play)
            val indexOf = description.indexOf(googlePlay)
            if (indexOf != -1) {
                addStyle(SpanStyle(textDecoration = TextDecoration.Underline), indexOf, indexOf + googlePlay.length)
                // The tag and the value are both the subscriptions page address, so a click
                // handler can find this annotation by that tag over the underlined range.
                addStringAnnotation("https://play.google.com/store/account/subscriptions", "https://play.google.com/store/account/subscriptions", indexOf, indexOf + googlePlay.length)
            }
        }
    }
}
