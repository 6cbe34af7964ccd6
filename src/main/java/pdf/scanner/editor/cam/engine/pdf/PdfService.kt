/*
 * Handles stored PDF documents: it creates them, re-encodes them with a new password or
 * compression level, extracts single pages, sends documents to a backend for format conversion,
 * exports pages as JPEG images and imports images, other files and PDFs into a PdfBuilder. Most
 * operations follow the same path. They read the entity's file through pdfFilesManager, rebuild
 * the document in memory with PdfBuilder, then overwrite the file and update the entity through
 * storeDataSource. Heavy work is moved off the caller's thread onto Dispatchers.IO or the Parallel
 * render and PDF dispatchers. insertPdf is the single place where new records are stored, and it
 * also counts created PDFs.
 */
package pdf.scanner.editor.cam.engine.pdf

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.net.toFile
import com.elrono.show.billing.fetcher.ContentFetcher
import com.itextpdf.kernel.exceptions.BadPasswordException
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.ReaderProperties
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import okio.source
import pdf.scanner.editor.cam.base.IdGenerator
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.util.getFileMimeType
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.engine.PageSize
import pdf.scanner.editor.cam.engine.toByteArray
import pdf.scanner.editor.cam.engine.toFile
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.pro.backend.Format
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel

/**
 * Stateless apart from the lazily created date formatter, so the injected collaborators hold all
 * files, records and settings.
 */
