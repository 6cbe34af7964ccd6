/*
 * Keeps one composable lambda that shows the sign_here string as a large centered hint in
 * hintColor. Its AnimatedVisibilityScope receiver makes it content for an AnimatedVisibility
 * block, which decides when the hint appears.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.hintColor

internal object ComposableSingletonsSignatureCanvasScreenKt
{
    // fillMaxSize claims all the given room. wrapContentHeight with CenterVertically then lets the
    // text keep its own height and centers it vertically within that room. TextAlign.Center does
    // the same horizontally.
    internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.sign_here),
            modifier = Modifier
                .fillMaxSize()
                .wrapContentHeight(
                    Alignment.CenterVertically
                ),
            color = hintColor,
            fontSize = 30.sp,
            textAlign = TextAlign.Center
        )
    }
}
