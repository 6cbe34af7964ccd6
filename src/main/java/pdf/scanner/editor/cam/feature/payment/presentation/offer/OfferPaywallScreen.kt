/*
 * Shows an offer paywall built from the view model's state and sends subscribe, restore and
 * price-reload actions to the view model. Once the state reports a purchase, a congratulations
 * screen is laid over the paywall. The close button and the back key do not leave the screen
 * directly. They set a local flag that opens an exit dialog, and that dialog's continue action
 * calls onClose.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import androidx.activity.compose.BackHandler
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.payment.presentation.CongratulationsScreen
import pdf.scanner.editor.cam.feature.payment.presentation.PaywallExitDialog

@Composable
fun OfferPaywallScreen(
    onClose: () -> Unit,
    model: PaywallOfferViewModel = hiltViewModel(),
) {
    // The context is read during composition so the subscribe lambda can pass the hosting activity
    // to the subscription flow.
    val context = LocalContext.current
    val state = model.state.collectAsStateWithLifecycle()
    // Because this is held with remember and not rememberSaveable, it survives recomposition but
    // not recreation of the activity.
    var showExitDialog by remember { mutableStateOf(false) }

    PaywallOfferLayout(
        modifier = Modifier,
        state = state,
        reloadPrices = model::reloadPrices,
        onSubscribe = { model.launchSubscriptionFlow(context as AppCompatActivity) },
        onRestoreSubscription = { model.restorePurchases() },
        onClose = { showExitDialog = true },
    )

    // This is composed after the layout, so it draws on top of it. Its close action calls onClose
    // directly, without going through the exit dialog.
    AnimatedVisibility(state.value.isPurchased) {
        MainTheme(
            configureSystemUi = {
                it.setNavigationBarColor(
                    color = Color.Transparent,
                    darkIcons = true,
                )
                it.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = false,
                )
            },
        ) {
            CongratulationsScreen(
                modifier = Modifier.fillMaxSize(),
                onShown = { model.logEvent(EventDataScope.PaywallCongratulations()) },
                onClose = onClose,
            )
        }
    }

    // This matches the layout's close button, so both ways of leaving go through the exit dialog.
    BackHandler {
        showExitDialog = true
    }

    if (showExitDialog) {
        MainTheme(
            configureSystemUi = {
                it.setNavigationBarColor(
                    color = Color.Transparent,
                    darkIcons = true,
                )
                it.setStatusBarColor(
                    color = Color.Transparent,
                    darkIcons = false,
                )
            },
        ) {
            // The map with an identity lambda makes a new list. If details2 is null, products is
            // null and the dialog receives null.
            val products = state.value.details2?.map { it }
            PaywallExitDialog(
                details = products,
                onDismiss = { showExitDialog = false },
                onContinue = onClose,
            )
        }
    }
}