class PdfService @Inject constructor(
    @ApplicationContext private val context: Context,
    val pdfFilesManager: PdfFilesManager,
    private val storeDataSource: StoreDataSource,
    private val backendManager: BackendManager,
    private val contentFetcher: ContentFetcher,
    private val settingsManager: SettingsManager,
    private val imageFetcher: ImageFetcher
) {
    /**
     * Formats day, month, year, hour, minute, second and millisecond separated by underscores, in
     * the device's default locale, so generated names sort by creation time within a day only
     * after the date part.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("dd_MM_yyyy_HH_mm_ss.SSS", Locale.getDefault())
    }

    /**
     * Two calls within the same millisecond return the same name, because the timestamp is the
     * only varying part.
     */
    fun makeNextVisibleName(): String {
        return String.format(
            "%s_%s.pdf",
            "ralberex_scan",
            dateFormat.format(Date())
        )
    }

    fun makeNextPdfFile(): File {
        return pdfFilesManager.getFile(IdGenerator.generate() + ".pdf")
    }

    /**
     * Only the last path segment is kept and its last extension is replaced, so "dir/scan.jpg"
     * becomes "scan.pdf" inside the PDF directory.
     */
    fun makeNextPdfFile(fileName: String): File {
        return pdfFilesManager.getFile(
            File(fileName).nameWithoutExtension + ".pdf"
        )
    }

    /**
     * Opens the source with the given password as UTF-8 bytes and a writer on output, then the
     * empty use block closes the document, which writes the whole document to output; a wrong
     * password fails while the document is being constructed, before anything is written.
     */
    suspend fun removePassword(source: InputStream, output: OutputStream, password: String): Unit =
        withContext(Dispatchers.IO) {
            PdfDocument(
                PdfReader(
                    source,
                    ReaderProperties().setPassword(password.toByteArray(StandardCharsets.UTF_8))
                ),
                PdfWriter(output)
            ).use {  }
            output.flush()
        }

    /**
     * Stores the record first so that the id returned by insertPdf replaces the placeholder 0 in
     * the returned entity, then writes the bytes to the file that pdfFilesManager resolves for
     * that entity.
     */
    suspend fun makePdf(
        bytes: ByteArray,
        name: String,
        pwd: String?,
        compressionLevel: CompressionLevel
    ) = withContext(Dispatchers.IO) {
        val pdfFile = PdfEntity(
            id = 0L,
            name = name,
            pwd = pwd,
            realFileName = IdGenerator.generate() + ".pdf",
            compressionLevel = compressionLevel,
            date = Calendar.getInstance(),
            updateDate = Calendar.getInstance()
        ).let { insertPdf(it).let { id -> it.copy(id = id) } }

        bytes.toFile(pdfFilesManager.getFile(pdfFile))

        return@withContext pdfFile
    }

    /**
     * Copies the single selected page into a new PDF with no user password and maximum
     * compression, so the backend receives just that page in a form it can open without the
     * document's password.
     */
    suspend fun convertPageTo(
        pdfEntity: PdfEntity,
        page: Int,
        pdfConversion: PdfConversion
    ): ByteArray =
        withContext(Dispatchers.IO) {
            val pdfFile = pdfFilesManager.getFile(pdfEntity)
            val pdfBytes = ByteArrayOutputStream().use {
                PdfBuilder(
                    output = it,
                    userPassword = null,
                    compressionLevel = CompressionLevel.MAX
                ).apply {
                    importPage(
                        bytes = pdfFile.toByteArray(),
                        password = pdfEntity.pwd,
                        selectedPage = page
                    )
                    build()
                }

                // Closing a ByteArrayOutputStream has no effect, so toByteArray on the next line
                // still returns everything the builder wrote.
                it.close()

                it.toByteArray()
            }

            // DOCX has its own backend call, and the other formats pass an extension and the
            // entity name without its extension as the title, for example "Report.pdf" becomes
            // "Report".
            when (pdfConversion) {
                PdfConversion.DOCX -> backendManager.convertToDocx(pdfBytes)
                PdfConversion.EPUB ->backendManager.convert(pdfBytes, "epub", null, File(pdfEntity.name).nameWithoutExtension)
                PdfConversion.FB2 -> backendManager.convert(pdfBytes, "fb2", null, File(pdfEntity.name).nameWithoutExtension)
                PdfConversion.PPTX -> backendManager.convert(pdfBytes, "pptx", null, File(pdfEntity.name).nameWithoutExtension)
            }
        }

    suspend fun convertTo(
        pdfEntity: PdfEntity,
        pdfConversion: PdfConversion
    ): ByteArray =
        withContext(Dispatchers.IO) {
            val pdfFile = pdfFilesManager.getFile(pdfEntity)

            // Protected documents are rewritten without a user password at maximum compression
            // before upload, and unprotected files are sent exactly as stored.
            val pdfBytes = if (pdfEntity.pwd != null) {
                val baos = ByteArrayOutputStream().use {
                    PdfBuilder(
                        output = it,
                        userPassword = null,
                        compressionLevel = CompressionLevel.MAX
                    ).apply {
                        importPages(pdfFile.toByteArray(), pdfEntity.pwd)
                        build()
                    }

                    it.close()

                    it.toByteArray()
                }

                baos
            } else {
                pdfFile.toByteArray()
            }

            when (pdfConversion) {
                PdfConversion.DOCX -> backendManager.convertToDocx(pdfBytes)
                PdfConversion.EPUB ->backendManager.convert(pdfBytes, Format.EPUB.ext, null, File(pdfEntity.name).nameWithoutExtension)
                PdfConversion.FB2 -> backendManager.convert(pdfBytes, Format.FB2.ext, null, File(pdfEntity.name).nameWithoutExtension)
                PdfConversion.PPTX -> backendManager.convert(pdfBytes, "pptx", null, File(pdfEntity.name).nameWithoutExtension)
            }
        }


    /**
     * Keeps the existing password while re-encoding at the new level, then saves the new level on
     * the record.
     */
    suspend fun setCompressionLevel(pdfEntity: PdfEntity, toCompressionLevel: CompressionLevel): Unit =
        withContext(Dispatchers.IO) {
            val pdfFile = pdfFilesManager.getFile(pdfEntity)

            val baos = ByteArrayOutputStream().use {
                PdfBuilder(
                    output = it,
                    userPassword = pdfEntity.pwd,
                    compressionLevel = toCompressionLevel
                ).apply {
                    importPages(pdfFile.toByteArray(), pdfEntity.pwd)
                    build()
                }

                it.toByteArray()
            }

            // The file is overwritten only after the whole document has been built in memory, so a
            // failure while importing or building leaves the stored file unchanged.
            baos.toFile(pdfFile)

            storeDataSource.update(
                pdfEntity.copy(compressionLevel = toCompressionLevel)
            )
        }

    /**
     * The new password is applied as the builder's userPassword. The old password, taken from the
     * entity, is used to open the current file.
     */
    suspend fun setOwnerPassword(pdfEntity: PdfEntity, toPassword: String): PdfEntity =
        withContext(Dispatchers.IO) {
            val pdfFile = pdfFilesManager.getFile(pdfEntity)

            val baos = ByteArrayOutputStream().use {
                val pwd = toPassword.ifEmpty { null }

                PdfBuilder(
                    output = it,
                    userPassword = pwd,
                    compressionLevel = pdfEntity.compressionLevel
                ).apply {
                    importPages(pdfFile.toByteArray(), pdfEntity.pwd)
                    build()
                }

                it.close()

                it.toByteArray()
            }

            baos.toFile(pdfFile)

            val toPdfEntity = pdfEntity.copy(pwd = toPassword.ifEmpty { null })

            storeDataSource.update(
                toPdfEntity
            )

            return@withContext toPdfEntity
        }

    /**
     * Pages are appended in order: all pages of first, then each document of docToAdd in array
     * order. The output is protected with pwd at the given compression level.
     */
    suspend fun concatPdf(
        first: ByteArray,
        pwd: String?,
        compressionLevel: CompressionLevel,
        docToAdd: Array<ByteArray>
    ): ByteArray =
        ByteArrayOutputStream().use {
            PdfBuilder(
                it,
                pwd,
                compressionLevel
            ).apply {
                importPages(
                    first,
                    pwd
                )
                // Added documents are opened with a null password, so each must open without a
                // password.
                docToAdd.forEach { docBytes ->
                    importPages(
                        docBytes,
                        null
                    )
                }
                build()
            }

            it.toByteArray()
        }

    /**
     * Renders every page and saves each as a separate JPEG in the shared Pictures collection; the
     * renderer is closed in finally whether export succeeds or fails.
     */
    suspend fun savePagesAsJPEG(
        pdfEntity: PdfEntity
    ): Unit = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        val pdfFile = pdfFilesManager.getFile(pdfEntity)

        // Stays null if the PdfiumRenderer constructor throws, which is why the finally block uses
        // a safe call.
        var renderer: PdfiumRenderer? = null

        try {
            renderer = PdfiumRenderer(
                context,
                Uri.fromFile(pdfFile),
                pdfEntity.pwd,
                270
            )

            // repeat passes zero-based indices, so a three-page document named "Scan" is exported
            // as "Scan_0", "Scan_1" and "Scan_2".
            repeat(renderer.pageCount) {
                val imgData = renderer.getJPEGData(it, 100, false)
                pdfFilesManager.export(
                    inputStream = ByteArrayInputStream(imgData),
                    displayName = pdfEntity.name + "_" + it,
                    mimeType = "image/jpeg",
                    dir = Environment.DIRECTORY_PICTURES,
                    savingUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            }
        } catch (ex: Exception) {
            // Rendering or export errors stop the export and reach the caller
            throw ex
        } finally {
            renderer?.close()
        }
    }

    /**
     * Extracts one page into a new unprotected PDF with default compression and copies it into the
     * content URI chosen by the caller.
     */
    suspend fun writePageTo(
        pdfEntity: PdfEntity,
        writeTo: Uri,
        page: Int
    ): Unit = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        val pdfBytes = pdfFilesManager.getFile(pdfEntity).toByteArray()

        val pageBytes = ByteArrayOutputStream().use {
            PdfBuilder(
                output = it,
                userPassword = null,
                compressionLevel = CompressionLevel.DEFAULT
            ).apply {
                importPage(
                    bytes = pdfBytes,
                    password = pdfEntity.pwd,
                    selectedPage = page
                )
                build()
            }

            it.close()

            it.toByteArray()
        }

        // A null stream from the content resolver becomes an IllegalStateException; the buffered
        // sink's use block closes the opened output stream after the copy.
        ByteArrayInputStream(pageBytes).use { bais ->
            val os: OutputStream = context.contentResolver.openOutputStream(writeTo)
                ?: throw IllegalStateException("Can't open output stream")
            os.sink().buffer().use {
                it.writeAll(bais.source().buffer())
                it.flush()
            }
        }
    }

    /**
     * Adds each image after the existing pages as an A4 page, keeping the document's password and
     * compression level. imageFetcher must be a BytesImageFetcher, otherwise the cast throws
     * ClassCastException.
     */
    suspend fun addImagesUris(
        pdfEntity: PdfEntity,
        uris: List<Uri>
    ): Unit = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        val pdfFile = pdfFilesManager.getFile(pdfEntity)

        val pdfBytes = ByteArrayOutputStream().use { bos ->
            val pdfBuilder = PdfBuilder(
                bos,
                pdfEntity.pwd,
                pdfEntity.compressionLevel
            ).apply {
                // The existing pages are imported before any image, so the new pages come last in
                // the order the URIs are listed.
                importPages(pdfFile.toByteArray(), pdfEntity.pwd)
            }

            uris.forEach {
                pdfBuilder.addImage((imageFetcher as BytesImageFetcher).getImageResizedBytes(it), PageSize.A4)
            }

            pdfBuilder.build()

            bos.toByteArray()
        }

        pdfBytes.toFile(pdfFile)

        storeDataSource.update(pdfEntity)
    }

    /**
     * Returns true when the reader reports encryption or when opening requires a password it was
     * not given (BadPasswordException). Other failures, such as bytes that are not a PDF,
     * propagate to the caller.
     */
    suspend fun checkIsDocumentProtected(
        byteArray: ByteArray,
    ): Boolean =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val byteInputStream = ByteArrayInputStream(byteArray)
                val reader = PdfReader(byteInputStream)
                val doc = PdfDocument(reader)

                reader.isEncrypted.also {
                    byteInputStream.close()
                    doc.close()
                    reader.close()
                }
            } catch (ex: BadPasswordException) {
                true
            }
        }

    /**
     * With a password, any successful open returns true and a BadPasswordException returns false.
     * With a null password, the result is reader.isEncrypted, so an unencrypted file gives false
     * and a file encrypted but openable without a password gives true.
     */
    suspend fun checkPassword(
        pdfBytes: ByteArray,
        password: String?
    ): Boolean =
        withContext(Dispatchers.IO) {
            return@withContext try {
                val byteInputStream = ByteArrayInputStream(pdfBytes)
                val reader = if (password != null) PdfReader(
                    byteInputStream,
                    ReaderProperties().setPassword(
                       password.toByteArray(StandardCharsets.UTF_8)
                    )
                ) else PdfReader(byteInputStream)
                val doc = PdfDocument(reader)

                reader.isEncrypted.also {
                    byteInputStream.close()
                    doc.close()
                    reader.close()

                    if (password != null) {
                        return@withContext true
                    }
                }
            } catch (ex: BadPasswordException) {
                false
            }
        }

    /**
     * Routes by MIME type: images become A4 pages, PDFs are imported directly with a password
     * asked for when needed, and every other type, including an unknown (null) MIME type, is
     * converted by the backend first.
     */
    suspend fun importToPdf(
        pdfBuilder: PdfBuilder,
        uri: Uri,
        pdfRequestPassword: PdfRequestPassword
    ): Unit = withContext(Parallel.PDF_DISPATCHER) {
        val mimeType = context.getFileMimeType(uri)

        when {
            mimeType != "application/pdf" -> {
                when {
                    mimeType?.contains("image/") == true -> {
                        try {
                            val resizedBytes = (imageFetcher as BytesImageFetcher).getImageResizedBytes(uri)
                            pdfBuilder.addImage(
                                resizedBytes,
                                PageSize.A4,
                            )
                        } catch (ex: Exception) {
                            // Any failure to load or add the image reaches the caller as an
                            // IllegalStateException wrapping the original cause.
                            throw IllegalStateException(ex)
                        }
                    }
                    else -> {
                        val byteArrayOutputStream = ByteArrayOutputStream()

                        // The backend writes the converted PDF into the in-memory buffer, which is
                        // then imported without a password.
                        backendManager.import(
                            uri,
                            byteArrayOutputStream,
                        )

                        // import usual file
                        pdfBuilder.importPages(byteArrayOutputStream.toByteArray(), null)

                        byteArrayOutputStream.close()
                    }
                }
            }
            else -> {
                // import pdf file
                val pdfStream: InputStream =
                    context.contentResolver.openInputStream(uri)
                        ?: throw IllegalStateException("Can't open input stream")

                val byteArrayOutputStream = ByteArrayOutputStream()
                val sink = byteArrayOutputStream.sink().buffer()

                // The input stream is closed even if copying fails; the whole PDF is held in
                // memory because it is read twice, once for the protection check and once for the
                // import.
                try {
                    sink.writeAll(pdfStream.source().buffer())
                    sink.flush()
                } finally {
                    pdfStream.close()
                }

                val outBytes = byteArrayOutputStream.toByteArray()

                val isPasswordProtected = checkIsDocumentProtected(
                    outBytes
                )

                // The prompt gets a readable document name. For content URIs it is the display
                // name, falling back to the last path segment without extension. For file URIs it
                // is the file name without extension. For other schemes it is the text after the
                // last "/", so "x/y/report.pdf" gives "report.pdf".
                val password = if (isPasswordProtected) {
                    pdfRequestPassword.requestPassword(
                        uri, when (uri.scheme) {
                            "content" -> contentFetcher.getContentDetails(uri).displayName
                                ?: File(uri.lastPathSegment ?: "").nameWithoutExtension

                            "file" -> uri.toFile().nameWithoutExtension
                            else -> uri.toString().split("/").lastOrNull() ?: ""
                        }
                    )
                } else null

                sink.close()

                pdfBuilder.importPages(outBytes, password)
            }
        }
    }

    /**
     * Increments the count of created PDFs before inserting and returns the id assigned by
     * storeDataSource, which makePdf copies into its entity.
     */
    suspend fun insertPdf(pdfEntity: PdfEntity): Long {
        settingsManager.countOfPdfsMade.value = settingsManager.countOfPdfsMade.value + 1

        return storeDataSource.insert(
            pdfEntity
        )
    }
}
