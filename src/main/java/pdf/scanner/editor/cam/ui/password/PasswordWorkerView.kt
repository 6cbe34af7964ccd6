/*
 * Shows a full-screen progress screen while a stored PDF is rewritten with a new user password,
 * then reports the resulting record id. On first composition a launched effect resolves the file
 * manager, PDF service and data source from the Hilt entry point. It starts a 1.5 second
 * minimum-duration timer and runs the rewrite on the IO dispatcher. The PDF is rebuilt in memory
 * with PdfBuilder, then either written to a new file with a new database record or written over
 * the original file with the existing record updated. Completion goes to onComplete on the main
 * dispatcher, while the layout shows a title above a looping, tinted Lottie animation.
 */
package pdf.scanner.editor.cam.ui.password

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
import pdf.scanner.editor.cam.core.ui.theme.workerBgColor
import pdf.scanner.editor.cam.engine.pdf.PdfBuilder
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel

import timber.log.Timber

/**
 * onComplete receives the id that insertPdf returns for a copy, the original entity id when
 * overwriting, or -1 if the work failed before any id was set.
 */
@Composable
fun PasswordWorkerView(
    newPassword: String,
    saveAsCopy: Boolean,
    entity: PdfEntity,
    onComplete: (entityId: Long) -> Unit,
) {
    val context = LocalContext.current
    // Coroutines launched here outlive the LaunchedEffect block, which returns right after
    // launching them, but they are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once per entry into composition and does not restart when
    // newPassword, saveAsCopy or entity change.
    LaunchedEffect(Unit) {
        val hiltEntryPoint = EntryPoints.get(
            context.applicationContext,
            NightHiltEntryPoint::class.java,
        )
        val filesManager = hiltEntryPoint.filesManager
        val service = hiltEntryPoint.getPDFService()
        val storeDataSource = hiltEntryPoint.storeDataSource

        // This job only sets a floor on how long the screen stays up. Any exception, including
        // cancellation, is swallowed, so the job simply completes.
        val minExecutionJob = scope.launch {
            try {
                delay(1500)
            } catch (e: Exception) {
                // Ignore cancellation
            }
        }

        scope.launch(
            context = Dispatchers.IO,
            block = {
                var entId = -1L
                try {
                    val oldFile = filesManager.getFile(entity)
                    // The whole source file is read into memory first. The overwrite branch
                    // depends on this, because opening the same file for writing truncates it.
                    val oldData = oldFile.source().buffer().use { it.readByteArray() }

                    val output = ByteArrayOutputStream()
                    val builder = PdfBuilder(
                        output = output,
                        userPassword = newPassword.takeIf { it.isNotEmpty() },
                        compressionLevel = CompressionLevel.DEFAULT,
                    )
                    // The stored pwd is passed along with the old bytes so that an already
                    // encrypted source can be imported.
                    builder.importPages(oldData, entity.pwd)
                    builder.build()

                    if (saveAsCopy) {
                        val newData = output.toByteArray()
                        val newFile = service.makeNextPdfFile()
                        SentryFileOutputStream.Factory.create(FileOutputStream(newFile), newFile).sink().buffer().use {
                            it.writeAll(ByteArrayInputStream(newData).source().buffer())
                            it.flush()
                        }
                        // Id 0L marks a new record, and the id that insertPdf returns is what gets
                        // reported to the caller.
                        val newEntity = PdfEntity(
                            id = 0L,
                            name = service.makeNextVisibleName(),
                            pwd = newPassword.takeIf { it.isNotEmpty() },
                            realFileName = newFile.name,
                            compressionLevel = CompressionLevel.DEFAULT,
                            updateDate = Calendar.getInstance(),
                            date = Calendar.getInstance(),
                        )
                        entId = service.insertPdf(newEntity)
                    } else {
                        val newData = output.toByteArray()
                        val newFile = filesManager.getFile(entity)
                        // FileOutputStream truncates the existing file, so the new bytes replace
                        // the old document under the same file name.
                        SentryFileOutputStream.Factory.create(FileOutputStream(newFile), newFile).use {
                            val sink = it.sink().buffer()
                            sink.writeAll(ByteArrayInputStream(newData).source().buffer())
                            sink.flush()
                        }
                        // copy keeps the id, name and file name and changes only the password and
                        // the update time.
                        val newEntity = entity.copy(
                            pwd = newPassword.takeIf { it.isNotEmpty() },
                            updateDate = Calendar.getInstance(),
                        )
                        storeDataSource.update(newEntity)
                        entId = entity.id
                    }

                    // Waits for the 1500 ms timer, so a fast rewrite still keeps the screen up
                    // that long. For example, work that takes 300 ms waits about 1200 ms more
                    // before reporting.
                    minExecutionJob.join()
                    scope.launch(Dispatchers.Main) {
                        onComplete(entId)
                    }
                } catch (e: Exception) {
                    // The failure path logs the exception and reports without waiting for the
                    // timer.
                    Timber.e(e)
                    scope.launch(Dispatchers.Main) {
                        onComplete(entId)
                    }
                }
            },
        )
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .drawBehind { drawRect(workerBgColor) },
        contentAlignment = Alignment.Center,
    ) {
        val lottieResult = rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.worker_secure))
        val composition = lottieResult.value
        // IterateForever keeps the animation looping until the screen leaves composition. The
        // composition stays null until the raw resource has loaded.
        val progress by animateLottieCompositionAsState(composition, iterations = LottieConstants.IterateForever)
        // The ** key path matches every layer, and SRC_ATOP paints one fixed color over each
        // layer's drawn pixels.
        val dynamicProperties = rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                property = LottieProperty.COLOR_FILTER,
                value = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    0xFF0079FF.toInt(),
                    BlendModeCompat.SRC_ATOP,
                ),
                keyPath = arrayOf("**"),
            ),
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.securing_file),
                textAlign = TextAlign.Center,
                color = Color(0xFF2F364B),
                fontWeight = FontWeight.Bold,
                fontSize = 30.sp,
            )
            Spacer(Modifier.height(16.dp))
            LottieAnimation(
                composition = composition,
                progress = { progress },
                dynamicProperties = dynamicProperties
            )
        }
    }
}
