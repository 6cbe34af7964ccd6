/*
 * Models each kind of decoded QR payload as one case of a sealed hierarchy, from free text and
 * URLs to Wi-Fi credentials, contacts, calendar events, driver licenses, email, phone and SMS.
 * Every case is an immutable data class, so equality and copying compare field values. Being
 * Serializable lets instances go through Java serialization.
 */
package pdf.scanner.editor.cam.engine.qr

import java.io.Serializable
import java.util.Calendar

import org.midefen.barcode.scanner.engine.data.ContactName

/**
 * Sealed, so a when over QrCode in this module can cover every case and need no else branch.
 */
sealed class QrCode : Serializable {

    data class Text(val text: String?) : QrCode()

    data class WiFi(
        val password: String,
        val ssid: String,
        val type: WiFiNetwork,
    ) : QrCode()

    data class Url(
        val title: String,
        val url: String,
    ) : QrCode()

    data class ContactInfo(
        val addresses: List<Address>,
        val emails: List<String>,
        val contactName: ContactName,
        val organization: String?,
        val title: String?,
        val urls: List<String>,
        val phones: List<String>,
    ) : QrCode()

    /**
     * Coordinates are plain doubles, and this class checks no range on them.
     */
    data class Geo(
        val lat: Double,
        val lng: Double,
    ) : QrCode()

    /**
     * The two flags default to false, so a caller that leaves them out gets false even when start
     * or end is set.
     */
    data class CalendarEvent(
        val description: String?,
        val start: Calendar?,
        val end: Calendar?,
        val summary: String?,
        val location: String?,
        val status: String?,
        val hasStartTime: Boolean = false,
        val hasEndTime: Boolean = false,
    ) : QrCode()

    /**
     * Birth and expiry dates are kept as strings, while issueDate is a Calendar, so each date
     * field needs its own handling.
     */
    data class DriverLicense(
        val addressCity: String?,
        val addressState: String?,
        val addressStreet: String?,
        val addressZip: String?,
        val birthDate: String?,
        val documentType: String?,
        val expiryDate: String?,
        val firstName: String?,
        val gender: DriverGender?,
        val issueDate: Calendar?,
        val issueCountry: String?,
        val lastName: String?,
        val licenseNumber: String?,
        val middleName: String?,
    ) : QrCode()

    data class Email(
        val address: String?,
        val body: String?,
        val subject: String?,
        val type: AddressType,
    ) : QrCode()

    data class Phone(
        val number: String,
    ) : QrCode()

    data class Sms(
        val message: String?,
        val phone: String?,
    ) : QrCode()
}
