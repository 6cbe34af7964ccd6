package pdf.scanner.editor.cam.feature.modify.data

import com.itextpdf.kernel.geom.Rectangle

import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.model.Version
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.engine.PageSize
import pdf.scanner.editor.cam.engine.pdf.PdfBuilder
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfInfo
import pdf.scanner.editor.cam.engine.toByteArray
import pdf.scanner.editor.cam.engine.toFile
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierPage
import pdf.scanner.editor.cam.feature.modify.domain.PdfModifierSession
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel

class SaveModifiedPdfDelegate @Inject constructor(
    private val repository: DocumentsRepository,
    private val dataSource: StoreDataSource,
    private val files: PdfFilesManager, private val res: StringResources
) {

    /**
     * PIPELINE:
     * 1. Check what changed.
     * 2. (If New File) Duplicate file & get new entity.
     * 3. Call updatePdf() function.
     * 4. (On Complete) Return the saved entity.
     *
     * Does everything non-cancellable inside Parallel.PDF_RENDER_DISPATCHER.
     */
    suspend operator fun invoke(
        entity: PdfEntity,
        session: PdfModifierSession,
        toNewFile: Boolean,
        getImageBytes: suspend (PdfModifierPage) -> ByteArray?
    ): Resource<PdfEntity?> = withContext(NonCancellable + Parallel.PDF_RENDER_DISPATCHER) {
        // 1. Determine What Changed
        val original = session.originalPages
        val current = session.modifiedPages

        // Logic: Calculate Changed Ranges (page changes)
        val changedRanges = this@SaveModifiedPdfDelegate.calculateModifiedRanges(original, current)

        // Check Updates
        val password =
            Version(entity.pwd, session.password?.takeIf { it.isNotEmpty() })
        val compression =
            Version(entity.compressionLevel, session.compression)

        // If nothing changed at all (pages and version), return success
        if (!hasAnyChanges(changedRanges) && !password.isChanged && !compression.isChanged) {
            // Nothing is written and the caller gets the unchanged input entity.
            return@withContext Resource.Success(entity)
        }

        // 2. Manage File (Overwrite vs Duplicate)
        val targetEntity = if (toNewFile) {
            val file = files.getFile(entity)
            // Without a source file to duplicate, the given entity is updated in place instead of
            // a copy.
            if (!file.exists())
                return@withContext updatePdf(
                    password,
                    compression,
                    entity,
                    changedRanges,
                    session,
                    getImageBytes
                )
            // Create Duplicate in Database
            when (val result = repository.duplicate(file, password.previous.orEmpty())) {
                is Resource.Success -> {
                    // Fetch the newly created entity by its id to pass it forward
                    val newId = result.data
                    // Takes only the first emission of the entity flow; a missing row ends with
                    // Success(null), leaving the duplicate already made.
                    val newEntity = dataSource.getEntity(newId).firstOrNull()
                    if (newEntity != null) newEntity else return@withContext Resource.Success(null)
                }

                is Resource.Failure -> return@withContext Resource.Failure(
                    result.message,
                    result.cause
                )

                else -> return@withContext Resource.Success(null)
            }
        } else {
            entity
        }


        // 3. Call the function sequentially
        return@withContext updatePdf(
            password,
            compression,
            targetEntity,
            changedRanges,
            session,
            getImageBytes
        )
    }

    private suspend fun updatePdf(
        password: Version<String?, String?>,
        compression: Version<CompressionLevel, CompressionLevel>,
        pdfEntity: PdfEntity,
        ranges: List<Pair<PdfBuilder.Range, Boolean>>,
        session: PdfModifierSession,
        getOriginPageImage: suspend (PdfModifierPage) -> ByteArray?
    ): Resource<PdfEntity?> = withContext(Parallel.PDF_RENDER_DISPATCHER) {
        // No ranges means both page lists are empty; nothing is built or saved.
        if (ranges.isEmpty()) return@withContext Resource.Success(null)

        // Declared outside the try so the finally block can close the reader on every path.
        var info: PdfInfo? = null
        var bytes: ByteArray? = null
        try {
            // Load existing PDF document for import operations
            val file = files.getFile(pdfEntity.realFileName)
            if (file.exists()) {
                bytes = file.toByteArray()
                info = PdfInfo(bytes, password.previous)
            }

            // Build output to memory
            val outputStream = ByteArrayOutputStream()

            // Initialize builder with output stream and new password
            val builder = PdfBuilder(outputStream, password.next, compression.next)

            // Iterate through processed ranges
            for ((range, isModified) in ranges) {
                // Modified ranges go page by page, since each page may come from a different
                // source.
                if (isModified) {
                    // Handle Modified Range (Images / Empty)
                    for (i in range.from..range.to) {
                        // A missing page stops only the rest of this range; later ranges are
                        // still processed.
                        val pageModel = session.getPage(i) ?: break
                        val pageEmpty = pageModel.isEmpty
                        // Copy an untouched PDF page, or add the page as an image
                        if (pageModel.type == PdfModifierPage.Type.PDF && pageEmpty && bytes != null) {
                            val pageByIndex = pageModel as PdfModifierPage.PdfImpl
                            builder.importPagesRange(
                                bytes,
                                password.previous,
                                PdfBuilder.Range(pageByIndex.index, pageByIndex.index)
                            )
                        } else if (pageModel.type == PdfModifierPage.Type.PDF && !pageEmpty && info != null) {
                            val pageByIndex = pageModel as PdfModifierPage.PdfImpl
                            val originalSize =
                                info.getPageSize(pageByIndex.index)

                            // A missing image fails the save before the target file is written
                            val image = getOriginPageImage(pageModel)
                                ?: throw IllegalStateException("Page image is missing")
                            // An edited PDF page becomes an image sized like its source page, with
                            // sides swapped for quarter turns.
                            builder.addImage(
                                image,
                                getRotatedPageSize(pageByIndex.rotation, originalSize)
                            )
                        } else if (pageModel.type == PdfModifierPage.Type.URI || pageModel.type == PdfModifierPage.Type.BYTES) {
                            val image = getOriginPageImage(pageModel)
                                ?: throw IllegalStateException("Page image is missing")
                            // Pages from a URI or raw bytes have no source size and always use A4.
                            builder.addImage(image, PageSize.A4)
                        }
                    }
                } else if (bytes != null) {
                    // Bulk copy untouched range using the builder
                    builder.importPagesRange(
                        bytes,
                        password.previous,
                        range
                    )
                }
            }

            // Finish the document into the output stream.
            builder.build()
            // Writing bytes into output file.
            bytes = outputStream.toByteArray()
            // Overwrites the file the source bytes were read from; safe because those bytes were
            // fully loaded before building.
            bytes.toFile(file)

            // Database Update Logic
            val entityToSave = if (password.isChanged || compression.isChanged) {
                // If password or compression changed, the stored entity needs an update
                pdfEntity.copy(pwd = password.next, compressionLevel = compression.next)
            } else {
                pdfEntity
            }

            // The result carries whatever the upsert returns.
            return@withContext Resource.Success(dataSource.upsert(entityToSave))
        } catch (e: Exception) {
            // Rethrown so cancellation is not reported as a save failure.
            if (e is CancellationException) throw e
            return@withContext Resource.Failure(res.getString(R.string.toast_error_internal), e)
        } finally {
            // 4. Cleanup
            // Close the loaded source document
            info?.close()
        }
    }


    /**
     * Generates a list of Ranges representing the diff between original and modified pages.
     *
     * @return List of pairs where:
     * - first: The Range of pages (based on indices in the modified list).
     * - second: Boolean indicating if this specific range contains modifications (true) or is identical to original (false).
     */
    private fun calculateModifiedRanges(
        originalPages: List<PdfModifierPage>,
        modifiedPages: List<PdfModifierPage>,
    ): List<Pair<PdfBuilder.Range, Boolean>> {
        val result = mutableListOf<Pair<PdfBuilder.Range, Boolean>>()
        // Range is in modifiedPages document list indices
        var lastRangeIndex: Int? = null
        var lastModified: Boolean? = null

        var oldIndex = 0
        var newIndex = 0

        // Walks both lists by position, not by content, until both are exhausted. Ranges use
        // modified-list indices; a position past the end of either list counts as modified.
        while (oldIndex < originalPages.size || newIndex < modifiedPages.size) {
            val origPage = originalPages.getOrNull(oldIndex)
            val modPage = modifiedPages.getOrNull(newIndex)

            // Calculate Status
            // Unmodified only if both pages are missing, or both are PDF pages
            // with the same index and the current one is not modified.
            val isNowModified = if (origPage != null && modPage != null) {
                // Unmodified only when both are PDF pages at the same source index and the
                // modified one reports no edits. Any image page, reorder or insert marks the
                // position modified.
                !(origPage is PdfModifierPage.PdfImpl && modPage is PdfModifierPage.PdfImpl &&
                        origPage.index == modPage.index && !modPage.isModified)
            } else {
                origPage != null || modPage != null
            }

            if (lastRangeIndex == null) {
                // Start of first range
                lastRangeIndex = newIndex
                lastModified = isNowModified
            } else {
                // Check if state changed
                if (isNowModified != lastModified!!) {
                    // Close previous range
                    // The range is from [lastRangeIndex] to [newIndex - 1]
                    val range = PdfBuilder.Range(
                        lastRangeIndex,
                        newIndex - 1
                    )
                    result.add(Pair(range, lastModified))

                    // Start new range
                    lastRangeIndex = newIndex
                    lastModified = isNowModified
                }
                // If state matches, continue the loop (range extends naturally)
            }

            oldIndex++
            newIndex++
        }

        // Close the final range
        if (lastRangeIndex != null) {
            // Always ends at the last modified-list index. If the original is longer, the trailing
            // range can end before it starts: original 5 pages, modified 3 gives (0..2, false)
            // then (3..2, true). That iterates nothing but still makes hasAnyChanges true, so
            // removing trailing pages forces a rewrite.
            val range = PdfBuilder.Range(
                lastRangeIndex,
                modifiedPages.size - 1
            )
            result.add(Pair(range, lastModified!!))
        }

        return result
    }

    private fun hasAnyChanges(ranges: List<Pair<PdfBuilder.Range, Boolean>>): Boolean {
        // An empty list means both page lists were empty, which counts as no change.
        if (ranges.isEmpty()) return false

        return ranges.any { it.second }
    }

    /**
     * Builds the page size for a page image, swapping the sides for quarter-turn rotations
     */
    private fun getRotatedPageSize(rotation: Int, rectangle: Rectangle): PageSize {
        // Number of quarter turns
        val normalizedRotation = (rotation / 90) % 4

        return when (normalizedRotation) {
            0, 2 -> {
                // 0°, 180°
                PageSize(
                    rectangle,
                    0,
                    com.itextpdf.kernel.geom.PageSize(rectangle)
                )
            }
            else -> {
                // At 90 or 270 degrees a 595 x 842 page becomes 842 x 595, with its origin swapped
                // the same way.
                val swappedSize = Rectangle(
                    rectangle.y,          // swap x <-> y
                    rectangle.x,
                    rectangle.height,     // swap width <-> height
                    rectangle.width
                )

                PageSize(
                    swappedSize,
                    0,
                    com.itextpdf.kernel.geom.PageSize(swappedSize)
                )
            }
        }
    }
}
