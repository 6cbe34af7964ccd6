/*
 * Composable lambda that shows MyFilesEmptyContent with no arguments.
 */
package pdf.scanner.editor.cam.ui.main.myfiles

import androidx.compose.runtime.Composable

internal val MyFilesScreenLambda1: @Composable () -> Unit = {
	MyFilesEmptyContent()
}
