/*
 * Lists the kinds of auth method, each tied to a lowercase wire string.
 */
package pdf.scanner.editor.cam.pro.backend.dto

enum class UserAuthMethodValueType(val value: String) {
    EMAIL("email"),

    ID("id"),

    PHONE("phone"),

    UNKNOWN("unknown");
}
