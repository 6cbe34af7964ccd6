/*
 * Draws a page-position badge: a fixed-height box centres a rounded, bordered pill that shows the
 * current and total page counts through a string resource. When total is zero or below, the box
 * stays empty but still takes its 40dp height.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import pdf.scanner.editor.cam.R

@Composable
fun PageCounterComponent(modifier: Modifier, current: Int, total: Int) {
    // The height sits on the outer box, not on the text, so the slot keeps its 40dp when nothing
    // is drawn and nearby content does not shift as the first page arrives.
    Box(modifier = modifier.height(40.dp), contentAlignment = Alignment.Center) {
        // The counter is only shown once there is at least one page
        if (total > 0) {
            // current and total go into the format string unchanged, so the caller must make any
            // change such as zero- to one-based numbering; the fill and the faint 10% alpha border
            // use the same 20dp corner shape, so the outline follows the fill.
            Text(
                stringResource(R.string.label_from, current, total),
                modifier = Modifier
                    .zIndex(1f)
                    .background(
                        MaterialTheme.colorScheme.onPrimaryContainer, RoundedCornerShape(20.dp)
                    )
                    .border(
                        BorderStroke(1.dp, MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.1f)),
                        RoundedCornerShape(20.dp),
                    )
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                fontSize = 12.sp,
            )
        }
    }
}
