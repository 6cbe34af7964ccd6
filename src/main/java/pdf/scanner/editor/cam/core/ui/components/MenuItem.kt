/*
 * Builds Compose rows for settings-style menus: an icon with a label, a plain label, a bold title
 * over a subtitle, and a label with a checkbox. Each row fills the width, is at least 56 dp tall
 * and takes clicks across its whole area. All text is 16 sp in the module's regular Roboto font.
 * The components keep no state of their own, and MenuCheckbox reads its checked value from the
 * caller and reports changes back.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.R

@Composable
fun MenuItem(modifier: Modifier = Modifier, icon: Painter, text: String, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label doubles as the icon's content description, so screen readers announce the same
        // text the row shows.
        Icon(
            painter = icon,
            contentDescription = text,
            modifier = Modifier
                .padding(start = 20.dp)
                .size(25.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 25.dp)
                .align(Alignment.CenterVertically),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )
    }
}

@Composable
fun MenuText(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    // Clickable comes before padding, so taps on the 25 dp start inset also count, and
    // wrapContentHeight centres the text within the 56 dp minimum height.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable(onClick = onClick)
            .wrapContentHeight(Alignment.CenterVertically)
            .padding(start = 25.dp),
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily(Font(R.font.roboto_regular))
    )
}

@Composable
fun MenuDetails(
    modifier: Modifier = Modifier,
    primary: String,
    secondary: String,
    onClick: () -> Unit
) {
    // Arrangement.Center keeps both lines vertically centred when the 56 dp minimum is taller than
    // their combined height.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = primary,
            modifier = Modifier
                .padding(start = 25.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )
        Text(
            text = secondary,
            modifier = Modifier
                .padding(start = 25.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )
    }
}

@Composable
fun MenuCheckbox(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A tap anywhere on the row passes the negated current value, so an unchecked row asks for
    // true. Nothing flips until the caller recomposes with the new checked value.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 56.dp)
            .clickable(onClick = {
                onCheckedChange(!checked)
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all the remaining width, which pushes the checkbox to the
        // row's end edge.
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 8.dp)
                .weight(1f)
                .align(Alignment.CenterVertically),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )
        // The box reports through the same callback as the row, so a tap on either one reaches the
        // caller the same way.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}


/**
 * Renders MenuItem in the IDE preview with a sample label and a click handler that does nothing.
 */
@Preview
@Composable
fun MenuItemPreview() {
    MenuItem(
        icon = painterResource(R.drawable.crown_paywall_close),
        text = "Take a Photo",
        onClick = {}
    )
}
