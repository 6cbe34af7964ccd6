/*
 * Shows a full-screen "merging" screen with a looping, tinted Lottie animation while the
 * background work joins the pages of the given PDFs into one new document, saves it, records it
 * and reports its id. The DisposableEffect starts two coroutines in the scope tied to this
 * composable: a 1.5 s delay job and an IO job. The IO job reads each source file and passes its
 * bytes and password to a PdfBuilder that writes into memory. It then writes the result to a fresh
 * file, inserts an entity for it and waits for the delay job before calling onComplete.
 */
package pdf.scanner.editor.cam.ui.merge

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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

@Composable
fun MergeView(
    files: List<PdfEntity>,
    onComplete: (Long) -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the merge starts once when the view enters composition and is not
    // restarted on recomposition, even if files or onComplete change.
    DisposableEffect(Unit) {
        // The dependencies come through a Hilt entry point on the application context, because a
        // composable function cannot receive injected fields.
        val filesManagerModule = EntryPoints
            .get(context.applicationContext, NightHiltEntryPoint::class.java)
        val fileManager = filesManagerModule.filesManager
        val pdfService = filesManagerModule.getPDFService()

        // Keeps the merging screen visible for at least this long
        val minimumWorkerTimeJob = coroutineScope.launch {
            try {
                delay(1500)
            } catch (e: Exception) {
                //ignore
            }
        }

        // Any exception here ends the merge with onComplete(-1L).
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // The whole merged document is held in memory before it is written out, so peak
                // memory grows with the combined size of the inputs plus the output.
                val mergedPdfOutputStream = ByteArrayOutputStream()
                val pdfBuilder = PdfBuilder(
                    output = mergedPdfOutputStream,
                    userPassword = null,
                    compressionLevel = CompressionLevel.DEFAULT
                )

                // Pages are appended in list order. Each file is read fully into a byte array and
                // passed with its stored pwd, so protected inputs can be opened.
                files.forEach { file ->
                    val fileSource = fileManager.getFile(file).source()
                    pdfBuilder.importPages(
                        fileSource.buffer().use { it.readByteArray() },
                        file.pwd
                    )
                }

                // The bytes are taken from the stream only after build, so resultBytes holds the
                // finished document rather than a partial one.
                pdfBuilder.build()

                val resultBytes = mergedPdfOutputStream.toByteArray()

                val outputFile = pdfService.makeNextPdfFile()

                // use closes the sink and the underlying file stream even if writeAll throws, so
                // the exception still reaches the catch below.
                FileOutputStream(outputFile).sink().buffer().use { pdfSink ->
                    pdfSink.writeAll(ByteArrayInputStream(resultBytes).source().buffer())
                    pdfSink.flush()
                }

                val name = pdfService.makeNextVisibleName()

                // The entity refers to the written file by its name and sets both Calendar fields
                // to the current time.
                val pdf = PdfEntity(
                    0L,
                    name,
                    null,
                    outputFile.name,
                    CompressionLevel.DEFAULT,
                    Calendar.getInstance(),
                    Calendar.getInstance(),
                )

                // The id returned here is the value onComplete receives on success.
                val id = pdfService.insertPdf(pdf)

                // Waits out the minimum display time. For example, if the merge took 400 ms, this
                // waits about 1100 ms more; if it took longer than 1.5 s, it returns at once.
                minimumWorkerTimeJob.join()

                // The callback is switched to Main because this block runs on Dispatchers.IO.
                coroutineScope.launch(Dispatchers.Main) {
                    onComplete(id)
                }
            } catch (e: Exception) {
                // -1L tells onComplete that the merge failed.
                coroutineScope.launch(Dispatchers.Main) { onComplete(-1L) }
            }
        }

        onDispose {
        }
    }

    // Fills the screen with a light background and centres the content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .drawBehind { drawRect(color = Color(0xFFEEF0F7)) },
        contentAlignment = Alignment.Center
    ) {
        val composition by rememberLottieComposition(
            spec = LottieCompositionSpec.RawRes(R.raw.worker_merge)
        )
        // Int.MAX_VALUE iterations keep the animation looping for as long as this screen is shown.
        val progress by animateLottieCompositionAsState(
            composition = composition,
            isPlaying = true,
            iterations = Int.MAX_VALUE,
        )

        // The "**" key path applies the filter to every layer. SRC_ATOP recolours all drawn pixels
        // to this blue while keeping their alpha.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR_FILTER,
                value = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(0xFF0079FF.toInt(), BlendModeCompat.SRC_ATOP),
                keyPath = arrayOf("**")
            ),
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.merging_files),
                color = Color(0xFF2F364B),
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(16.dp))

            // Progress is passed as a lambda, so frame updates are read inside the animation's
            // drawing.
            LottieAnimation(
                composition = composition,
                progress = { progress },
                dynamicProperties = dynamicProperties,
            )
        }
    }
}
