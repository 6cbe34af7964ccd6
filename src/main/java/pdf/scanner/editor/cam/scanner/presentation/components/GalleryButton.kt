/*
 * Shows a small button with a thumbnail from a Uri, a circular count badge, a text label and a
 * forward arrow, and can lay a progress spinner over the badge. Every child sits in one fixed 90
 * by 100 dp Box and is placed there with align and offset. The caller passes the count, the Uri
 * and the progress flag, and nothing is remembered here, so the badge and spinner change only when
 * the caller recomposes with new values.
 */
package pdf.scanner.editor.cam.scanner.presentation.components

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.scanner.R

@Composable
fun GalleryButton(
    modifier: Modifier,
    count: Int,
    uri: Uri,
    showProgress: Boolean
) {
    // The two top paddings add up to 15 dp. This leaves room above the thumbnail for the badge,
    // which is moved 15 dp upward.
    return Box(
        modifier = modifier
            .width(90.dp)
            .height(100.dp)
            .padding(top = 10.dp)
            .padding(top = 5.dp)
    ) {
        // The background is drawn before the clip, using the same 5 dp rounded shape, so the theme
        // colour fills the rounded area while the image is missing or loading.
        GlideImage(
            model = uri,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .size(width = 45.dp, height = 50.dp)
                .align(Alignment.TopStart)
                .background(
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    shape = RoundedCornerShape(5.dp)
                )
                .clip(RoundedCornerShape(5.dp)),
            contentDescription = null
        ) {
            // The memory and disk caches are both skipped, so each load reads from the Uri again
            // and never reuses an earlier cached bitmap.
            it.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // The thumbnail runs from 5 to 50 dp across, so a 40 dp offset puts the badge over its
        // right edge. The 28 dp minimum size with CircleShape makes a circle for short counts and
        // stretches into a pill for wider ones. zIndex 99 keeps the badge above the image.
        // PlatformTextStyle(false) removes font padding so wrapContentHeight can centre the
        // digits.
        Text(
            text = count.toString(),
            fontSize = 14.sp,
            color = Color.Black,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .defaultMinSize(minWidth = 28.dp, minHeight = 28.dp)
                .zIndex(99f)
                .offset(x = 40.dp, y = (-15).dp)
                .background(Color.White, CircleShape)
                .wrapContentHeight(align = Alignment.CenterVertically),
            style = LocalTextStyle.current.copy(platformStyle = (PlatformTextStyle(false)))
        )

        Text(
            text = stringResource(R.string.scan_all_done),
            fontSize = 15.sp,
            color = Color.White,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .offset(x = 5.dp)
        )

        // The 20 dp bottom padding lifts the arrow above the true vertical centre of the box.
        Icon(
            imageVector = Icons.AutoMirrored.Default.ArrowForwardIos,
            contentDescription = null,
            tint = Color.White,
            modifier = Modifier
                .padding(end = 5.dp, bottom = 20.dp)
                .align(Alignment.CenterEnd)
                .size(25.dp)
        )

        // The spinner has the same 28 dp size and offset as the badge, so it covers the badge
        // exactly. zIndex 100 draws it above the badge's 99.
        if (showProgress) {
            CircularProgressIndicator(
                color = accentColor,
                strokeWidth = 3.4.dp,
                modifier = Modifier
                    .width(28.dp)
                    .height(28.dp)
                    .offset(x = 40.dp, y = (-15).dp)
                    .zIndex(100f)
            )
        }
    }
}

@Composable
fun GalleryButtonPreview() {
    MaterialTheme {
        // A count of 21 shows a two-digit badge.
        GalleryButton(modifier = Modifier, count = 21, uri = Uri.EMPTY, showProgress = false)
    }
}
