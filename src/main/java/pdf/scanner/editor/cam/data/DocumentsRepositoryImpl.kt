/*
 * Implements the documents repository over a local store, a PDF file manager, a PDF service and,
 * for signed-in users, a remote access point. Rename, delete and metadata calls return Result
 * values and rethrow coroutine cancellation. Import and duplicate each write a new PDF through
 * PdfBuilder, insert a PdfEntity row for it and report the outcome as Resource values. fetch turns
 * the store's sorted rows into display items with a date-and-size subtitle, and getSharedUri
 * copies a file to a temporary location before exposing it through FileProvider.
 */
package pdf.scanner.editor.cam.data

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import androidx.core.content.FileProvider
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Calendar
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.withContext
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.humanReadableByteCountSI
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.util.getIncrementalProgressJob
import pdf.scanner.editor.cam.domain.AppExceptionHandler
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.Order
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.engine.pdf.PdfBuilder
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import timber.log.Timber

/**
 * Holds no mutable state of its own; the only counter is a local created inside each fetch call.
 */
class DocumentsRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val res: StringResources,
    private val pdfFilesManager: PdfFilesManager,
    private val storeDataSource: StoreDataSource,
    private val userService: UserService,
    private val pdfService: PdfService,
    private val analyticsService: AnalyticsService,
    private val docScannerAccessPoint: DocScannerAccessPoint,
) : DocumentsRepository {
    override suspend fun rename(pdfEntity: PdfEntity, newName: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Any failure becomes a failed Result, but a CancellationException is rethrown so the
            // calling coroutine still cancels.
            runCatching<Unit> { storeDataSource.rename(pdfEntity, newName) }
                .onFailure { if (it is CancellationException) throw it }
        }

    override suspend fun delete(pdfEntity: PdfEntity): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            val refId = pdfEntity.refId
            // The remote copy is removed first, and only when the row has a refId and a user is
            // signed in; if that call throws, runCatching stops here and the local row and file
            // are kept.
            if (refId != null && userService.accessToken.value != null) {
                docScannerAccessPoint.deleteDocument(refId)
            }
            // The row goes before the file, so a failure while deleting the file leaves a file
            // with no row rather than a row with no file.
            storeDataSource.delete(pdfEntity)
            pdfFilesManager.delete(pdfEntity)
        }.onFailure { if (it is CancellationException) throw it }
    }

    /**
     * Errors escaping the channel are turned into an error Resource by catch, and onCompletion
     * then emits Loading(false, -1) after success and error alike; everything upstream runs on
     * Dispatchers.IO.
     */
    override fun `import`(docs: List<Uri>, pdfRequestPassword: PdfRequestPassword): Flow<Resource<Long>> =
        channelFlow<Resource<Long>> {
            // The first value signals that loading has started at zero progress.
            send(Resource.Loading(true, 0.0f))
            coroutineScope {
                // Started on the channelFlow scope and cancelled and joined before Success is
                // sent, so the job has fully stopped before the final value goes out.
                val incrementProgressJob = this@channelFlow.getIncrementalProgressJob()
                // Stays -1 when docs is empty or when no item imports, and that is then the id
                // Success carries.
                var id = -1L
                if (docs.isNotEmpty()) {
                    val items = docs.toImmutableList()
                    var failedCount = 0
                    // All items are written into this one output file, so a batch of three Uris
                    // yields a single PDF.
                    val pdfFile = pdfService.makeNextPdfFile()
                    val pdfBuilder = PdfBuilder(
                        pdfFile.outputStream(),
                        userPassword = null,
                        compressionLevel = CompressionLevel.DEFAULT
                    )
                    items.forEach { item ->
                        runCatching {
                            pdfService.importToPdf(pdfBuilder, item, pdfRequestPassword)
                        }.onSuccess {
                            // Incremented for each item that imports without throwing; for
                            // example, two of three Uris succeeding leave it at 2, so the PDF is
                            // kept and inserted.
                            failedCount++
                        }.onFailure {
                            // A failing item is reported as an error Resource on the channel, and
                            // the loop moves on to the next item.
                            send(AppExceptionHandler().invoke(it, res))
                        }
                    }
                    // build runs even when no item imported; in that case the file is deleted just
                    // below.
                    pdfBuilder.build()
                    if (failedCount > 0) {
                        val pdfEntity = PdfEntity(
                            0L,
                            pdfService.makeNextVisibleName(),
                            null,
                            pdfFile.name,
                            CompressionLevel.DEFAULT,
                            Calendar.getInstance(),
                            Calendar.getInstance()
                        )
                        // The entity carries 0L as its id, and the value insertPdf returns is what
                        // Success reports.
                        id = pdfService.insertPdf(pdfEntity)
                        analyticsService.logEvent(EventDataScope.ScanAdded)
                    } else {
                        pdfFile.delete()
                    }
                }
                incrementProgressJob.cancelAndJoin()
                send(Resource.Success(id))
            }
        }.catch { emit(AppExceptionHandler().invoke(it, res)) }
            .onCompletion { emit(Resource.Loading(false, -1.0f)) }
            .flowOn(Dispatchers.IO)

    /**
     * The source is opened with the given password; the copy is encrypted with it (not at all when
     * it is empty) and the copy's row stores that same password.
     */
    override suspend fun duplicate(pdfFile: File, password: String): Resource<Long> {
        val pdfUri = Uri.fromFile(pdfFile)
        val newPdfFile = pdfService.makeNextPdfFile()
        // Kept in a variable so the catch block can close it before deleting the partial file.
        val output = newPdfFile.outputStream()
        val pdfBuilder = PdfBuilder(
            output,
            userPassword = password.ifEmpty { null },
            compressionLevel = CompressionLevel.DEFAULT
        )
        return try {
            // Answers every password request, for any Uri or file name, with the given password.
            val request = object : PdfRequestPassword {
                override suspend fun requestPassword(
                    docUri: Uri,
                    fileName: String,
                ) = password
            }
            pdfService.importToPdf(pdfBuilder, pdfUri, request)
            pdfBuilder.build()
            Resource.Success(
                pdfService.insertPdf(
                    PdfEntity(
                        0L,
                        pdfService.makeNextVisibleName(),
                        password,
                        newPdfFile.name,
                        CompressionLevel.DEFAULT,
                        Calendar.getInstance(),
                        Calendar.getInstance()
                    )
                )
            )
        } catch (e: Throwable) {
            // The partly written copy is removed and the error is returned as a Resource instead
            // of thrown, except cancellation, which is rethrown.
            runCatching { output.close() }
            newPdfFile.delete()
            // Cleanup runs before the rethrow, so a cancelled duplicate also leaves no partial
            // file behind.
            if (e is CancellationException) throw e
            AppExceptionHandler().invoke(e, res)
        }
    }

    override fun getSharedUri(pdfEntity: PdfEntity): Result<Uri> = runCatching {
        val appContext = context.applicationContext!!
        val mPdfFilesManager = PdfFilesManager(appContext)
        val srcFile = mPdfFilesManager.getFile(pdfEntity)
        val destFile = mPdfFilesManager.tmpPdfFile(pdfEntity.name)
        // overwrite = true replaces a leftover copy with the same name from an earlier share.
        srcFile.copyTo(destFile, overwrite = true)
        // The authority passed is the package name, so it has to match the provider authority
        // declared for this app; any failure here comes back as a failed Result.
        FileProvider.getUriForFile(appContext, appContext.packageName, destFile)
    }

    /**
     * The counter is a local of this call, so every collector of the returned flow advances the
     * same value.
     */
    override fun <R> fetch(order: Order, transform: (String, PdfEntity, Int) -> R): Flow<List<R>> {
        // Incremented for every emitted list and passed on to transform
        var dataVersion = 0
        // sample(75) passes on only the latest list once per 75 ms window, so a burst of store
        // updates yields one list; the counter counts sampled lists only, giving 1 for the first
        // and 2 for the next.
        return storeDataSource.getPagesSorted(
            when (order.type) {
                // Name sorts by p_name and every other order type by p_date, with the direction
                // taken from order.isAsc.
                Order.Type.Name -> "p_name"
                else -> "p_date"
            },
            order.isAsc
        ).sample(75)
            .onEach { dataVersion++ }
            .map { list ->
                withContext(Parallel.DEFAULT_BACKGROUND_DISPATCHER) {
                    // Items are mapped on the background dispatcher; the subtitle is the date and
                    // time, then a bullet, then the file size in SI units.
                    list.mapNotNull { entity ->
                        try {
                            transform(
                                DateUtils.formatDateTime(
                                    context,
                                    entity.date.timeInMillis,
                                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
                                ) + "  \u2022  " + humanReadableByteCountSI(
                                    pdfFilesManager.getFile(entity).length()
                                ),
                                entity,
                                dataVersion
                            )
                        } catch (e: Exception) {
                            // An entity whose mapping throws is logged and dropped, and mapNotNull
                            // also drops null results from transform, so the list can be shorter
                            // than the store's.
                            Timber.i(e)
                            null
                        }
                    }
                }
            }
    }

    /**
     * Keys are localized labels, and entries keep insertion order: name, path, last modified,
     * size.
     */
    override fun getFileMetaData(entity: PdfEntity) = runCatching {
        val data = mutableMapOf<String, String>()
        val labelFileName =
            res.getString(pdf.scanner.editor.cam.R.string.lbl_file_name)
        val labelPathName = res.getString(pdf.scanner.editor.cam.R.string.lbl_path)
        val labelLastModified =
            res.getString(pdf.scanner.editor.cam.R.string.lbl_last_modified)
        val labelSize =
            res.getString(pdf.scanner.editor.cam.R.string.lbl_size)
        // Uses updateDate, while the subtitle built in fetch shows the entity's date.
        val lastModified = DateUtils.formatDateTime(
            context,
            entity.updateDate.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_TIME
        )
        val file = pdfFilesManager.getFile(entity)
        val size = humanReadableByteCountSI(file.length())
        data[labelFileName] = entity.name
        data[labelPathName] = file.absolutePath
        data[labelLastModified] = lastModified
        data[labelSize] = size
        // Returned as a read-only copy; if two labels resolve to the same text, the later value
        // replaces the earlier one.
        data.toMap()
    }.onFailure { if (it is CancellationException) throw it }
}
