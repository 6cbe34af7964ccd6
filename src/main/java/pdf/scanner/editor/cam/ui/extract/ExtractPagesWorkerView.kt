/*
 * Shows a full-screen progress screen with a looping, tinted Lottie animation while a background
 * job copies the given pages of one source PDF into a new PDF file and stores it as a new record.
 * The effect starts two coroutines: a 1.5-second timer and an IO job that does the extraction. The
 * IO job waits for the timer before it reports, so onComplete never fires sooner than the timer
 * ends. It receives the inserted record's id on success or -1 on any exception, and an empty page
 * list closes the host Activity instead.
 */
package pdf.scanner.editor.cam.ui.extract

import android.app.Activity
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
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import dagger.hilt.EntryPoints
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.engine.pdf.PdfBuilder
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import timber.log.Timber

@Composable
fun ExtractPagesWorkerView(
    pages: List<ExtractPageState>,
    onComplete: (pdfId: Long) -> Unit,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // The Unit key runs this block once while the composable stays in composition, so
    // recompositions with a different pages list do not restart the extraction.
    LaunchedEffect(Unit) {
        // The cast needs the composable to be hosted with an Activity as its LocalContext; any
        // other context type makes the cast throw.
        if (pages.isEmpty()) {
            (context as Activity).finish()
            return@LaunchedEffect
        }
        val entryPoint = EntryPoints.get(context.applicationContext, NightHiltEntryPoint::class.java)
        val filesManager = entryPoint.filesManager
        val pdfService = entryPoint.getPDFService()
        // Keeps the animation on screen for at least this long
        val animationJob = coroutineScope.launch {
            try {
                delay(1500L)
            } catch (e: Exception) {
            }
        }
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // Output order follows the page index, not selection order: selections for indices
                // 5 then 2 produce a PDF with page 2 first, then page 5.
                val sortedPages = pages.sortedBy { it.enumeratedPage }
                // Every page is imported from the first page's entity file and password, so all
                // pages must come from that one source document.
                val firstEntity = pages.first().entity
                // The source is read into memory once and the same byte array is reused for every
                // importPage call.
                val sourceBytes = filesManager.getFile(firstEntity).source().buffer().use { it.readByteArray() }

                val outputStream = ByteArrayOutputStream()
                val builder = PdfBuilder(
                    outputStream,
                    null,
                    CompressionLevel.DEFAULT
                )
                sortedPages.forEach { page ->
                    builder.importPage(sourceBytes, firstEntity.pwd, page.enumeratedPage)
                }
                // build must come after all imports and before toByteArray, or the buffer would
                // not hold the finished document.
                builder.build()
                val pdfBytes = outputStream.toByteArray()

                val pdfFile = pdfService.makeNextPdfFile()
                // use closes the sink and its file stream even when the write fails, so no handle
                // stays open on the partly written file.
                SentryFileOutputStream.Factory.create(FileOutputStream(pdfFile), pdfFile).sink().buffer().use { out -> out.writeAll(ByteArrayInputStream(pdfBytes).source().buffer()); out.flush() }

                val pdfName = pdfService.makeNextVisibleName()
                // The returned insert id is what onComplete receives; both Calendar arguments are
                // stamped with the current time.
                val pdfInsertId = pdfService.insertPdf(
                    PdfEntity(
                        0L,
                        pdfName,
                        null,
                        pdfFile.name,
                        CompressionLevel.DEFAULT,
                        Calendar.getInstance(),
                        Calendar.getInstance()
                    )
                )

                // If extraction took longer than 1.5 s the timer has already finished and join
                // returns at once; otherwise it waits for the remainder.
                animationJob.join()
                // onComplete is sent to the main dispatcher because this code runs on an IO
                // thread.
                coroutineScope.launch(Dispatchers.Main) { onComplete(pdfInsertId) }
            } catch (e: Exception) {
                Timber.e(e)
                // -1L tells the caller the extraction failed.
                coroutineScope.launch(Dispatchers.Main) { onComplete(-1L) }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .drawBehind { drawRect(Color(0xFFEEF0F7)) },
        contentAlignment = Alignment.Center
    ) {
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.worker_extract))
        // Int.MAX_VALUE iterations keep the animation looping for as long as the screen is shown.
        val anim by animateLottieCompositionAsState(
            composition,
            iterations = Int.MAX_VALUE
        )
        // The "**" key path matches every layer, so SRC_ATOP paints the whole animation in one
        // blue while keeping each layer's transparency.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR_FILTER,
                value = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    0xFF0079FF.toInt(), BlendModeCompat.SRC_ATOP
                ),
                keyPath = *arrayOf("**")
            )
        )
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.extracting_pages),
                color = Color(0xFF2F364B),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Passing progress as a lambda means the animation state is read here, during
            // composition of LottieAnimation, rather than higher up in this Column.
            LottieAnimation(
                composition = composition,
                progress = { anim },
                dynamicProperties = dynamicProperties
            )
        }
    }
}
