/*
 * Draws one horizontal toolbar row for editing a text overlay: an icon, a font-size slider, a
 * whole-number readout of that size, and then either a Done button or a pair of rotate buttons.
 * The composable keeps no state of its own. The caller passes the current size in as sliderValue
 * and gets size changes through onFontSizeChange. Rotation comes back as fixed steps through
 * onRotate.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.RotateLeft
import androidx.compose.material.icons.automirrored.filled.RotateRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.util.Locale
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.ActionTextButton
import pdf.scanner.editor.cam.core.ui.components.Slider
import pdf.scanner.editor.cam.feature.common.components.ModifyImageButton

@Composable
fun FontToolBar(
    modifier: Modifier,
    onRotate: (Float) -> Unit,
    sliderValue: Float,
    onFontSizeChange: (Float) -> Unit,
    isAddText: Boolean,
    onDone: () -> Unit
) {
    Row(
        modifier = modifier.padding(start = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(R.drawable.ic_add_text),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 5.dp),
            tint = MaterialTheme.colorScheme.onSecondary
        )

        // weight(1f) gives the slider all the width the icon, readout and buttons leave over. The
        // caller's size is expected to stay within 5 to 123.
        Slider(
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .weight(1f),
            value = sliderValue,
            onValueChange = onFontSizeChange,
            valueRange = 5f..123f
        )

        // "%.0f" rounds to a whole number with Java's half-up rule, so 12.5 shows as "13".
        // Locale.ROOT keeps the digits the same whatever the device locale.
        Text(
            text = String.format(Locale.ROOT, "%.0f", sliderValue),
            modifier = Modifier.widthIn(min = 35.dp),
            color = MaterialTheme.colorScheme.onSecondary,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.padding(5.dp))

        // When isAddText is true, the row shows only Done and the rotate buttons are hidden.
        if (isAddText) {
            ActionTextButton(
                modifier = Modifier.padding(end = 5.dp),
                text = stringResource(R.string.menu_done),
                containerColor = MaterialTheme.colorScheme.secondary,
                onClick = onDone
            )
        } else {
            // Each tap sends a step of -10 (or +10 for the right button), not an absolute angle,
            // so the caller must add it to its own running rotation.
            ModifyImageButton(
                painter = rememberVectorPainter(Icons.AutoMirrored.Filled.RotateLeft),
                onClick = { onRotate(-10f) }
            )
            Spacer(Modifier.padding(5.dp))
            ModifyImageButton(
                painter = rememberVectorPainter(Icons.AutoMirrored.Filled.RotateRight),
                onClick = { onRotate(10f) }
            )
        }
    }
}
