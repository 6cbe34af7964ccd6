/*
 * Exercises DocumentsRepositoryImpl and PdfService on real collaborators built by hand from
 * ScannerModule's providers, with every file written to the app cache. Fixtures make solid-colour
 * PNGs and blank PDFBox documents, optionally encrypted. import drains the repository's flow and
 * fetches the single stored entity it yields. The password callback records each file name it is
 * asked for, so tests can tell whether a password was requested and for which file. Results are
 * checked by page count through PdfiumRenderer and by opening files with PDFBox.
 */
package pdf.scanner.editor.cam.data

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.opencv.android.OpenCVLoader
import pdf.scanner.editor.cam.ScannerModule
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.service.analytics.AnalyticsServiceImpl
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.engine.pdf.PdfWatermarkStamper
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher
import pdf.scanner.editor.storage.entity.PdfEntity

/**
 * The documents jobs through the app's own DocumentsRepository and PdfService, wired the way
 * ScannerModule and the Hilt component wire them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DocumentsRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val module = ScannerModule()
    /**
     * One store instance is shared by the service, the repository and the test, so an entity
     * written through one is seen through the others.
     */
    private val store = module.providesStoreDataSource(module.providesStoreModule(context))
    private val filesManager = PdfFilesManager(context)
    private val userService = UserService(context)
    private val analytics = AnalyticsServiceImpl(context, userService)
    private val contentFetcher = module.providesContentFetcher(context)
    private val imageFetcher = ImageFetcher(context, contentFetcher, analytics)
    /**
     * The same backend factory feeds both the backend manager and the air gate service.
     */
    private val backendFactory = module.getBackendFactory(context, imageFetcher, userService)
    private val pdfService = PdfService(
        context, filesManager, store, module.providesBackendManager(backendFactory), contentFetcher,
        SettingsManager(context), imageFetcher
    )
    private val repository = DocumentsRepositoryImpl(
        context, module.providesResources(context), filesManager, store, userService, pdfService,
        analytics, module.providesAirGateService(backendFactory)
    )

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private val askedFor = mutableListOf<String>()
    /**
     * Gives the same password for every file and appends the file name on each request. A null
     * password means the caller has none.
     */
    private fun answering(password: String?) = object : PdfRequestPassword {
        override suspend fun requestPassword(uri: Uri, fileName: String): String? =
            password.also { askedFor += fileName }
    }

    @Before
    fun setUp() {
        // as ScannerApplication.onCreate does
        OpenCVLoader.initDebug()
        // The shadow MimeTypeMap is given png and pdf so that file URIs can be typed by their
        // extension.
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("png", "image/png")
            addExtensionMimeTypeMapping("pdf", "application/pdf")
        }
    }

    private fun image(name: String, color: Int): Uri {
        // A 300 x 400 solid-colour image. PNG is lossless, so the quality argument does not change
        // it.
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val file = File(context.cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Blank pages at PDFBox's default size. When a password is given it is the user password, so
     * the file cannot be opened without it.
     */
    private fun pdf(name: String, pages: Int, password: String? = null): Uri {
        val file = File(context.cacheDir, name)
        PDDocument().use { doc ->
            repeat(pages) { doc.addPage(PDPage()) }
            if (password != null) {
                doc.protect(StandardProtectionPolicy("owner", password, AccessPermission()).apply { encryptionKeyLength = 128 })
            }
            doc.save(file)
        }
        return Uri.fromFile(file)
    }

    /**
     * toList collects the whole flow, so the import has finished before the entity is read. single
     * fails on zero or several successes, so several URIs must yield exactly one document. The !!
     * fails the test if the id has no row.
     */
    private fun import(uris: List<Uri>, request: PdfRequestPassword): PdfEntity = runBlocking {
        val results = repository.import(uris, request).toList()
        val id = results.filterIsInstance<Resource.Success<Long>>().single().data
        store.getEntity(id).first()!!
    }

    /**
     * Page count as the app's own renderer sees it, which also shows that the given password opens
     * the file.
     */
    private fun pages(file: File, password: String? = null) =
        PdfiumRenderer(context, file.readBytes(), password).use { it.pageCount }

    @Test
    fun importsTwoImagesAndAPdfIntoOneNewPdf() {
        // Each image gives one page and the PDF adds two, so 1 + 1 + 2 = 4. No input is protected,
        // so the entity has no password and the callback is never called.
        val entity = import(
            listOf(image("red.png", Color.RED), image("blue.png", Color.BLUE), pdf("two-pages.pdf", 2)),
            answering(null)
        )
        assertEquals(4, pages(filesManager.getFile(entity)))
        assertNull(entity.pwd)
        assertTrue(askedFor.isEmpty())
    }

    @Test
    fun importsAProtectedPdfWithTheGivenPassword() {
        val entity = import(listOf(pdf("locked.pdf", 3, password = "secret")), answering("secret"))
        // The recorded name is the file name without its .pdf extension.
        assertEquals(listOf("locked"), askedFor)
        assertEquals(3, pages(filesManager.getFile(entity)))
    }

    /** A provider whose files have a size but no display name. */
    class NamelessProvider : ContentProvider() {
        private fun file(uri: Uri) = File(context!!.cacheDir, uri.lastPathSegment!!)
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/pdf"
        /**
         * Only the SIZE column is returned, so no DISPLAY_NAME is available. The test still
         * expects the name "locked", the URI's last segment without its extension.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).length())) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun asksThePasswordOfAProtectedPdfFromAProviderWithoutNames() {
        // Registers the provider under the authority that the URI below uses.
        Robolectric.setupContentProvider(NamelessProvider::class.java, "nameless")
        // Written to the cache under the name the URI's last segment points at. The returned file
        // URI is not used.
        pdf("locked.pdf", 3, password = "secret")
        val entity = import(listOf(Uri.parse("content://nameless/locked.pdf")), answering("secret"))
        assertEquals(listOf("locked"), askedFor)
        assertEquals(3, pages(filesManager.getFile(entity)))
    }

    @Test
    fun aCopyKeepsTheProtectionOfItsSource() = runBlocking {
        val plain = import(listOf(pdf("dup.pdf", 2)), answering(null))
        // A plain source duplicated with an empty password gives an unencrypted copy. The cast
        // throws if duplicate returns anything other than a success.
        val plainCopy = repository.duplicate(filesManager.getFile(plain), "") as Resource.Success<Long>
        Loader.loadPDF(filesManager.getFile(store.getEntity(plainCopy.data).first()!!)).use { assertFalse(it.isEncrypted) }

        // setOwnerPassword returns the entity of the protected file, which is then duplicated with
        // the same password.
        val locked = pdfService.setOwnerPassword(plain, "1234")
        val lockedCopy = repository.duplicate(filesManager.getFile(locked), "1234") as Resource.Success<Long>
        val copy = filesManager.getFile(store.getEntity(lockedCopy.data).first()!!)
        Loader.loadPDF(copy, "1234").use { assertTrue(it.isEncrypted) }
        assertEquals(2, pages(copy, "1234"))
    }

    @Test
    fun renamesAndDeletesADocument() = runBlocking {
        val entity = import(listOf(pdf("one.pdf", 1)), answering(null))
        val file = filesManager.getFile(entity)

        assertTrue(repository.rename(entity, "Contract").isSuccess)
        // The stored name is exactly the new name, with no extension added.
        assertEquals("Contract", store.getEntity(entity.id).first()!!.name)

        // The file was resolved before the delete, because the entity's row is gone afterwards.
        assertTrue(repository.delete(entity).isSuccess)
        assertNull(store.getEntity(entity.id).first())
        assertFalse(file.exists())
    }

    @Test
    fun setsAndRemovesAPassword() = runBlocking {
        val entity = import(listOf(pdf("plain.pdf", 2)), answering(null))

        val locked = pdfService.setOwnerPassword(entity, "1234")
        // The password is kept on the entity row as well as in the file.
        assertEquals("1234", store.getEntity(entity.id).first()!!.pwd)
        Loader.loadPDF(filesManager.getFile(locked), "1234").use { assertTrue(it.isEncrypted) }
        assertEquals(2, pages(filesManager.getFile(locked), "1234"))

        // An empty password removes the protection and sets pwd to null, not to an empty string.
        val unlocked = pdfService.setOwnerPassword(locked, "")
        assertNull(store.getEntity(entity.id).first()!!.pwd)
        Loader.loadPDF(filesManager.getFile(unlocked)).use { assertFalse(it.isEncrypted) }
        assertEquals(2, pages(filesManager.getFile(unlocked)))
    }

    @Test
    fun stampsAWatermark() {
        val entity = import(listOf(pdf("draft.pdf", 1)), answering(null))
        val stamped = ByteArrayOutputStream()
        filesManager.getFile(entity).inputStream().use {
            // entity.pwd is null for this import. The stamped copy goes to memory, and the stored
            // file is only read.
            PdfWatermarkStamper(entity.pwd, it, stamped).makeStamp("CONFIDENTIAL")
        }
        // the stamp is drawn at 45 degrees, so the stripper breaks its words across lines
        val text = Loader.loadPDF(stamped.toByteArray()).use { PDFTextStripper().getText(it) }
        // Whitespace is removed so the letters match even when split across lines. The full text
        // serves as the failure message.
        assertTrue(text, text.filterNot { it.isWhitespace() }.contains("CONFIDENTIAL"))
    }
}
