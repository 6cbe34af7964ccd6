/*
 * Draws a circular, clickable icon with no content description. Padding defaults to a quarter of
 * size, so size 48.dp gives a 12.dp inset and a 24.dp glyph area.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor

@Composable
fun ActionImageButton(
    modifier: Modifier = Modifier,
    size: Dp,
    padding: Dp = size / 4,
    painter: Painter,
    tint: Color = mainTextColor,
    onClick: () -> Unit
) {
    // Clip comes before clickable so the ripple and touch area stay circular. The caller's
    // modifier is applied after padding, so it acts inside the inset rather than on the outer
    // circle.
    Icon(
        painter = painter,
        modifier = Modifier
            .size(size)
            .background(Color.Transparent, CircleShape)
            .clip(CircleShape)
            .clickable(onClick = onClick)
            .padding(padding)
            .then(modifier),
        tint = tint,
        contentDescription = null
    )
}
