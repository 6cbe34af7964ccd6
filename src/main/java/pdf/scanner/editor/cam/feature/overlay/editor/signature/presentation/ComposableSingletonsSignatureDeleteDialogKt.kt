/*
 * Holds three composable lambdas for a delete prompt: a delete label, a cancel label in the
 * theme's primary color, and a 20 sp black sign_delete message. The two labels have a RowScope
 * receiver, matching button content slots. The message takes none and fits a plain text slot.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R

internal object ComposableSingletonsSignatureDeleteDialogKt
{
    // Red at alpha 0.7 marks the destructive choice without full-strength red.
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.action_delete),
            color = Color.Red.copy(0.7F)
        )
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            color = MaterialTheme.colorScheme.primary
        )
    }

    // Start padding insets the message 5 dp from its leading edge.
    internal val lambda_3: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.sign_delete),
            modifier = Modifier.padding(start = 5.dp),
            color = Color.Black,
            fontSize = 20.sp
        )
    }
}
