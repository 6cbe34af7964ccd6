/*
 * Provides a 54dp filled action button in two forms, text only or icon plus text, with the same
 * colour, elevation and typography. In each form the enabled flag drives an animated container
 * colour that moves between the theme's primary colour and light grey. That single animated value
 * is handed to the Button as both its enabled and disabled container colour. The label is always
 * white, on one line, and ellipsized when too long. A preview renders the text-only form inside
 * MainTheme.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

@Composable
fun MainRoundedCornerButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // Re-targets whenever enabled changes and runs a default tween, so switching false to true
    // fades grey into primary instead of jumping at once.
    val color = androidx.compose.animation.animateColorAsState(
        targetValue = if (enabled) MaterialTheme.colorScheme.primary else androidx.compose.ui.graphics.Color.LightGray,
        animationSpec = androidx.compose.animation.core.tween(),
        label = ""
    )

    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier.height(54.dp),
        enabled = enabled,
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(
            containerColor = color.value,
            disabledContainerColor = color.value
        ),
        elevation = androidx.compose.material3.ButtonDefaults.buttonElevation(defaultElevation = 5.dp)
    ) {
        androidx.compose.material3.Text(
            text = text,
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun MainRoundedCornerButton(
    modifier: Modifier,
    text: String,
    icon: Painter,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val color = androidx.compose.animation.animateColorAsState(
        targetValue = if (enabled) MaterialTheme.colorScheme.primary else androidx.compose.ui.graphics.Color.LightGray,
        animationSpec = androidx.compose.animation.core.tween(),
        label = ""
    )

    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier.height(54.dp),
        enabled = enabled,
        colors = androidx.compose.material3.ButtonDefaults.buttonColors(
            containerColor = color.value,
            disabledContainerColor = color.value
        ),
        elevation = androidx.compose.material3.ButtonDefaults.buttonElevation(defaultElevation = 5.dp)
    ) {
        // Unspecified tint draws the painter in its own colours instead of recolouring it with the
        // button's content colour.
        Icon(
            painter = icon,
            contentDescription = "",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(25.dp),
            tint = Color.Unspecified
        )
        // Button content is laid out in a row, so align centres the label vertically beside the
        // 25dp icon, and the 10dp start padding spaces it from the icon.
        Text(
            modifier = Modifier
                .padding(start = 10.dp)
                .align(Alignment.CenterVertically),
            text = text,
            color = androidx.compose.ui.graphics.Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

    }
}

@Preview
@Composable
fun MainRoundedCornerButtonPreview() {
    MainTheme {
        // The trailing lambda is an empty onClick and enabled keeps its default of true, so the
        // preview shows the primary colour.
        MainRoundedCornerButton(
            modifier = Modifier.fillMaxWidth(),
            text = "Button"
        ) {

        }
    }
}
