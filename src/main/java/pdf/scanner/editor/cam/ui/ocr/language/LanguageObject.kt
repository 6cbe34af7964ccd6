/*
 * Pairs a recognition language with whether it is currently selected.
 */
package pdf.scanner.editor.cam.ui.ocr.language

import pdf.scanner.editor.cam.pro.backend.RecognizingLanguages

data class LanguageObject(
    val recognizingLanguages: RecognizingLanguages,
    val isSelected: Boolean
)
