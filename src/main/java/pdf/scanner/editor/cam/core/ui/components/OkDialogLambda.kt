/*
 * Holds RowScope slot content that shows the platform's own localized OK string in white text.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * The RowScope receiver lets it go wherever a Row-scoped content slot is expected.
 */
val OkDialogLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(android.R.string.ok),
        color = Color.White
    )
}
