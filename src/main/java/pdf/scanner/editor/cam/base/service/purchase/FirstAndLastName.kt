/*
 * Holds a first name and a last name that may be null.
 */
package pdf.scanner.editor.cam.base.service.purchase

data class FirstAndLastName(val firstName: String, val lastName: String?)
