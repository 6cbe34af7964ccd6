/*
 * Models each kind of decoded QR payload as a subclass of one sealed, Serializable root, so a when
 * over QrCode can cover every kind without an else branch, and Java serialization works only if
 * each field type is serializable too.
 */
package com.ralberex.qrcode.engine.data

import java.io.Serializable
import java.util.Calendar

/**
 * The subclasses are data classes, so two values with the same field contents are equal and hash
 * alike.
 */
sealed class QrCode : Serializable {

    data class Text(val text: String?) : QrCode()

    data class Product(val code: String) : QrCode()

    data class Email(val address: String?, val body: String?, val subject: String?, val type: AddressType) : QrCode()

    data class ContactInfo(val addresses: List<Address?>, val emails: List<String?>, val contactName: ContactName,
                           val organization: String?, val title: String?,
                           val urls: List<String?>, val phones: List<String?>) : QrCode()

    data class Geo(val lat: Double, val lng: Double) : QrCode()

    data class Url(val title: String, val url: String) : QrCode()

    data class Sms(val message: String?, val phone: String?) : QrCode()

    data class Phone(val number: String) : QrCode()

    data class WiFi(val password: String, val ssid: String, val type: WiFiNetwork) : QrCode()

    /**
     * Both time flags default to false and are not derived from start or end, so callers must set
     * them explicitly.
     */
    data class CalendarEvent(
        val description: String?,
        val start: Calendar?,
        val end: Calendar?,
        val summary: String?,
        val location: String?,
        val status: String?,
        val hasStartTime: Boolean = false,
        val hasEndTime: Boolean = false
    ) : QrCode()

    /**
     * Birth and expiry dates are kept as strings, while issueDate is held as a Calendar.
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
        val middleName: String?
    ) : QrCode()
}
