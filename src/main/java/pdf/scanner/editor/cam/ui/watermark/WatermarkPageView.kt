/*
 * Renders one PDF page to a bitmap on a shared background render thread and shows it with diagonal
 * text repeated over it. The bitmap lives in remembered state: rendering fills it once when the
 * composable enters composition. Disposal clears and recycles it through the same render thread,
 * so cleanup runs after any queued render. The image fades in once a bitmap exists, and the
 * watermark lambda draws the image first, then tiles the measured text across a clipped canvas
 * rotated about its center.
 */
package pdf.scanner.editor.cam.ui.watermark

import android.net.Uri
import android.util.Size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import android.graphics.Bitmap
import dagger.hilt.EntryPoints
import kotlin.math.roundToInt
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import timber.log.Timber

@Composable
fun WatermarkPageView(
    modifier: Modifier, page: WatermarkPage, watermark: String
) {
    // Holds the rendered page. It is null until rendering succeeds, and null again after disposal
    // or failure, which also hides the image.
    val imageState = remember { mutableStateOf<Bitmap?>(null) }
    val (image, updateImage) = imageState
    val context = LocalContext.current
    // Keyed on Unit, so rendering runs once per entry into composition; a later change to page
    // does not trigger a new render.
    DisposableEffect(Unit) {
        Parallel.PDF_RENDER_THREAD.execute {
            try {
                // The Hilt entry point, fetched from the application context, supplies the files
                // manager that turns the page's entity into a local file.
                val entryPoint = EntryPoints.get(
                    context.applicationContext, NightHiltEntryPoint::class.java
                )
                PdfiumRenderer(
                    context,
                    Uri.fromFile(entryPoint.filesManager.getFile(page.entity)),
                    page.entity.pwd,
                    270
                ).use {
                    // A document with no pages leaves the state null, so nothing is shown.
                    if (it.pageCount != 0) {
                        updateImage(it.getPage(page.page, Size(1_250, 1_250)))
                    }
                }
            } catch (e: Exception) {
                Timber.i(e)
                // On failure, any stored bitmap is removed from state before it is recycled, so
                // the image is not drawn from a recycled bitmap.
                imageState.value?.also {
                    updateImage(null)
                    it.recycle()
                }
            }
        }
        onDispose {
            // Queued on the render thread so that a render still in progress finishes first.
            Parallel.PDF_RENDER_THREAD.execute {
                imageState.value?.also {
                    updateImage(null)
                    it.recycle()
                }
            }
        }
    }
    val textMeasurer = rememberTextMeasurer()
    val textStyle = LocalTextStyle.current.copy(
        color = Color.Black.copy(alpha = 0.65f), fontWeight = FontWeight.Medium
    )
    // The drawing lambda is rebuilt only when the measurer, the text or the style changes.
    val drawWatermark = remember(textMeasurer, watermark, textStyle) {
        return@remember fun ContentDrawScope.() {
            drawContent()
            if (size.width < 0f || size.height < 0f) return
            val textMeasure = textMeasurer.measure(watermark, textStyle)
            val spaceHorizontal = textMeasure.size.width + 16.dp.toPx()
            val spaceVertical = textMeasure.size.height + 32.dp.toPx()
            // The grid has two more columns and one more row than fit the unrotated page. For
            // example, 200 by 40 px text at density 2 gives 232 by 104 px cells, and a 1000 by
            // 1400 page then gets 6 columns and 14 rows after rounding.
            val cols = (size.width / spaceHorizontal) + 2f
            val rows = (size.height / spaceVertical) + 1f
            // Tile the text over the page, rotated by 45 degrees around the center
            with(drawContext) {
                val actualSize = size
                canvas.save()
                // The clip is set before rotating, so tiles that the rotation carries past the
                // page edges are not painted outside the image.
                canvas.clipRect(
                    Rect(
                        0f, 0f, actualSize.width, actualSize.height
                    )
                )
                canvas.translate(actualSize.width / 2, actualSize.height / 2)
                canvas.rotate(-45f)
                canvas.translate(-actualSize.width / 2, -actualSize.height / 2)
                // The first column starts one cell width left of the origin, shifting the whole
                // grid left.
                val bounds = -spaceHorizontal
                for (y in 0 until rows.roundToInt()) {
                    for (x in 0 until cols.roundToInt()) {
                        drawText(
                            textLayoutResult = textMeasure, topLeft = Offset(
                                spaceHorizontal * x + bounds, spaceVertical * y
                            )
                        )
                    }
                }
                // Undoes the clip, the rotation and the translations, so later drawing is
                // unaffected.
                canvas.restore()
                size = actualSize
            }
        }
    }
    Box(modifier = modifier.fillMaxHeight(), contentAlignment = Alignment.TopStart) {
        Box(contentAlignment = Alignment.Center) {
            AnimatedVisibility(image != null, enter = fadeIn(), exit = fadeOut()) {
                // Content is emitted only while a bitmap is present.
                image?.also {
                    Image(
                        bitmap = it.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.drawWithContent(drawWatermark),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
    }
}
