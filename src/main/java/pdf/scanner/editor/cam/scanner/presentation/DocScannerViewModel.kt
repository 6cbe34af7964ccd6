package pdf.scanner.editor.cam.scanner.presentation

/**
 * Public top-level constant, so any scanner code can share this one tag.
 */
const val DOC_SCAN_TAG = "DocScanner"
