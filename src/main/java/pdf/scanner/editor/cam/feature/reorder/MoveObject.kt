/*
 * Pairs any value with an integer position in a list.
 */
package pdf.scanner.editor.cam.feature.reorder

data class MoveObject<T>(val data: T, val position: Int)
