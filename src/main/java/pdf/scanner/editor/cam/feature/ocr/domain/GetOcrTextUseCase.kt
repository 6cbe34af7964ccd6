/*
 * Runs OCR on one page or on the whole open document through the backend and streams the outcome
 * as Resource values. invoke sends a loading state, starts an incremental progress job, then sends
 * the text from getOcrText as a success. Thrown errors become a resource through ExceptionHandler,
 * and completion always emits a final loading-off state. An open session on the connection is
 * required.
 */
package pdf.scanner.editor.cam.feature.ocr.domain

import javax.inject.Inject
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import pdf.scanner.editor.cam.base.domain.ExceptionHandler
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.base.util.getIncrementalProgressJob
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection
import pdf.scanner.editor.cam.pro.backend.BackendManager

class GetOcrTextUseCase @Inject constructor(
    private val res: StringResources,
    private val backend: BackendManager,
    private val connection: PdfModifierConnection,
    private val settings: SettingsManager,
) {

    operator fun invoke(pageId: PageId?): Flow<Resource<String?>> = channelFlow {
        // Fails before any loading state is sent if no session is open, so the collector sees only
        // the error and the closing loading-off state.
        requireNotNull(connection.session)

        send(Resource.Loading(true, progress = 0F))

        val progressJob = this.getIncrementalProgressJob()

        try {
            val result = getOcrText(pageId)
            send(Resource.Success(data = result))
        } finally {
            // The progress job is stopped and awaited even on failure, so no progress update can
            // arrive after the success or the error.
            progressJob.cancelAndJoin()
        }
    }.catch { e ->
        emit(ExceptionHandler()(e, res))
    }.onCompletion {
        // This runs after success, failure or cancellation, so the loading state is always
        // cleared.
        emit(Resource.Loading(false, -1F))
    }


    // Without a page id the whole document is recognized; line breaks are turned into HTML breaks.
    private suspend fun getOcrText(pageId: PageId?): String? {
        val session = requireNotNull(connection.session)
        return when {
            pageId != null -> {
                // The image is taken without enhancement, crop, overlays or rotation, so OCR reads
                // the page as it was captured.
                connection.getOriginalPageImage(
                    position = pageId.value,
                    overrideEnhance = GraphEnhance.ORIGINAL,
                    useCrop = false,
                    useOverlays = false,
                    useRotation = false,
                )?.let { inputBytes ->
                    backend.getOcrResult(
                        lng = settings.ocrLanguages,
                        byteArray = inputBytes,
                    ).text
                }
            }

            // Documents with pages that are not PDF are sent as page images, because the raw PDF
            // bytes would not cover them.
            session.hasNonPdfPages -> {
                connection.getOriginalPageImages(
                    overrideEnhance = GraphEnhance.ORIGINAL,
                    useCrop = false,
                    useOverlays = false,
                    useRotation = false,
                )?.let { inputBytes ->
                    backend.getOcrResult(
                        lng = settings.ocrLanguages,
                        images = inputBytes,
                    ).text
                }
            }

            else -> {
                // A null from the connection gives a null result; the line-break replacement is
                // then skipped and the success carries null.
                connection.pdfBytes?.let { inputBytes ->
                    backend.pdfDocumentOcrToJson(
                        inputBytes,
                        settings.ocrLanguages,
                    ).text
                }
            }
        }?.replace("\n", "<br>")
    }
}
