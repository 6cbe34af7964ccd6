/*
 * Hosts a supplied RichEditor view inside a Compose column and feeds it the given string as HTML.
 * Font size, colour, background and padding are applied once, when the view is created, while the
 * text is reassigned on every recomposition, so the editor always shows the latest value.
 */
package pdf.scanner.editor.cam.feature.ocr.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import pdf.scanner.editor.cam.ui.ocr.RichEditor

@Composable
fun OcrEditorComponent2(
    modifier: Modifier,
    editor: RichEditor,
    text: String?
) {
    // A null text renders nothing at all, not even the empty column.
    if (text == null) {
        return
    }
    // These theme colours reach the editor only through the one-time factory, so a later theme
    // change leaves the editor's own font and background colours as they were.
    val textColor = MaterialTheme.colorScheme.onSecondary
    val backgroundColor = MaterialTheme.colorScheme.background
    val localDensity = LocalDensity.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The factory configures and returns the same editor instance that the caller owns; update
        // then writes the current text into it on each recomposition.
        AndroidView(
            factory = {
                editor.setEditorFontSize(17)
                editor.setEditorFontColor(textColor.toArgb())
                editor.setBackgroundColor(backgroundColor.toArgb())
                editor.run {
                    with(localDensity) {
                        // 5.dp is turned into pixels for the current density, for example 10 px at
                        // density 2.0, and used on all four sides.
                        val paddingPx = 5.dp.roundToPx()
                        setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                    }
                }

                editor
            },
            modifier = Modifier
                .background(backgroundColor)
                .fillMaxWidth()
                .weight(1f),
            update = {
                it.html = text
            })
    }

}
