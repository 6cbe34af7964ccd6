/*
 * Draws one row of a PDF file list: a thumbnail of the file's first page with lock and PDF badges,
 * then the file name, a details line and a menu icon. The thumbnail is rendered on a background
 * executor into a remembered Bitmap state. That work is keyed on the entity's version, so a new
 * version disposes the old bitmap and renders again. Tapping the row calls onItemClick and tapping
 * the icon calls onMenuClick, each with the item's PdfEntity.
 */
package pdf.scanner.editor.cam.ui.main.myfiles.components

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dagger.hilt.EntryPoints
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.cam.ui.store.FileItem
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber

/**
 * Thumbnail box size in dp; IMG_WEIGHT is used as the width.
 */
private const val IMG_HEIGHT = 69
private const val IMG_WEIGHT = 51

@Composable
fun FileListItem(
    modifier: Modifier,
    item: FileItem,
    onItemClick: (pdfEntity: PdfEntity) -> Unit,
    onMenuClick: (pdfEntity: PdfEntity) -> Unit,
) {
    val context = LocalContext.current
    // Holds the rendered thumbnail. It stays null until rendering succeeds, and is set back to
    // null on failure or dispose.
    val imageState = remember { mutableStateOf<Bitmap?>(null) }
    // image is the value read during this composition, and updateImage writes the shared state
    // from any thread.
    val (image, updateImage) = imageState
    // When the version changes, onDispose runs for the old key before this block runs again. The
    // old bitmap is recycled and a fresh render starts.
    DisposableEffect(item.pdfEntity.version) {
        // Render the first page as a thumbnail off the main thread
        Parallel.PDF_RENDER_THREAD.execute {
            try {
                // The files manager comes from the Hilt entry point on the application context, as
                // a composable gets no constructor injection.
                val filesManager = EntryPoints.get(
                    context.applicationContext,
                    NightHiltEntryPoint::class.java
                ).filesManager
                // The renderer is opened on the entity's file and password, and use closes it even
                // when rendering throws.
                PdfiumRenderer(
                    context,
                    Uri.fromFile(filesManager.getFile(item.pdfEntity)),
                    item.pdfEntity.pwd,
                    270
                ).use {
                    // A document with no pages leaves the state null, so only the badges are
                    // drawn.
                    if (it.pageCount == 0) return@use
                    // The page is 255x345 pixels, which is exactly 5 times the 51x69 box, so
                    // ContentScale.Crop scales it without cutting anything off.
                    updateImage(it.getPage(0, Size(255, 345)))
                }
            } catch (e: Exception) {
                Timber.i(e)
                // The state is cleared before the bitmap is recycled, so no later composition
                // draws a recycled bitmap.
                image?.let {
                    updateImage(null)
                    it.recycle()
                }
            }
        }
        // This reads imageState.value rather than image, so it releases the latest bitmap instead
        // of the one captured when the effect started.
        onDispose {
            imageState.value?.let {
                updateImage(null)
                it.recycle()
            }
        }
    }
    // The row has a fixed 80dp height, and a tap anywhere outside the menu icon opens the file.
    Column(
        modifier = modifier
            .height(80.dp)
            .fillMaxWidth()
            .clickable {
                onItemClick(item.pdfEntity)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(width = IMG_WEIGHT.dp, height = IMG_HEIGHT.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The thumbnail fades in when the bitmap arrives and fades out when the state is
                // cleared.
                androidx.compose.animation.AnimatedVisibility(
                    visible = image != null,
                    enter = fadeIn(),
                    exit = fadeOut()
                ) {
                    image?.let {
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
                // The lock badge appears only for entities that have a password, pinned to the
                // bottom-left of the thumbnail.
                if (item.pdfEntity.pwd != null) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_lock),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 5.dp, bottom = 5.dp)
                            .size(width = 14.dp, height = 13.dp)
                            .background(
                                color = Color(0xFFFFF8F8),
                                shape = RoundedCornerShape(2.dp)
                            )
                            .padding(2.dp)
                            .align(AbsoluteAlignment.BottomLeft),
                        colorFilter = ColorFilter.tint(Color.Red)
                    )
                }
                // The PDF badge is always drawn in the bottom-right corner, over the thumbnail.
                Image(
                    painter = painterResource(id = R.drawable.pdf_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 5.dp, bottom = 5.dp)
                        .size(width = 14.dp, height = 13.dp)
                        .align(AbsoluteAlignment.BottomRight)
                )
            }
            // weight(1f) gives the text column all the width left between the thumbnail and the
            // menu icon, which lets long names be cut with an ellipsis.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The name is limited to one line and cut with an ellipsis.
                Text(
                    text = item.pdfEntity.name,
                    color = mainTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The details text has no line limit.
                Text(
                    text = item.details,
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color(0xFFA2A2A2),
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily(Font(R.font.roboto_medium)),
                    lineHeight = 12.5.sp,
                )
            }
            // The 8dp offset shifts the icon into the row's end padding. Clipping to a circle
            // before clickable keeps the ripple round. The padding after clickable leaves a 35dp
            // touch target around a 25dp drawn icon.
            Image(
                imageVector = Icons.Filled.MoreVert,
                contentDescription = stringResource(id = R.string.more),
                modifier = Modifier
                    .offset(x = 8.dp)
                    .size(35.dp)
                    .clip(CircleShape)
                    .clickable {
                        // The menu handler gets the same entity as the row click. Only this icon's
                        // own area triggers it.
                        onMenuClick(item.pdfEntity)
                    }
                    .padding(5.dp),
                colorFilter = ColorFilter.tint(mainTextColor)
            )
        }
    }
}
