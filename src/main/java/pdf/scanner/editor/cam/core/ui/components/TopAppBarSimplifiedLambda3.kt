/*
 * Holds RowScope slot content that emits nothing, so that slot stays empty.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

val TopAppBarSimplifiedLambda3: @Composable RowScope.() -> Unit = {

}
