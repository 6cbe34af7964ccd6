/*
 * Composable lambda that shows HomeEmptyContent with no arguments.
 */
package pdf.scanner.editor.cam.ui.main.home

import androidx.compose.runtime.Composable

internal val HomeScreenLambda1: @Composable () -> Unit = {
	HomeEmptyContent()
}
