/*
 * Draws the tappable import row of the picker: an icon, a title with a subtitle, and a trailing
 * image laid out horizontally. Tapping anywhere in the row calls the supplied callback and shows a
 * coloured ripple as feedback. The caller decides what the import does. The only state held here
 * is the remembered interaction source.
 */
package pdf.scanner.editor.cam.ui.picker

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor

/**
 * Import files view
 */
@Composable
fun PickerImportFileView(importFilesClicked: () -> Unit) {
    // Remembered so the same interaction source survives recomposition and the ripple keeps
    // tracking a press that is still in progress.
    val source = remember { MutableInteractionSource() }
    // The 108dp height leaves room around the 90dp icon, which stays vertically centred.
    Row(
        modifier = Modifier
            .height(108.dp)
            .fillMaxWidth()
            .clickable(
                interactionSource = source,
                indication = ripple(color = Color(0xFF0079FF))
            ) { importFilesClicked() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 16dp spacers at both ends give equal horizontal padding inside the clickable area,
        // so the ripple also covers the margins.
        Spacer(modifier = Modifier.width(16.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_home_import_files),
            contentDescription = "",
            modifier = Modifier
                .width(64.dp)
                .height(90.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Taking the remaining width with weight pushes the trailing image to the right edge,
        // however long the title text is.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.label_my_files),
                color = mainTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
            )
            Text(
                text = stringResource(id = R.string.phone),
                color = Color(0xFFAFAFAF),
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
            )
        }
        // A null description leaves this image out of accessibility announcements.
        Image(
            painter = painterResource(id = R.drawable.ic_left_chevron),
            contentDescription = null
        )
        Spacer(modifier = Modifier.width(16.dp))
    }
}
