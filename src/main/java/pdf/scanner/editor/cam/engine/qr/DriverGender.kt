/*
 * A serializable enum with two gender values.
 */
package pdf.scanner.editor.cam.engine.qr

import java.io.Serializable

enum class DriverGender : Serializable {
    MALE, FEMALE
}
