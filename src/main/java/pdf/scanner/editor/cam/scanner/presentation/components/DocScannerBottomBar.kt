/*
 * Draws a scanner's bottom controls: a row of two mode labels, a centred capture button and, once
 * a uri is set, a gallery button at the right edge. It keeps no state. The caller supplies the
 * mode, thumbnail uri, badge count and progress flag. It also supplies callbacks for mode changes,
 * capture and completion.
 */
package pdf.scanner.editor.cam.scanner.presentation.components

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.components.CaptureButton
import pdf.scanner.editor.cam.scanner.R

/**
 * The badgeCount default of -1 is handed to GalleryButton as count unchanged. uri decides whether
 * the gallery button is present at all.
 */
@Composable
fun DocScannerBottomBar(
    modifier: Modifier,
    singleMode: Boolean,
    onModeChange: (Boolean) -> Unit,
    onCapture: () -> Unit,
    onComplete: () -> Unit,
    badgeCount: Int = -1,
    uri: Uri?,
    inProgress: Boolean
) {
    // The Box stacks its children. The mode row sits at the top-start, the capture button at the
    // centre and the gallery button at centre-end; later children draw over earlier ones.
    Box(modifier) {
        Row(
            modifier = Modifier
                .padding(start = 10.dp, top = 5.dp, end = 10.dp)
                .fillMaxWidth()
                .animateContentSize(),

            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                stringResource(R.string.scan_single_mode),
                fontSize = 15.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .clickable {
                        // Passing true selects single mode. The highlight below changes only when
                        // the caller feeds a new singleMode back in.
                        onModeChange.invoke(true)
                    }
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = if (singleMode) MaterialTheme.colorScheme.primary else Color.White,
            )

            // Padding of 10dp on each side of an empty Spacer leaves a 20dp gap between the
            // labels.
            Spacer(Modifier.padding(10.dp))
            Text(
                stringResource(R.string.scan_multi_mode),
                fontSize = 15.sp,
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .clickable {
                        // Passing false selects multi mode; exactly one of the two labels takes
                        // the primary colour.
                        onModeChange.invoke(false)
                    }
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                color = if (singleMode) Color.White else MaterialTheme.colorScheme.primary,
            )
        }
        CaptureButton(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(top = 20.dp),
            color = Color.White,
            onClick = onCapture,
            buttonSize = 25.dp,
        )

        // Visibility depends only on uri being non-null, so the button fades in with the first
        // uri.
        AnimatedVisibility(
            visible = uri != null,
            modifier = Modifier
                .padding(top = 20.dp, end = 30.dp)
                .align(Alignment.CenterEnd),
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // While the fade-out runs, uri is already null, so GalleryButton is skipped rather
            // than given a null.
            uri?.let {
                GalleryButton(
                    modifier = Modifier
                        .clip(RoundedCornerShape(15.dp))
                        .clickable {
                            // A tap on the gallery button reports completion.
                            onComplete.invoke()
                        },
                    count = badgeCount,
                    uri = it,
                    showProgress = inProgress
                )
            }
        }
    }
}
