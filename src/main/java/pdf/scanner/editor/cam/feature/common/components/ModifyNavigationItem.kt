/*
 * Renders a selectable item as an icon stacked above a single-line label, with both tinted in one
 * color chosen by the selected flag.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller's modifier gets 5dp of padding added, so sizing and click handling come from the
 * caller. The icon passes a null content description, so the label is the item's only text.
 */
@Composable
fun NavigationItem(
    modifier: Modifier,
    icon: Painter,
    text: String,
    selected: Boolean
) {
    Column(
        modifier = modifier.padding(5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Selected items use the primary color and the rest use onSecondary. Sharing one value
        // keeps the icon and label tinted alike.
        val color = if(selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSecondary
        Icon(
            painter = icon, contentDescription = null,
            modifier = Modifier,
            tint = color
        )
        // Long labels are cut to one line with an ellipsis instead of wrapping.
        Text(
            text = text,
            modifier = Modifier.padding(top = 5.dp),
            color = color,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
