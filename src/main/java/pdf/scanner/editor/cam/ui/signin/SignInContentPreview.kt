/*
 * Renders SignInContent in the Compose preview with four sign-in items built from drawable
 * resources, each given -1 as its last argument, and no-op click and close handlers, so the layout
 * can be checked without an activity or view model.
 */
package pdf.scanner.editor.cam.ui.signin

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.ui.main.components.Cell

@Preview(showBackground = true)
@Composable
private fun SignInContentPreview() {
    Surface {
        SignInContent(
            modifier = Modifier.fillMaxSize(),
            signInItems = arrayOf(
                Cell.Item(91, R.drawable.ic_sign_in_microsoft, -1),
                Cell.Item(92, R.drawable.ic_sign_in_dropbox, -1),
                Cell.Item(93, R.drawable.ic_sign_in_tiktok, -1),
                Cell.Item(94, R.drawable.ic_sign_in_apple, -1),
            ),
            onClick = {},
            onClose = {},
        )
    }
}
