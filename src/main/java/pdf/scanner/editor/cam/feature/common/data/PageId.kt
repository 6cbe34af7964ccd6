/*
 * Wraps an Int page identifier so it cannot stand in for other Ints.
 */
package pdf.scanner.editor.cam.feature.common.data

@JvmInline
value class PageId(val value: Int)
