/*
 * These are the two navigation routes, and each constant's name is used as its route string.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

enum class TextNavItem {
    PICK_UP, PAGES
}
