/*
 * Holds two reassignable composable lambdas for the home screen, initialised from
 * HomeScreenLambda1 and HomeScreenLambda2.
 */
package pdf.scanner.editor.cam.ui.main.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsHomeScreen {
	internal var lambda1: @Composable () -> Unit = HomeScreenLambda1
	internal var lambda2: @Composable ColumnScope.() -> Unit = HomeScreenLambda2
}
