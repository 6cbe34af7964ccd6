/*
 * Draws one menu row with a primary-tinted icon on the left and a title stacked above a slightly
 * dimmed description beside it, all centered vertically. The caller supplies the painter, both
 * strings and outer spacing through the modifier. Colors come from whichever MaterialTheme
 * encloses the call.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme

/**
 * The modifier has no default, so every call site must pass one, even if it is just Modifier.
 */
@Composable
fun MenuItemDetails(
    modifier: Modifier,
    image: Painter,
    title: String,
    description: String,
) {

    // The caller's modifier comes first and fillMaxWidth is appended after it, so the row
    // stretches across whatever width that modifier allows.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The title doubles as the content description, so accessibility services announce the
        // same text that is shown beside the icon.
        Icon(
            painter = image,
            contentDescription = title,
            modifier = Modifier
                .padding(start = 20.dp)
                .size(25.dp),
            tint = MaterialTheme.colorScheme.primary
        )

        Column(
            modifier = Modifier
                .padding(start = 25.dp)
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
            )

            // Font padding is turned off so the description sits close under the title, and alpha
            // 0.9 dims it slightly relative to the title.
            Text(
                text = description,
                color = MaterialTheme.colorScheme.onSecondary.copy(alpha = 0.9f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false,
                    ),
                )
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MenuItemDetailsPreview() {
    MainTheme() {
    }
}
