/*
 * Shows a paywall chosen by the SubscriptionRequest passed in the launching intent. newInstance
 * stores that enum's ordinal as an int extra keyed by the enum's class name, and onCreate maps it
 * back to a constant. PAYWALL_OFFER gets the offer screen under OnboardingTheme with opaque dark
 * bars; any other or missing request gets the main paywall under MainTheme. Both screens close the
 * activity via finish.
 */
package pdf.scanner.editor.cam.ui.subscription

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.payment.presentation.offer.OfferPaywallScreen
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.MainPaywallScreen
import pdf.scanner.editor.cam.ui.theme.OnboardingTheme

@AndroidEntryPoint
class SubscriptionActivity : Hilt_SubscriptionActivity() {

    companion object {

        /**
         * Passing the ordinal means the sender and this activity must agree on the enum's constant
         * order.
         */
        fun newInstance(
            context: Context,
            whereFrom: SubscriptionRequest,
        ): Intent {
            return Intent(context, SubscriptionActivity::class.java)
                .putExtra(SubscriptionRequest::class.java.name, whereFrom.ordinal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the Compose content draw behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val subscriptionRequestCode =
            intent.getIntExtra(SubscriptionRequest::class.java.name, -1)
        // A missing extra yields null and so the main paywall; code 0 picks the first declared
        // constant.
        val subscriptionRequest = takeIf { subscriptionRequestCode != -1 }
            ?.let { SubscriptionRequest::class.java.enumConstants?.get(subscriptionRequestCode) }


        setContent {
            if (subscriptionRequest == SubscriptionRequest.PAYWALL_OFFER) {

                val systemUiController = rememberSystemUiController()

                // Keyed on Unit, so the bar colors are applied once when this branch first
                // composes.
                LaunchedEffect(Unit) {
                    val color = Color(0xFF001B39)
                    systemUiController.setStatusBarColor(
                        color = color,
                        darkIcons = false
                    )

                    systemUiController.setNavigationBarColor(
                        color = color,
                        darkIcons = false
                    )
                }

                OnboardingTheme {

                    OfferPaywallScreen(
                        onClose = ::finish
                    )
                }
            } else {

                // Unlike the offer branch, bars here are transparent with dark icons.
                MainTheme(
                    configureSystemUi = { systemUiController ->
                        systemUiController.setSystemBarsColor(
                            color = Color.Transparent,
                            darkIcons = true
                        )
                    }
                ) {

                    MainPaywallScreen(
                        onClose = ::finish
                    )
                }
            }
        }
    }
}
