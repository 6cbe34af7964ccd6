/*
 * Turns PDFs and HTML into other outputs as cold Flows of Resource states that run on
 * Dispatchers.IO and, on every exit path, finish with a Loading(false) emitted by onCompletion.
 * Source bytes are read whole into memory from a content Uri. A protected PDF goes through
 * getPassword, which keeps prompting through the request object until PdfService accepts the
 * password. Document conversions pass bytes to BackendManager and write the result to a Uri
 * supplied by UiRequest, while image export renders each page with PdfiumRenderer into MediaStore.
 * Exceptions thrown upstream are mapped to a Resource by ExceptionHandler in catch.
 */
package pdf.scanner.editor.cam.data

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.ExceptionHandler
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.util.getFileName
import pdf.scanner.editor.cam.base.util.getIncrementalProgressJob
import pdf.scanner.editor.cam.domain.ConverterRepository
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.domain.UiRequest
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.render.PdfiumRenderer

class ConverterRepositoryImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val res: StringResources,
    private val pdfService: PdfService,
    private val backendManager: BackendManager
) : ConverterRepository {

    /**
     * Returns null only when the resolver yields no stream; otherwise the whole content is loaded
     * into memory and the stream is closed by use.
     */
    private fun uriToBytes(context: Context, uri: Uri): ByteArray? {
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: return null
        return inputStream.use { it.source().buffer().readByteArray() }
    }

    override fun pdfToImages(
        inputUri: Uri,
        format: Format,
        request: PdfRequestPassword
    ): Flow<Resource<String>> {
        return flow {
            // An unsupported format emits Failure before any Loading(true), and onCompletion still
            // follows it with Loading(false).
            if (format !== Format.PNG && format !== Format.JPEG) {
                emit(Resource.Failure("Image format is not supported"))
                return@flow
            }
            emit(Resource.Loading(true))
            // A missing stream becomes an exception, which the catch below turns into a Resource.
            val byteArray = uriToBytes(context, inputUri)
                ?: throw NullPointerException("Can't read the uri")
            // The fallback random name is only used for the password prompt, since this path names
            // its images by page number.
            val fileName = context.getFileName(inputUri)
                ?: java.util.UUID.randomUUID().toString()
            val password = getPassword(request, fileName, inputUri, byteArray)
            // The password is handed to the renderer as is; no decrypted copy is made here, unlike
            // pdfToDocuments.
            saveImagesFromPdf(byteArray, password, format)
            emit(Resource.Success(res.getString(R.string.label_exported)))
        }.catch {
            emit(ExceptionHandler().invoke(it, res))
        }.onCompletion {
            // Runs after success, the early format return or an exception handled by catch, so
            // observers always see loading end.
            emit(Resource.Loading(false))
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun getPassword(
        requestPassword: PdfRequestPassword, fileName: String, uri: Uri, byteArray: ByteArray
    ): String? {
        val isProtected = pdfService.checkIsDocumentProtected(byteArray)
        if (!isProtected) return null
        var password: String? = null
        // A document flagged as protected may still open with no password, in which case the user
        // is never prompted.
        if (pdfService.checkPassword(byteArray, password)) return password
        // Keep asking the user until the entered password opens the document
        do {
            password = requestPassword.requestPassword(
                uri, fileName
            )
        } while (!pdfService.checkPassword(byteArray, password))
        return password
    }

    private suspend fun removePasswordIfAvailable(
        password: String?, sourceBytes: ByteArray
    ): ByteArray {
        // A null or empty password returns the same array unchanged, with no copy made.
        return if (password.isNullOrEmpty()) sourceBytes else {
            val outputStream = ByteArrayOutputStream()
            pdfService.removePassword(sourceBytes.inputStream(), outputStream, password)
            val decodedBytes = outputStream.toByteArray()
            decodedBytes
        }
    }

    override fun pdfToDocuments(
        inputUri: Uri, format: Format, request: UiRequest
    ): Flow<Resource<Uri>> {
        return channelFlow {
            // In this flow, 0f marks the starting progress and -1f in onCompletion marks the end.
            send(Resource.Loading(true, 0f))

            coroutineScope {
                // The finally below cancels and joins this job on every exit: success, either
                // early return or an exception.
                val incrementalJob = this@channelFlow.getIncrementalProgressJob()
                try {
                    val byteArray = uriToBytes(context, inputUri)
                        ?: throw NullPointerException("Can't read the uri")
                    val fileName = context.getFileName(inputUri)
                        ?: java.util.UUID.randomUUID().toString()
                    // The request must also implement PdfRequestPassword; otherwise the cast
                    // throws and catch reports the error.
                    val password = getPassword(request as PdfRequestPassword, fileName, inputUri, byteArray)
                    // The backend receives the decrypted bytes, so it never needs the password.
                    val decodedBytes = removePasswordIfAvailable(password, byteArray)
                    val outputArr = when (format) {
                        Format.DOCX,
                        Format.EPUB,
                        Format.FB2 -> {
                            // The target extension comes first and the source extension second.
                            backendManager.convert(
                                decodedBytes,
                                format.ext,
                                Format.PDF.ext,
                                fileName
                            )
                        }
                        else -> {
                            // The format is only checked here, after the source has been read and
                            // unlocked, so an unsupported format still prompts for a password.
                            send(Resource.Failure("mime is not supported"))
                            return@coroutineScope
                        }
                    }
                    // The replacement is case-sensitive and affects every occurrence, so a name
                    // without the exact lowercase match keeps its old extension.
                    val outputFileName = fileName.replace(".${Format.PDF.ext}", ".${format.ext}")
                    // A null Uri means the UI gave no destination, which is reported as a Failure
                    // rather than thrown.
                    val documentUri = request.getDocumentUriToSave(format.mime, outputFileName)
                    if (documentUri == null) {
                        send(Resource.Failure("Document storage is not provided"))
                        return@coroutineScope
                    }
                    // If openOutputStream returns null, nothing is written but Success is still
                    // sent.
                    context.contentResolver.openOutputStream(documentUri)?.use { stream ->
                        stream.sink().buffer().apply {
                            writeAll(outputArr.inputStream().source().buffer())
                            flush()
                        }
                    }
                    send(Resource.Success(documentUri))
                } finally {
                    incrementalJob.cancelAndJoin()
                }
            }
        }.catch {
            // Exceptions from the conversion, the cast or the file write end up here as a single
            // emitted Resource.
            emit(ExceptionHandler().invoke(it, res))
        }.onCompletion {
            emit(Resource.Loading(false, -1f))
        }.flowOn(Dispatchers.IO)
    }

    override fun htmlToDocuments(
        html: String,
        outFileName: String,
        outFormat: Format,
        request: UiRequest
    ): Flow<Resource<Uri>> {
        return channelFlow {
            send(Resource.Loading(true, 0f))

            coroutineScope {
                val incrementalJob = this@channelFlow.getIncrementalProgressJob()
                try {
                    // The HTML is sent to the backend as UTF-8 bytes.
                    val byteArray = html.toByteArray(Charsets.UTF_8)
                    // The extension is always appended, so the caller passes a bare name.
                    val fullOutFileName = "$outFileName.${outFormat.ext}"
                    val outputArr = when (outFormat) {
                        // PDF is accepted here as a target, unlike pdfToDocuments, where it is
                        // only ever the source.
                        Format.PDF,
                        Format.DOCX,
                        Format.EPUB,
                        Format.FB2 -> {
                            backendManager.convert(
                                byteArray,
                                outFormat.ext,
                                Format.HTML.ext,
                                fullOutFileName
                            )
                        }
                        else -> {
                            send(Resource.Failure("mime is not supported"))
                            return@coroutineScope
                        }
                    }

                    // The full name, extension included, is used both for conversion and as the
                    // saved file name.
                    val documentUri = request.getDocumentUriToSave(outFormat.mime, fullOutFileName)
                    if (documentUri == null) {
                        send(Resource.Failure("Document storage is not provided"))
                        return@coroutineScope
                    }
                    context.contentResolver.openOutputStream(documentUri)?.use { outputStream ->
                        outputStream.sink().buffer().apply {
                            writeAll(outputArr.inputStream().source().buffer())
                            flush()
                        }
                    }
                    send(Resource.Success(documentUri))
                } finally {
                    incrementalJob.cancelAndJoin()
                }
            }
        }.catch {
            emit(ExceptionHandler().invoke(it, res))
        }.onCompletion {
            emit(Resource.Loading(false, -1f))
        }.flowOn(Dispatchers.IO)
    }

    private suspend fun saveImagesFromPdf(byteArray: ByteArray, password: String?, format: Format) =
        withContext(NonCancellable) {
            PdfiumRenderer(context, byteArray, password, 270).use { pdfiumRenderer ->
                val totalPages = pdfiumRenderer.pageCount
                val contentResolver = context.contentResolver
                // From Android Q onward, images go to the primary external volume's collection;
                // older versions use the legacy external URI.
                val imagesCollection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                // Pages are written last to first, so a 3-page PDF inserts "PDF Page 3", then "PDF
                // Page 2", then "PDF Page 1", because the index i is zero-based.
                for (i in totalPages - 1 downTo 0) {
                    val imageBytes = if (format === Format.PNG)
                        pdfiumRenderer.getPNGData(i, true)
                    else pdfiumRenderer.getJPEGData(i, 82, true)
                    val imageDetails = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, "PDF Page ${i + 1}.${format.ext}")
                    }
                    // A null insert result skips that page silently, and the remaining pages
                    // continue.
                    val imageUri = contentResolver.insert(imagesCollection, imageDetails)
                    if (imageUri != null) {
                        imageBytes.inputStream().source().buffer().let { inputSource ->
                            val outputStream = contentResolver.openOutputStream(imageUri)!!
                            outputStream.use { stream ->
                                stream.sink().buffer().apply {
                                    writeAll(inputSource)
                                    flush()
                                }
                            }

                        }
                    }
                }
            }
        }
}
