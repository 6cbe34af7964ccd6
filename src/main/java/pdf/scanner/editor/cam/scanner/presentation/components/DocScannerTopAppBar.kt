/*
 * Draws a transparent top app bar for the document scanning screen, with a back arrow, a centered
 * title, a flash toggle and a gallery import button. The bar holds no state of its own: the caller
 * passes in the flash state as isFlashChecked and receives each tap through onClose,
 * onFlashCheckedChange or onImportImage. tintColor is applied to all three icons so they stand out
 * against whatever is drawn behind the bar.
 */
package pdf.scanner.editor.cam.scanner.presentation.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.ToggleButton
import pdf.scanner.editor.cam.scanner.R

/**
 * The flash icon follows isFlashChecked, so the caller should keep the value reported by
 * onFlashCheckedChange and pass it back in; the icon then switches between the light-on and
 * light-off drawables.
 */
@Composable
fun DocScannerTopAppBar(
    onClose: () -> Unit,
    isFlashChecked: Boolean,
    onFlashCheckedChange: (Boolean) -> Unit,
    onImportImage: () -> Unit,
    tintColor: Color,
) {
    // containerColor is Transparent so the content behind the bar shows through. Both action
    // buttons use a 52.dp size with 7.dp padding, and the trailing 8.dp spacer keeps the gallery
    // button away from the end edge.
    TopAppBar(
        title = { 
            Text(
                fontSize = 20.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
                text = "Scan Documents"
            )
        },
        modifier = Modifier.fillMaxWidth(),
        navigationIcon = {
            IconButton(onClick = onClose) {
                // The AutoMirrored arrow flips to point the other way in right-to-left layouts.
                // Its empty contentDescription gives the back button no spoken label.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    tint = tintColor,
                    contentDescription = "",
                )
            }
        },
        actions = {
            ToggleButton(
                modifier = Modifier,
                size = 52.dp, padding = 7.dp,
                iconColor = tintColor,
                iconChecked = rememberVectorPainter(ImageVector.vectorResource(R.drawable.ic_camera_light_on)),
                iconUnchecked = rememberVectorPainter(ImageVector.vectorResource(R.drawable.ic_camera_light_off)),
                backgroundColor = Color.Transparent,
                checked = isFlashChecked, onValueChange = onFlashCheckedChange
            )
            ActionImageButton(
                size = 52.dp, padding = 7.dp,
                tint = tintColor,
                painter = rememberVectorPainter(ImageVector.vectorResource(R.drawable.ic_camera_gallery)),
                onClick = onImportImage
            )
            Spacer(modifier = Modifier.width(8.dp))
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
        ),
    )
}
