/*
 * Sort setting: a direction plus a choice of date or name as the key.
 */
package pdf.scanner.editor.cam.domain

class Order(
    val isAsc: Boolean,
    val type: Type
) {
    enum class Type {
        Date, Name
    }
}
