/*
 * Treats a missing session and one with no working pages alike as empty.
 */
package pdf.scanner.editor.cam.feature.modify.domain

fun PdfModifierSession?.isNullOrEmpty(): Boolean {
    return this == null || this.modifiedPages.isEmpty()
}
