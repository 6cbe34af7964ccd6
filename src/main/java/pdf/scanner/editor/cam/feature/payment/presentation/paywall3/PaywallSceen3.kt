/*
 * Renders the paywall from the view model's state, which is collected with lifecycle awareness,
 * and sends refresh, subscribe and restore actions to the view model. Failure effects appear as
 * short toasts. The close button and system back only set a local flag that shows an exit dialog.
 * The caller's onClose runs only from that dialog's continue action or from the congratulations
 * overlay, which animates in once the state reports a purchase.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import android.app.Activity
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.payment.presentation.CongratulationsScreen
import pdf.scanner.editor.cam.feature.payment.presentation.PaywallExitDialog

@Composable
internal fun MainPaywallScreen(
    model: PaywallViewModel3 = hiltViewModel(),
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // The State holder goes to the layout, while its value is read here for the overlay and
    // dialog.
    val stateValue = model.state.collectAsStateWithLifecycle()
    val state = stateValue.value
    // Held with plain remember, so the dialog's visibility is lost on configuration change.
    val showExit = remember { mutableStateOf(false) }

    model.effect.CollectAsEffect {
        if (it is BaseEffect.Failure) {
            Toast.makeText(context, it.details, Toast.LENGTH_SHORT).show()
        }
    }

    PaywallLayout3(
        modifier = Modifier,
        state = stateValue,
        onRefresh = model::reloadPrices,
        onSubscribe = {
            if (context is Activity) model.purchaseProduct(context)
        },
        onRestoreSubscription = model::restorePurchases,
        onClose = {
            showExit.value = true
        }
    )

    AnimatedVisibility(state.isPurchased) {
        MainTheme(
            configureSystemUi = {
                it.setNavigationBarColor(Color.Transparent, darkIcons = true)
                it.setStatusBarColor(Color.Transparent, darkIcons = false)
            }
        ) {
            CongratulationsScreen(
                onClose = onClose,
                modifier = Modifier.fillMaxSize(),
                onShown = {
                    model.logEvent(EventDataScope.PaywallCongratulations())
                }
            )
        }
    }

    // Always enabled, so back never closes the screen directly, even while the overlay or dialog
    // is showing.
    BackHandler { showExit.value = true }

    if (showExit.value) {
        PaywallExitDialog(
            details = state.details?.entries?.toList(),
            onDismiss = {
                showExit.value = false
            },
            onContinue = onClose
        )
    }
}
