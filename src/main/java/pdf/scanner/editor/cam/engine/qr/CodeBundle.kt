/*
 * Wraps the text payload that QRGenerator builds and later encodes as a barcode.
 */
package pdf.scanner.editor.cam.engine.qr

import java.io.Serializable

class CodeBundle(val contents: String) : Serializable
