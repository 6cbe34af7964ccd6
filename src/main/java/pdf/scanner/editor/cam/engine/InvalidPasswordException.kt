/*
 * Exception for a rejected password, with the fixed message "Invalid password".
 */
package pdf.scanner.editor.cam.engine

class InvalidPasswordException : IllegalStateException("Invalid password")
