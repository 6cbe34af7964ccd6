/*
 * Shows one PDF page as a selectable thumbnail card, with a check circle in its corner and a
 * one-based page number below. When the item enters composition, rendering is queued on
 * Parallel.PDF_RENDER_THREAD. There, loadPageImage opens the document through PdfiumRenderer,
 * renders the requested page and pushes the bitmap into the composable's state. Recomposition then
 * fades in the thumbnail together with the selection overlay. Leaving composition clears that
 * state and recycles the bitmap, and taps reach changeSelection only once a bitmap is present.
 */
package pdf.scanner.editor.cam.ui.extract

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dagger.hilt.EntryPoints
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import timber.log.Timber

/**
 * Selection lives in item.isSelected, owned by the caller; this composable only reads it and
 * forwards taps, so the circle changes only when the caller supplies an updated item.
 */
@Composable
fun ExtractPagesItemView(item: ExtractPageState, changeSelection: (ExtractPageState) -> Unit) {
    // Holds the rendered bitmap across recompositions; null means it is not rendered yet or has
    // already been released.
    val imageState = remember { mutableStateOf<Bitmap?>(null) }
    // image is the value read in this composition, while updateImage writes into imageState and is
    // called from the render thread.
    val (image, updateImage) = imageState
    val context = LocalContext.current
    // With the Unit key the effect runs once per entry into composition, so passing a different
    // item to the same slot does not start a new render.
    DisposableEffect(Unit) {
        Parallel.PDF_RENDER_THREAD.execute {
            loadPageImage(context, item, image, updateImage)
        }

        onDispose {
            // Reads imageState.value rather than image, because image inside this effect is the
            // null captured when the effect started.
            imageState.value?.let {
                // State is cleared before recycle so that no later frame tries to draw a recycled
                // bitmap.
                updateImage(null)
                it.recycle()
            }
        }
    }
    // Paired with indication = null so taps on the card show no ripple.
    val interactionSource = remember { MutableInteractionSource() }


    Column(modifier = Modifier.clickable(
        interactionSource = interactionSource, indication = null
    ) {
        // Taps are ignored until the thumbnail arrives; a tap while image is still null does
        // nothing.
        image?.also { changeSelection(item) }
    }, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(136.dp), contentAlignment = Alignment.Center
        ) {
            // A fixed 99 by 136 dp card clipped to 12 dp corners, with a white rounded rect behind
            // it that acts as the placeholder while the page renders.
            Box(
                modifier = Modifier
                    .width(99.dp)
                    .height(136.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .drawBehind {
                        drawRoundRect(
                            color = Color.White,
                            cornerRadius = CornerRadius(12.dp.toPx(), 12.dp.toPx())
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                // The image and the corner check circle fade in together once the bitmap arrives,
                // so the selection control never appears on an empty card.
                androidx.compose.animation.AnimatedVisibility(visible = image != null, enter = fadeIn(), exit = fadeOut()) {
                    image?.also {
                        // Crop fills the whole card, trimming whatever part of the rendered bitmap
                        // falls outside the card's aspect.
                        Image(
                            bitmap = it.asImageBitmap(),
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                        )
                    }

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(), contentAlignment = Alignment.TopEnd
                    ) {
                        // A 20 dp circle inset 8 dp from the card's top-right corner.
                        Box(
                            modifier = Modifier
                                .padding(top = 8.dp, end = 8.dp)
                                .height(20.dp)
                                .width(20.dp)
                                .drawBehind {
                                    // Despite its name, this value is used as the stroke width of
                                    // the outline, one pixel.
                                    val borderRadius = 1f
                                    val borderColor = Color(0xFFAFAFAF)
                                    // The grey outline is always drawn; when the item is selected,
                                    // the blue fill drawn after it covers it.
                                    drawCircle(
                                        color = borderColor, style = Stroke(
                                            width = borderRadius,
                                            pathEffect = null
                                        )
                                    )
                                    if (item.isSelected) {
                                        drawCircle(
                                            color = Color(0xFF0079FF),
                                            style = Fill
                                        )
                                    }
                                }, contentAlignment = Alignment.Center
                        ) {
                            // The check mark fades in and out, while the blue fill behind it
                            // switches without animation.
                            androidx.compose.animation.AnimatedVisibility(visible = item.isSelected, enter = fadeIn(), exit = fadeOut()) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(R.drawable.ic_new_done),
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier
                                        .height(10.dp)
                                        .width(14.dp)
                                )
                            }
                        }
                    }
                }


            }
        }

        Box(modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 8.dp)) {
            // enumeratedPage is zero-based, so page index 0 is labelled "1".
            Text(
                (item.enumeratedPage + 1).toString(),
                color = Color(0xFF2F364B).copy(alpha = 0.5f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }

}

// Renders the page thumbnail and hands it to updateImate; on failure the previous image is released.
private fun loadPageImage(
    context: Context,
    state: ExtractPageState,
    image: Bitmap?,
    updateImate: (Bitmap?) -> Unit
) {
    try {
        // Gets filesManager through the Hilt entry point on the application context, since this
        // plain function receives no injection.
        val entry = EntryPoints.get(context.applicationContext, NightHiltEntryPoint::class.java)
        // Opens the file for state.entity with its pwd; use closes the renderer when the block
        // ends, including on return or exception.
        PdfiumRenderer(
            context,
            Uri.fromFile(entry.filesManager.getFile(state.entity)),
            state.entity.pwd,
            270,

            ).use { page ->
            if (page.pageCount == 0) {
                // An empty document leaves the state untouched, so the card stays a white
                // placeholder and taps stay ignored.
                return
            }
            // Renders page index enumeratedPage with a requested size of 650 by 650.
            val bitmap = page.getPage(
                state.enumeratedPage, Size(650, 650)
            )
            // Runs on the render thread; writing the state schedules recomposition so that the
            // thumbnail fades in.
            updateImate(bitmap)
        }
    } catch (e: Exception) {
        // Any exception from opening or rendering is logged at info level and not rethrown.
        Timber.i(e)
        // image is the value captured when the effect launched; clearing the state before recycle
        // keeps the UI from drawing a recycled bitmap.
        image?.also {
            updateImate(null)
            it.recycle()
        }
    }
}
