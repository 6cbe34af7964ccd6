/*
 * Draws a round icon button that shows one of two painters depending on checked, and reports taps
 * as a checkbox-style toggle. The caller holds the checked flag, so the icon switches only after
 * the caller passes the new value back in.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

@Composable
fun ToggleButton(
    modifier: Modifier,
    iconColor: Color,
    backgroundColor: Color,
    size: Dp,
    padding: Dp = size / 4,
    iconChecked: Painter,
    iconUnchecked: Painter,
    checked: Boolean,
    onValueChange: (Boolean) -> Unit,
) {
    // toggleable calls onValueChange with the negation of checked, so a tap while unchecked
    // reports true.
    val icon = if (checked) iconChecked else iconUnchecked
    // Modifier order matters here. size fixes the box, background and clip round it, and
    // toggleable makes the whole rounded area tappable. padding comes last, so it only insets the
    // icon: with size 40 dp and the default padding of 10 dp, the icon draws at 20 dp.
    Icon(
        painter = icon,
        contentDescription = null,
        modifier = modifier
            .size(size)
            .background(backgroundColor, CircleShape)
            .clip(RoundedCornerShape(size))
            .toggleable(
                value = checked,
                role = Role.Checkbox,
                onValueChange = onValueChange,
            )
            .padding(padding),
        tint = iconColor,
    )
}
