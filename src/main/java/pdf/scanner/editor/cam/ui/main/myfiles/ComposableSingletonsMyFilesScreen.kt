/*
 * Holds two reassignable composable lambdas for the files screen, initialised from
 * MyFilesScreenLambda1 and MyFilesScreenLambda2.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal object ComposableSingletonsMyFilesScreen {
	internal var lambda1: @Composable () -> Unit = MyFilesScreenLambda1
	internal var lambda2: @Composable ColumnScope.() -> Unit = MyFilesScreenLambda2
}
