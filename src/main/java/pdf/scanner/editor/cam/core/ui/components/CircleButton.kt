/*
 * Draws an icon as a round, tappable button, with a close-button variant that passes every
 * argument through to the general button and supplies a default close drawable. The icon is inset
 * by padding that defaults to a third of the button size.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import pdf.scanner.editor.cam.core.ui.R

@Composable
fun CircleCloseButton(
    modifier: Modifier,
    tint: Color,
    backgroundColor: Color,
    size: Dp,
    iconPadding: Dp = size / 3,
    painter: Painter = painterResource(R.drawable.crown_paywall_close),
    onClose: () -> Unit
) {
    CircleButton(
        modifier = modifier,
        tint = tint,
        backgroundColor = backgroundColor,
        size = size,
        iconPadding = iconPadding,
        painter = painter,
        onClick = onClose
    )
}

@Composable
fun CircleButton(
    modifier: Modifier,
    tint: Color,
    backgroundColor: Color,
    size: Dp,
    iconPadding: Dp = size / 3,
    painter: Painter,
    onClick: () -> Unit
) {
    // Clipping before clickable keeps the press ripple round, because a corner radius equal to
    // size fully rounds the square. Padding comes after clickable, so the whole square stays
    // tappable. With size 48.dp, the default 16.dp inset leaves a 16.dp icon.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(size)
            .background(backgroundColor, CircleShape)
            .clip(RoundedCornerShape(size))
            .clickable(onClick = onClick)
            .padding(iconPadding),
        tint = tint
    )
}
