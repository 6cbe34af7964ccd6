/*
 * Shows a full-screen progress screen while a watermarked copy of a stored PDF is made in the
 * background. On first composition it gets the file manager and PDF service from the Hilt entry
 * point. It then reads the source fully into memory, stamps the watermark into an in-memory copy,
 * writes that copy to a new PDF file and inserts a row for it. onComplete receives the new row id,
 * or -1 if any step throws, and is not called before a 1500 ms display timer ends.
 */
package pdf.scanner.editor.cam.ui.watermark

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty

import dagger.hilt.EntryPoints

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.util.Calendar

import okio.buffer
import okio.sink
import okio.source

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfWatermarkStamper
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel

import timber.log.Timber

@Composable
fun WatermarkWorkerView(
    entity: PdfEntity,
    watermark: String,
    onComplete: (Long) -> Unit
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the work starts once when the view enters composition and is not restarted
    // by recomposition with a different entity or watermark.
    LaunchedEffect(Unit) {
        val appCtx = ctx.applicationContext
        val ep = EntryPoints.get(appCtx, NightHiltEntryPoint::class.java)
        val fileManager = ep.filesManager
        val pdfService = ep.getPDFService()

        // keeps the animation on screen for at least this long
        val animationJob = scope.launch {
            // Catching every exception also swallows cancellation, so this job still completes and
            // the later join does not throw on that path.
            try { delay(1500) } catch (_: Exception) {}
        }
        scope.launch(Dispatchers.IO) {
            try {
                // The whole source PDF is held as a byte array, and the stamped output is buffered
                // the same way, so memory use grows with file size.
                val inputBytes = fileManager.getFile(entity).source().buffer()
                    .use { it.readByteArray() }
                val outputStream = ByteArrayOutputStream()
                val inputStream = ByteArrayInputStream(inputBytes)
                // Stamping runs from one in-memory stream to another, so nothing reaches disk
                // unless the stamp succeeds; entity.pwd is passed through as given.
                PdfWatermarkStamper(entity.pwd, inputStream, outputStream).makeStamp(watermark)
                outputStream.flush()
                val outputBytes = outputStream.toByteArray()
                val file = pdfService.makeNextPdfFile()
                // The file is created before the bytes are copied in; if this write or the insert
                // fails, the file stays and only -1 is reported.
                SentryFileOutputStream.Factory.create(FileOutputStream(file), file).sink().buffer().use {
                    it.writeAll(ByteArrayInputStream(outputBytes).source().buffer())
                    it.flush()
                }
                val pdf = PdfEntity(
                    0L,
                    pdfService.makeNextVisibleName(),
                    null,
                    file.name,
                    CompressionLevel.DEFAULT,
                    Calendar.getInstance(),
                    Calendar.getInstance(),
                )
                val id = pdfService.insertPdf(pdf)
                // A fast stamp still leaves the animation up for the full 1500 ms: a 400 ms job
                // reports at about 1500 ms, a 3000 ms job right after the insert.
                animationJob.join()
                // This block runs on the IO dispatcher, so the callback is switched to Main.
                scope.launch(Dispatchers.Main) { onComplete(id) }
            } catch (e: Exception) {
                Timber.e(e)
                scope.launch(Dispatchers.Main) { onComplete(-1) }
            }
        }
    }
    Box(
        Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .drawBehind {
                drawRect(Color(0xffEEF0F7))
            },
        contentAlignment = Alignment.Center
    ) {
        val composition = rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.worker_reorder)
        )
        val progress by animateLottieCompositionAsState(
            composition.value, iterations = LottieConstants.IterateForever
        )
        // The "**" key path matches every layer, and SRC_ATOP repaints their drawn pixels in one
        // blue whatever colors the animation file uses.
        val bluePurpleValueCallback =
            rememberLottieDynamicProperty(
                LottieProperty.COLOR_FILTER,
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xff0079FF.toInt(), BlendModeCompat.SRC_ATOP),
                "**",
            )

        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                stringResource(R.string.securing_file),
                color = Color(0xff2F364B),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(16.dp))
            LottieAnimation(
                composition.value, { progress },
                dynamicProperties = rememberLottieDynamicProperties(bluePurpleValueCallback)
            )
        }

    }
}
