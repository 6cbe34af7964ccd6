// Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning-common): one decoded code, its
// format and value type, and the structured value read from its text. The numbers of the FORMAT_
// and TYPE_ constants are those ML Kit documents.
package com.google.mlkit.vision.barcode.common

import android.graphics.Rect

/**
 * Gives no corner points or raw bytes, which ML Kit's Barcode also offers.
 */
class Barcode(
    val format: Int,
    val valueType: Int,
    val rawValue: String?,
    val displayValue: String?,
    val boundingBox: Rect?,
    val contactInfo: ContactInfo? = null,
    val email: Email? = null,
    val phone: Phone? = null,
    val sms: Sms? = null,
    val url: UrlBookmark? = null,
    val wifi: WiFi? = null,
    val geoPoint: GeoPoint? = null,
    val calendarEvent: CalendarEvent? = null,
    val driverLicense: DriverLicense? = null,
) {

    class Address(val type: Int, val addressLines: Array<String>) {
        companion object {
            const val TYPE_UNKNOWN = 0
            const val TYPE_WORK = 1
            const val TYPE_HOME = 2
        }
    }

    class Email(val type: Int, val address: String?, val subject: String?, val body: String?) {
        companion object {
            const val TYPE_UNKNOWN = 0
            const val TYPE_WORK = 1
            const val TYPE_HOME = 2
        }
    }

    class Phone(val number: String?)

    class PersonName(
        val formattedName: String?,
        val pronunciation: String?,
        val prefix: String?,
        val first: String?,
        val middle: String?,
        val last: String?,
        val suffix: String?,
    )

    class ContactInfo(
        val name: PersonName?,
        val organization: String?,
        val title: String?,
        val phones: List<Phone>,
        val emails: List<Email>,
        val urls: Array<String>,
        val addresses: List<Address>,
    )

    class Sms(val message: String?, val phoneNumber: String?)

    class UrlBookmark(val title: String?, val url: String?)

    class WiFi(val ssid: String?, val password: String?, val encryptionType: Int) {
        companion object {
            const val TYPE_OPEN = 1
            const val TYPE_WPA = 2
            const val TYPE_WEP = 3
        }
    }

    class GeoPoint(val lat: Double, val lng: Double)

    /** month is 1 to 12; a field that is not given is -1. */
    class CalendarDateTime(
        val year: Int,
        val month: Int,
        val day: Int,
        val hours: Int,
        val minutes: Int,
        val seconds: Int,
    )

    class CalendarEvent(
        val summary: String?,
        val description: String?,
        val location: String?,
        val status: String?,
        val start: CalendarDateTime?,
        val end: CalendarDateTime?,
    )

    class DriverLicense(
        val documentType: String?,
        val firstName: String?,
        val middleName: String?,
        val lastName: String?,
        val gender: String?,
        val addressStreet: String?,
        val addressCity: String?,
        val addressState: String?,
        val addressZip: String?,
        val licenseNumber: String?,
        val issueDate: String?,
        val expiryDate: String?,
        val birthDate: String?,
        val issuingCountry: String?,
    )

    companion object {
        const val FORMAT_UNKNOWN = -1
        const val FORMAT_ALL_FORMATS = 0
        const val FORMAT_CODE_128 = 1
        const val FORMAT_CODE_39 = 2
        const val FORMAT_CODE_93 = 4
        const val FORMAT_CODABAR = 8
        const val FORMAT_DATA_MATRIX = 16
        const val FORMAT_EAN_13 = 32
        const val FORMAT_EAN_8 = 64
        const val FORMAT_ITF = 128
        const val FORMAT_QR_CODE = 256
        const val FORMAT_UPC_A = 512
        const val FORMAT_UPC_E = 1024
        const val FORMAT_PDF417 = 2048
        const val FORMAT_AZTEC = 4096

        const val TYPE_UNKNOWN = 0
        const val TYPE_CONTACT_INFO = 1
        const val TYPE_EMAIL = 2
        const val TYPE_ISBN = 3
        const val TYPE_PHONE = 4
        const val TYPE_PRODUCT = 5
        const val TYPE_SMS = 6
        const val TYPE_TEXT = 7
        const val TYPE_URL = 8
        const val TYPE_WIFI = 9
        const val TYPE_GEO = 10
        const val TYPE_CALENDAR_EVENT = 11
        const val TYPE_DRIVER_LICENSE = 12
    }
}
