/*
 * Holds one serializable postal address. The generator copies address, zip, city, region and
 * country into vCard addresses.
 */
package pdf.scanner.editor.cam.engine.qr

import java.io.Serializable

class Address(
    val type: AddressType,
    val lines: List<String>,
    val address: String?,
    val zip: String?,
    val city: String?,
    val region: String?,
    val country: String?
) : Serializable
