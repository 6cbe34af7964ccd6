/*
 * Joins password prompting and save-location requests into one UI callback type.
 */
package pdf.scanner.editor.cam.domain

interface UiRequest : PdfRequestPassword, DocumentRequestProvider
