/*
 * Draws a tappable tile with an icon above a short centered caption, and previews it with a sample
 * icon and label. The caller's modifier comes first in the chain, so any size or weight it sets
 * bounds the tile before the rounded clip, click handling and inner padding are added.
 */
package pdf.scanner.editor.cam.ui.main.action

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdf.scanner.editor.cam.R

@Composable
fun ActionButton(
    modifier: Modifier,
    painter: Painter,
    text: String,
    onClick: () -> Unit
){
    // Clipping comes before clickable so the press ripple stays inside the 15.dp corners; padding
    // comes after, so the 8.dp inset still responds to taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(15.dp))
            .clickable(onClick = onClick)
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Shared by the shadow and the background so the shadow outline matches the rounded fill.
        val shape = RoundedCornerShape(5.dp)
        // Modifiers apply outside in: a 45.dp box filled with onPrimaryContainer, then 7.dp
        // padding leaves 31.dp for the icon. With a null contentDescription, only the caption
        // describes the button.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .shadow(
                    elevation = 1.dp,
                    shape = shape,
                    ambientColor = Color.LightGray
                )
                .size(45.dp)
                .background(
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    shape = shape
                )
                .padding(7.dp)
        )
        // maxLines cuts longer captions at two lines, and includeFontPadding = false drops the
        // font's extra top spacing, so 8.dp is the visible gap.
        Text(
            text = text,
            modifier = Modifier.padding(top = 8.dp),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = TextStyle(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            )
        )
    }
}

@Preview("inline")
@Composable
fun ActionButtonPreview(){
    // The empty lambda is passed by position after named arguments, which works because it sits in
    // the last parameter slot.
    ActionButton(
        modifier = Modifier,
        painter = painterResource(R.drawable.ic_editor_merge_files),
        text = stringResource(R.string.take_a_photo),
        {}
    )
}
