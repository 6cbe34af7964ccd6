package pdf.scanner.editor.cam.scanner.presentation

import pdf.scanner.editor.cam.base.model.BaseEffect

sealed interface DocScannerEffect : BaseEffect {
    /**
     * Every picture collected in this scan session, in the order taken.
     */
    @JvmInline
    value class Completed(val value: List<CroppedPicture>) : DocScannerEffect
}
