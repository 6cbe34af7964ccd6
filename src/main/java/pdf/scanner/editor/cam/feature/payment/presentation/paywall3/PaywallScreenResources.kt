/*
 * Builds the third paywall's display content from string resources and the current subscription
 * product, which is held in a mutable field. Every property is a getter, so each read rebuilds its
 * value from that field. Set `product` before reading `explanation`, `offer` or `action`. Missing
 * price or period values on the product become empty strings rather than failing. Text that
 * depends on the product changes shape on whether a trial period is present.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import android.text.Html
import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.feature.payment.R

@Stable
class PaywallScreenResources(private val res: StringResources) {
    /**
     * Read on every access by `explanation`, `offer` and `action`; null gives the no-trial texts
     * and a null `offer`.
     */
    var product: PaywallProduct? = null

    /**
     * Each read returns a new list, in this display order.
     */
    val images
        get() = listOf(
            R.drawable.paywall_3_img_1,
            R.drawable.paywall_3_img_2,
            R.drawable.paywall_3_img_3,
            R.drawable.paywall_3_img_4
        )

    /**
     * A linked map keeps insertion order, so icon-to-label pairs come out in the order written.
     * Keys are drawable ids and values are string ids.
     */
    val details: Map<Int, Int>
        get() = linkedMapOf(
            R.drawable.ic_paywall_ocr to R.string.label_ocr_technology,
            R.drawable.ic_paywall_sharing to R.string.unlimited_file_sharing,
            R.drawable.ic_paywall_no_ads to R.string.no_ads_watermarks,
            R.drawable.ic_paywall_password to R.string.password_protection,
        )

    val header
        get() = res.getString(R.string.unlimited_access).let { text ->
            buildAnnotatedString {
                // Only the first space-separated word gets the accent colour, e.g. "Unlimited
                // access" colours "Unlimited". An empty string splits into one empty word and
                // yields a zero-length style.
                val splitText = text.split(" ")
                append(text)
                val startIndex = text.indexOf(splitText[0])
                if (startIndex != -1)
                    addStyle(
                        SpanStyle(color = accentColor),
                        start = startIndex,
                        end = startIndex + splitText[0].length
                    )
            }
        }

    val explanation
        get() = buildAnnotatedString {
            val localizedPeriod = product?.localizedTrialPeriod
            // With no non-empty trial period, a fixed no-trial sentence is shown with no bold
            // price.
            val description = if (localizedPeriod.isNullOrEmpty() || product == null)
                res.getString(R.string.label_localized_trial_period_not_trial_2)
            else {
                val localizedSubscriptionPeriod = product?.localizedSubscriptionPeriod ?: ""
                val localizedPrice = product?.localizedPrice ?: ""
                val locale = res.getString(
                    R.string.large_subscription_description_trial,
                    localizedPeriod,
                    localizedPrice,
                    localizedSubscriptionPeriod
                )

                // These offsets are counted within `locale`. They still match the builder because
                // `description` is the first and only text appended below. Adding the style before
                // the text exists works for that reason. Only the first occurrence of the price is
                // bolded.
                val startIndex = locale.indexOf(localizedPrice)
                if (startIndex != -1)
                    this.addStyle(
                        SpanStyle(fontWeight = FontWeight.Bold),
                        start = startIndex,
                        end = startIndex + localizedPrice.length
                    )
                locale
            }
            append(description)
            // Any exception from the lookup or styling is discarded, leaving the description
            // without the underline and link.
            runCatching {
                val googlePlay = res.getString(R.string.google_play)
                val startIndex = description.indexOf(googlePlay)
                if (startIndex != -1) {
                    val url = "https://play.google.com/store/account/subscriptions"
                    val tag = "https://play.google.com/store/account/subscriptions"
                    this.addStyle(
                        SpanStyle(textDecoration = TextDecoration.Underline),
                        start = startIndex,
                        end = startIndex + googlePlay.length
                    )
                    // The annotation marks the same range as the underline, so a click handler can
                    // look up the target by tag at the tapped offset.
                    this.addStringAnnotation(
                        tag = tag,
                        annotation = url,
                        start = startIndex,
                        end = startIndex + googlePlay.length
                    )
                }
            }
        }

    val offer: AnnotatedString?
        get() {
            return product?.let {
                val price = it.localizedPrice ?: ""
                val period = it.localizedSubscriptionPeriod ?: ""
                buildAnnotatedString {
                    val localizedPeriod = it.localizedTrialPeriod
                    // Without a trial this is a single line such as "$4.99/week". With a trial it
                    // is a bold free-trial line, then a smaller 14sp line with the price after it.
                    if (localizedPeriod.isNullOrEmpty()) {
                        append("$price/$period")
                    } else {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append("$localizedPeriod ${res.getString(R.string.for_free)}")
                        }
                        append("\n")
                        withStyle(SpanStyle(fontSize = 14.sp)) {
                            append("${res.getString(R.string.then)} $price/$period")
                        }
                    }
                }
            }
        }

    val action
        get() = buildAnnotatedString {
            val localizedPeriod = product?.localizedTrialPeriod
            // An empty trial period is treated the same as a missing one and falls back to the
            // plain subscribe label.
            if (localizedPeriod.isNullOrEmpty())
                append(res.getString(R.string.button_subscribe_2))
            else {
                val startTrialLabel = res.getString(R.string.label_localized_trial_period_1)
                append("$startTrialLabel $localizedPeriod ${res.getString(R.string.for_free)}")
            }
        }

    private fun getAnnotatedTextFromHtml(@StringRes stringId: Int) = res.getString(stringId).let {
        buildAnnotatedString {
            append(Html.fromHtml(it, 0))
        }
    }
}
