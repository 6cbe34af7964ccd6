/*
 * Shows the onboarding paywall and connects the paywall layout's refresh, subscribe, restore and
 * close actions to the view model, whose state is collected with lifecycle awareness. Failure
 * effects appear as short toasts. Once the state reports a purchase, a congratulations screen
 * animates in over the paywall. Closing or pressing back opens an exit dialog instead, and its
 * continue action calls onClose.
 */
package pdf.scanner.editor.cam.ui.onboarding

import android.app.Activity
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.payment.presentation.CongratulationsScreen
import pdf.scanner.editor.cam.feature.payment.presentation.PaywallExitDialog
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.PaywallLayout3

@Composable
internal fun OnboardingPaywallScreen(
    viewModel: OnboardingViewModel,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    val state = viewModel.state.collectAsStateWithLifecycle()
    // Kept with remember so it survives recomposition; both the close button and back press set
    // it, and only dismissing the dialog clears it.
    var isExitDialogShown by remember { mutableStateOf(false) }

    viewModel.effect.CollectAsEffect { effect ->
        if (effect is BaseEffect.Failure) {
            Toast.makeText(context, effect.details, Toast.LENGTH_SHORT).show()
        }
    }

    Box {
        PaywallLayout3(
            modifier = Modifier,
            state = state,
            onRefresh = viewModel::reloadPrices,
            onSubscribe = {
                if (context is Activity) {
                    // The purchase runs only when the composition's context is an Activity;
                    // otherwise the tap does nothing.
                    viewModel.purchaseProduct(context)
                }
            },
            onRestoreSubscription = viewModel::restorePurchases,
            onClose = {
                isExitDialogShown = true
            }
        )
        // Declared after the layout inside the Box, so it draws on top; its theme makes both
        // system bars transparent.
        AnimatedVisibility(state.value.isPurchased) {
            MainTheme(
                configureSystemUi = {
                    it.setNavigationBarColor(Color.Transparent, true)
                    it.setStatusBarColor(Color.Transparent, false)
                }
            ) {
                CongratulationsScreen(
                    modifier = Modifier.fillMaxSize(),
                    onShown = {
                        viewModel.logEvent(EventDataScope.PaywallCongratulations())
                    },
                    onClose = onClose
                )
            }
        }
        // Back presses are intercepted here and open the exit dialog rather than leaving the
        // screen.
        BackHandler { isExitDialogShown = true }
        if (isExitDialogShown) {
            // Composed last, so it sits above the paywall; it receives a copied details list, or
            // null when the state has none.
            PaywallExitDialog(
                details = state.value.details?.map { it },
                onDismiss = { isExitDialogShown = false },
                onContinue = onClose
            )
        }
    }
}
