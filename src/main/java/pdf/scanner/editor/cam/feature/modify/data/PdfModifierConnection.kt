/*
 * Holds one editable PDF session at a time. It opens either a stored document, reading its page
 * sizes through Pdfium and keeping the file's bytes, or a new unsaved entity, and then serves page
 * images and saves through injected delegates. Pages added before any open go into a temporary
 * session and are moved into the real one when open runs, after which the temporary session is
 * cleared. requireSession falls back to that temporary session, so the image getters work before
 * open. upsertChanges remembers the last saved entity and session version, and close resets this
 * state so another document can be opened.
 */
package pdf.scanner.editor.cam.feature.modify.data

import android.content.Context
import android.net.Uri
import android.util.Size
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import pdf.scanner.editor.cam.base.FileName
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.image.getScaledSize
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.engine.toByteArray
import pdf.scanner.editor.cam.feature.modify.domain.BytesImage
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierSession
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel

@Singleton
class PdfModifierConnection @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val dataSource: StoreDataSource,
    private val files: PdfFilesManager,
    private val getResizedImage: GetResizedPageImageDelegate,
    private val getOriginalImage: GetOriginalPageImageDelegate,
    private val saveModifiedPdf: SaveModifiedPdfDelegate,
    private val pdfService: PdfService
) : AutoCloseable {

    /**
     * Set by either open; replacePages does nothing while it is null.
     */
    private var containerPagesSize: Size? = null
    private var pdfEntity: PdfEntity? = null
    /**
     * Bytes of the opened file, passed to the image delegates so they can render pages from it;
     * null for a new document and after close.
     */
    var pdfBytes: ByteArray? = null
        private set

    // Collects pages added before a document is opened; they are moved into the session on open.
    private val tempSession = PdfModifierSession(
        containerPagesSize = Size(1920, 1080),
        _originalPages = mutableListOf(),
        password = null,
        compression = CompressionLevel.DEFAULT
    )
    /**
     * Non-null only between open and close, and both open overloads return early while it is set,
     * so calling open again without close has no effect.
     */
    var session: PdfModifierSession? = null
        private set

    val isOpen: Boolean get() = session != null

    /**
     * Zero means nothing has been saved by upsertChanges since construction or the last close;
     * otherwise it holds the session's modifiedVersion at that save.
     */
    private var lastSavedVersion: Int = 0
    private var lastSavedEntity: PdfEntity? = null

    /**
     * Prefers the entity returned by the last upsert, so later saves and renames follow the newest
     * saved copy.
     */
    val modifiedPdfEntity: PdfEntity? get() = lastSavedEntity ?: pdfEntity

    val requireSession: PdfModifierSession get() = session ?: tempSession

    /**
     * If the entity flow's first value is null, it returns without creating a session, and isOpen
     * stays false.
     */
    suspend fun open(pdfEntityId: Long, containerPagesSize: Size) = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        if (this@PdfModifierConnection.session != null) {
            return@withContext
        }
        ensureActive()
        val entity = dataSource.getEntity(pdfEntityId).first() ?: return@withContext
        val file = files.getFile(entity)
        this@PdfModifierConnection.containerPagesSize = containerPagesSize
        // Only the page sizes are computed here, each fitted into the container by getScaledSize;
        // the pixels are left to the image delegates, which read pdfBytes.
        val emptyPages = buildList {
            PdfiumRenderer(context, Uri.fromFile(file), entity.pwd, 70).use { renderer ->
                for (i in 0 until renderer.pageCount) {
                    val pageSize = renderer.getPageSize(i)
                    getScaledSize(
                        pageSize.width,
                        pageSize.height,
                        containerPagesSize.width,
                        containerPagesSize.height
                    ).let { size -> add(PdfModifierPage.PdfImpl(index = i, size = size)) }
                }
            }
        }
        pdfEntity = entity
        // Reads the whole file into memory.
        pdfBytes = file.toByteArray()
        this@PdfModifierConnection.session = PdfModifierSession(
            containerPagesSize = containerPagesSize,
            compression = entity.compressionLevel,
            _originalPages = emptyPages.toMutableList(),
            password = entity.pwd
        ).apply {
            // Pages queued in tempSession are moved into the new session, and tempSession is
            // cleared so they are not added a second time on a later open.
            tempSession.modifiedPages.forEach { addPage(it) }
            tempSession.clear()
        }
    }

    /**
     * Starts a new document: the entity gets id 0 and names from pdfService, and no file bytes are
     * kept, so its pages come only from tempSession or from pages added later.
     */
    suspend fun open(containerPagesSize: Size) = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        if (this@PdfModifierConnection.session != null) {
            return@withContext
        }
        ensureActive()
        pdfBytes = null

        this@PdfModifierConnection.containerPagesSize = containerPagesSize
        val visibleName = pdfService.makeNextVisibleName()
        val internalName = pdfService.makeNextPdfFile().name
        val entity = PdfEntity(
            0L,
            visibleName,
            null,
            internalName,
            CompressionLevel.DEFAULT,
            Calendar.getInstance(),
            Calendar.getInstance()
        )
        val session = PdfModifierSession(
            containerPagesSize = containerPagesSize,
            compression = entity.compressionLevel,
            _originalPages = mutableListOf(),
            password = entity.pwd
        ).apply {
            tempSession.modifiedPages.forEach { addPage(it) }
            tempSession.clear()
        }
        pdfEntity = entity
        this@PdfModifierConnection.session = session
    }



    suspend fun getResizedPageImage(
        position: Int,
        fitPageSize: Size,
        overrideEnhance: GraphEnhance? = null,
        useCrop: Boolean = true,
        useRotation: Boolean = true,
        useOverlays: Boolean = true,
    ): BytesImage? {
        // Returns null when the session has no page at this position.
        val page = requireSession.getPage(position) ?: return null
        return getResizedImage(
            page = page,
            pdfBytes = pdfBytes,
            pdfPwd = pdfEntity?.pwd,
            fitPageSize = fitPageSize,
            overrideEnhance = overrideEnhance,
            useCrop = useCrop,
            useRotation = useRotation,
            useOverlays = useOverlays
        )
    }

    suspend fun getOriginalPageImage(
        position: Int,
        overrideEnhance: GraphEnhance? = null,
        useCrop: Boolean = true,
        useRotation: Boolean = true,
        useOverlays: Boolean = true,
    ): ByteArray? {
        val page = requireSession.getPage(position) ?: return null
        return getOriginalImage(
            page = page,
            pdfFileBytes = pdfBytes,
            password = pdfEntity?.pwd,
            overrideEnhance = overrideEnhance,
            useCrop = useCrop,
            useRotation = useRotation,
            useOverlays = useOverlays
        )
    }

    /**
     * Pages for which the delegate returns null are skipped, so the list can be shorter than
     * modifiedPages and its indices may not match page positions.
     */
    suspend fun getOriginalPageImages(
        overrideEnhance: GraphEnhance? = null,
        useCrop: Boolean = true,
        useRotation: Boolean = true,
        useOverlays: Boolean = true,
    ): List<ByteArray> = buildList {
        requireSession.modifiedPages.forEach {
            getOriginalImage(
                page = it,
                pdfFileBytes = pdfBytes,
                password = pdfEntity?.pwd,
                overrideEnhance = overrideEnhance,
                useCrop = useCrop,
                useRotation = useRotation,
                useOverlays = useOverlays
            )?.let(::add)
        }
    }

    /**
     * Returns Success(null) without saving when nothing is open. Unlike upsertChanges, it always
     * saves from the entity that was first opened and leaves the lastSaved fields unchanged.
     */
    suspend fun saveChanges(toNewFile: Boolean): Resource<PdfEntity?> {
        val entity = pdfEntity ?: return Resource.Success(null)
        val session = session ?: return Resource.Success(null)
        return saveModifiedPdf(
            entity = entity,
            session = session,
            toNewFile = toNewFile,
            getImageBytes = {
                getOriginalImage(it, pdfBytes, pdfEntity?.pwd, useCrop = true, useRotation = true, useOverlays = true)
            }
        )
    }

    suspend fun upsertChanges(): Resource<PdfEntity?> {
        val session = session ?: return Resource.Success(null)
        // Skips a save when the session has not changed. For example, after a save at version 3 a
        // second call at version 3 returns the cached entity, and after an edit raises it to 4 the
        // document is saved again.
        if (lastSavedEntity != null && lastSavedVersion != 0 && lastSavedVersion == session.modifiedVersion) {
            return Resource.Success(lastSavedEntity)
        }
        // A new file is written on the first save and whenever the session's version has moved
        // past the last saved one.
        val toNewFile = lastSavedVersion == 0 || lastSavedVersion < session.modifiedVersion
        modifiedPdfEntity?.let { entity ->
            val result = saveModifiedPdf(
                entity = entity,
                session = session,
                toNewFile = toNewFile,
                getImageBytes = {
                    getOriginalImage(it, pdfBytes, entity.pwd, useCrop = true, useRotation = true, useOverlays = true)
                }
            )
            // Only a success that carries an entity updates the cache. After a failure the old
            // values remain, so the next call tries the save again.
            if (result is Resource.Success) {
                result.data?.let {
                    lastSavedEntity = it
                    lastSavedVersion = session.modifiedVersion
                }
            }
            return result
        }
        return Resource.Success(null)
    }


    /**
     * Returns an empty string when no entity exists.
     */
    fun getName() = modifiedPdfEntity?.name.orEmpty()

    /**
     * Renames the last saved entity if there is one, and otherwise the opened one. It returns an
     * empty string when neither exists, and an empty name leaves the entity as it is and returns
     * its current name.
     */
    suspend fun setName(name: String): String? {
        lastSavedEntity?.let { entity ->
            val result = setName(name, entity).also { lastSavedEntity = it }
            return result.name
        }
        val entity = pdfEntity ?: return ""
        val result = setName(name, entity).also { pdfEntity = it }
        return result.name
    }

    /**
     * The sanitized name gets ".pdf" appended unless its extension is exactly "pdf", and the check
     * is case-sensitive. For example, "notes.txt" becomes "notes.txt.pdf", and "A.PDF" becomes
     * "A.PDF.pdf". The renamed copy is written to the data source before it is returned.
     */
    private suspend fun setName(name: String?, entity: PdfEntity): PdfEntity {
        if (name.isNullOrEmpty()) return entity
        val filename = with(FileName(name)) {
            var sanitizedName = getValidName()
            val fileExtension = File(sanitizedName).extension
            if (fileExtension != "pdf") {
                sanitizedName = "$sanitizedName.pdf"
            }
            sanitizedName
        }
        return entity.copy(name = filename).also {
            dataSource.update(it)
        }
    }

    /**
     * Renders every page of the given PDF, opened with no password, to PNG bytes at once, and
     * gives each page the full container size. A null position replaces all pages, and otherwise
     * the list goes to session.replacePage at that position. It does nothing when no document is
     * open.
     */
    suspend fun replacePages(pdfBytes: ByteArray, atPosition: Int?) = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        val session = session ?: return@withContext
        val containerSize = containerPagesSize ?: return@withContext
        ensureActive()
        val pdfPages = buildList {
            PdfiumRenderer(context, pdfBytes, null).use { renderer ->
                for (i in 0 until renderer.pageCount) {
                    val page = PdfModifierPage.BytesImpl(
                        size = containerSize,
                        byteArray = renderer.getPNGData(i, false)
                    )
                    add(page)
                }
            }
        }
        when (atPosition) {
            null -> session.replacePages(pdfPages)
            else -> session.replacePage(pdfPages, atPosition)
        }
    }

    /**
     * Clears the resized-image cache and resets the session, entity, bytes and save tracking.
     * tempSession is not touched, so pages added after close wait there until the next open.
     */
    override fun close() {
        getResizedImage.clearCache()
        session = null
        pdfEntity = null
        pdfBytes = null
        lastSavedEntity = null
        lastSavedVersion = 0
    }
}
