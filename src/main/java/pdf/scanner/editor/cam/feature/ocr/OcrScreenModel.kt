/*
 * OCR screen state: progress and purchase flags, plus a nullable recognized text and page id;
 * progress defaults to -1f.
 */
package pdf.scanner.editor.cam.feature.ocr

import pdf.scanner.editor.cam.base.model.UiState
import pdf.scanner.editor.cam.feature.common.data.PageId

data class OcrScreenModel(
    val inProgress: Boolean,
    val progress: Float = -1f,
    val isPurchased: Boolean,
    val ocrText: String?,
    val pageId: PageId?,
) : UiState
