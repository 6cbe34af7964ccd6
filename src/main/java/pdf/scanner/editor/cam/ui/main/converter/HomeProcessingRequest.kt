/*
 * Requests to convert or recognize a stored PDF, each holding the PdfEntity to act on; being
 * sealed, a when over them can cover every case without an else.
 */
package pdf.scanner.editor.cam.ui.main.converter

import pdf.scanner.editor.storage.entity.PdfEntity

sealed class HomeProcessingRequest {
    data class ConvertToDocx(val entity: PdfEntity) : HomeProcessingRequest()
    data class ConvertToFB2(val entity: PdfEntity) : HomeProcessingRequest()
    data class ConvertToEPUB(val entity: PdfEntity) : HomeProcessingRequest()
    data class ConvertToPPTX(val entity: PdfEntity) : HomeProcessingRequest()

    data class RecognizeAsPdf(val entity: PdfEntity) : HomeProcessingRequest()
    data class RecognizeAsText(val entity: PdfEntity) : HomeProcessingRequest()
    data class RecognizeAsDocx(val entity: PdfEntity) : HomeProcessingRequest()
}
