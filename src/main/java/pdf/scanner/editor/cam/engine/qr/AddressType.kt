/*
 * The serializable kind of an Address: unknown, work or home.
 */
package pdf.scanner.editor.cam.engine.qr

import java.io.Serializable

enum class AddressType : Serializable {
    UNKNOWN,
    WORK,
    HOME;
}
