/*
 * Screen state: the language rows plus whether any is selected.
 */
package pdf.scanner.editor.cam.ui.ocr.language

data class LanguageState(
    val languages: List<LanguageObject>,
    val hasAnyLanguage: Boolean
)
