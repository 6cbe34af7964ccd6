/*
 * Turns an ML Kit Barcode into a QrCode value by branching on the barcode's value type and copying
 * the scanner's structured fields into the matching QrCode kind. A caller stores a scan in
 * lastBarcode, which clears lastQrCode through the observable delegate. handleCode then returns
 * lastQrCode if it has been set since, and otherwise parses lastBarcode with parseCode. Email, SMS
 * and calendar times go through private helpers. Missing optional strings mostly become empty
 * strings, while a missing structured payload for its declared type fails checkNotNull with an
 * IllegalStateException.
 */
package com.ralberex.qrcode.engine

import android.text.TextUtils
import com.ralberex.qrcode.engine.data.Address
import com.ralberex.qrcode.engine.data.AddressType
import com.ralberex.qrcode.engine.data.ContactName
import com.ralberex.qrcode.engine.data.DriverGender
import com.ralberex.qrcode.engine.data.QrCode
import com.ralberex.qrcode.engine.data.WiFiNetwork
import com.ralberex.qrcode.engine.util.UnhierarchicalUri
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.properties.Delegates
import timber.log.Timber

class BarcodeParser @Inject constructor() {

    /**
     * Assigning any value, null included, drops lastQrCode, so handleCode will not return a result
     * left over from the previous barcode unless lastQrCode is assigned again.
     */
    var lastBarcode: Barcode? by Delegates.observable<Barcode?>(null) { _, _, _ ->
        lastQrCode = null
    }

    var lastQrCode: QrCode? = null

    /**
     * Non-lenient, so impossible fields such as month 20 raise a ParseException instead of rolling
     * over; the issue-date parsing relies on that failure to fall back to canadaDateFormat.
     */
    private val defaultDateFormat = SimpleDateFormat("MMddyyyy", Locale.US).apply { isLenient = false }
    /**
     * Keeps the default lenient parsing; it is tried only after defaultDateFormat has thrown.
     */
    private val canadaDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()

    /**
     * Throws IllegalStateException when neither lastQrCode nor lastBarcode is set. A freshly
     * parsed result is returned but is not written to lastQrCode.
     */
    fun handleCode(): QrCode {
        lastQrCode?.let { return it }

        lastBarcode?.let { return parseCode(it) }

        throw IllegalStateException("Invalid state of QrStorage")
    }

    fun parseCode(code: Barcode): QrCode {
        return when (code.valueType) {
            Barcode.TYPE_UNKNOWN -> {
                // Falls back from rawValue to displayValue to an empty string, so unknown codes
                // always yield a Text.
                val value = code.rawValue ?: code.displayValue ?: ""
                QrCode.Text(value)

            }
            Barcode.TYPE_CONTACT_INFO -> {
                checkNotNull(code.contactInfo) {
                    "Invalid state of TYPE_CONTACT_INFO"
                }
                // Each address keeps only its raw lines and leaves the structured fields null.
                // Types other than work and home map to UNKNOWN.
                val addresses = code.contactInfo!!.addresses.let { addresses ->
                    addresses.map { address ->
                        Address(
                            type = when(address.type) {
                                Barcode.Address.TYPE_WORK -> AddressType.WORK
                                Barcode.Address.TYPE_HOME -> AddressType.HOME
                                else -> AddressType.UNKNOWN
                            },
                            lines = address.addressLines.toList(),
                            city = null,
                            region = null,
                            address = null,
                            zip = null,
                            country = null
                        )
                    }
                }
                // Emails without an address are dropped, so this list can be shorter than the
                // scanned one.
                val emails = code.contactInfo!!.emails.mapNotNull { it.address }
                // A null name still yields a ContactName whose fields are all null.
                val contactName = code.contactInfo!!.name.let { name ->
                    ContactName(
                        first = name?.first,
                        formattedName = name?.formattedName,
                        last = name?.last,
                        middle = name?.middle,
                        prefix = name?.prefix,
                        pronunciation = name?.pronunciation,
                        suffix = name?.suffix
                    )
                }
                val organization = code.contactInfo!!.organization ?: ""
                val title = code.contactInfo!!.title ?: ""
                val urls = code.contactInfo!!.urls.toList()

                // Unlike emails, a phone with no number is kept as an empty string, so the list
                // has one entry per scanned phone.
                val phones = code.contactInfo!!.phones
                    .map { phone -> phone.number ?: "" }

                QrCode.ContactInfo(
                    addresses,
                    emails,
                    contactName,
                    organization,
                    title,
                    urls,
                    phones
                )
            }
            Barcode.TYPE_EMAIL -> handleEmail(code)
            Barcode.TYPE_ISBN -> QrCode.Product(
                code.displayValue ?: code.rawValue ?: ""
            )
            Barcode.TYPE_PHONE -> {
                checkNotNull(code.phone) {
                    "Invalid state of TYPE_PHONE"
                }
                QrCode.Phone(code.phone?.number ?: "")
            }
            Barcode.TYPE_PRODUCT -> {
                val value = code.displayValue ?: code.rawValue ?: ""
                QrCode.Product(value)
            }
            // Barcode format codes reported as value type are treated as products
            Barcode.FORMAT_DATA_MATRIX,
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_ITF,
            Barcode.FORMAT_QR_CODE,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E,
            Barcode.FORMAT_PDF417,
            Barcode.FORMAT_AZTEC -> {
                val value = code.displayValue ?: code.rawValue ?: ""
                QrCode.Product(value)
            }
            Barcode.TYPE_SMS -> handleSms(code)
            Barcode.TYPE_TEXT -> {
                // Plain text is checked for sms/smsto and tel URIs, matching the scheme
                // case-insensitively. For example, "SMSTO:555?body=hi" becomes an Sms with message
                // "hi" and the opaque part as phone. Text that is only digits, such as
                // "4006381333931", becomes a Product.
                val text = code.displayValue
                try {
                    val uri = UnhierarchicalUri(text!!)
                    if (uri.scheme?.lowercase(Locale.ROOT) == "sms" || uri.scheme?.lowercase(Locale.ROOT) == "smsto") {
                        return QrCode.Sms(
                            message = uri.getQueryParameter("body"),
                            phone = uri.opaquePart
                        )
                    } else if (uri.scheme?.lowercase(Locale.ROOT) == "tel") {
                        return QrCode.Phone(uri.opaquePart!!)
                    }

                    // Reached only when the scheme is neither SMS nor tel.
                    if (TextUtils.isDigitsOnly(text)) {
                        val barcodeValue = code.displayValue ?: code.rawValue ?: ""
                        return QrCode.Product(barcodeValue)
                    }
                } catch (e: Exception) {
                    // A null displayValue or any failure while parsing the URI is only logged at
                    // debug level, and the code falls through to a plain Text result.
                    Timber.d(e)
                }
                QrCode.Text(code.displayValue)
            }
            Barcode.TYPE_URL -> {
                checkNotNull(code.url) {
                    "Invalid state of TYPE_URL"
                }
                val title = code.url?.title ?: ""
                val url = code.url?.url ?: ""
                QrCode.Url(
                    title = title,
                    url = url
                )
            }
            Barcode.TYPE_WIFI -> {
                checkNotNull(code.wifi) {
                    "Invalid state of TYPE_WIFI"
                }
                val password = code.wifi!!.password ?: ""
                val ssid = code.wifi!!.ssid ?: ""
                // Any encryption type other than WPA or WEP, including an unknown one, is reported
                // as OPEN.
                val wiFiNetwork = when(code.wifi!!.encryptionType) {
                    Barcode.WiFi.TYPE_WPA -> WiFiNetwork.WPA
                    Barcode.WiFi.TYPE_WEP -> WiFiNetwork.WEP
                    else -> WiFiNetwork.OPEN
                }
                QrCode.WiFi(
                    password = password,
                    ssid = ssid,
                    type = wiFiNetwork
                )
            }
            Barcode.TYPE_GEO -> {
                checkNotNull(code.geoPoint) {
                    "Invalid state of TYPE_GEO"
                }

                val geoPoint = code.geoPoint

                QrCode.Geo(geoPoint!!.lat, geoPoint.lng)
            }
            Barcode.TYPE_CALENDAR_EVENT -> {
                checkNotNull(code.calendarEvent) {
                    "Invalid state of TYPE_CALENDAR_EVENT"
                }
                // A missing start or end gives a null Calendar, and hasTime then reports false for
                // it.
                val startCalendar = code.calendarEvent!!.start?.let { barcodeTimeToCalendar(it) }
                val endCalendar = code.calendarEvent!!.end?.let { barcodeTimeToCalendar(it) }

                QrCode.CalendarEvent(
                    description = code.calendarEvent!!.description,
                    start = startCalendar,
                    end = endCalendar,
                    summary = code.calendarEvent!!.summary,
                    location = code.calendarEvent!!.location,
                    status = code.calendarEvent!!.status,
                    hasStartTime = hasTime(code.calendarEvent!!.start),
                    hasEndTime = hasTime(code.calendarEvent!!.end)
                )
            }
            Barcode.TYPE_DRIVER_LICENSE -> {
                checkNotNull(code.driverLicense) {
                    "Invalid state of TYPE_DRIVER_LICENSE"
                }

                val license = code.driverLicense!!

                // Only the codes "1" and "2" are recognised; any other value, or none, leaves
                // gender null.
                val driverGender = when(license.gender) {
                    "1" -> DriverGender.MALE
                    "2" -> DriverGender.FEMALE
                    else -> null
                }

                // The date is tried as month-day-year first and then as year-month-day. For
                // example, "01312020" parses as 31 January 2020 on the first try. "20200131" fails
                // the strict first format because month 20 is invalid, then parses as 31 January
                // 2020. If both formats fail, issueDate is null. The other license dates are
                // passed on as raw strings.
                val issueDateObj = license.issueDate?.let { issueDate ->
                    try {
                        defaultDateFormat.parse(issueDate)?.let { date ->
                            Calendar.getInstance().apply {
                                time = date
                            }
                        }
                    } catch (e: Exception) {
                        try {
                            canadaDateFormat.parse(issueDate)?.let { date ->
                                Calendar.getInstance().apply {
                                    time = date
                                }
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                }

                QrCode.DriverLicense(
                    addressCity = license.addressCity,
                    addressState = license.addressState,
                    addressStreet = license.addressStreet,
                    addressZip = license.addressZip,
                    birthDate = license.birthDate,
                    documentType = license.documentType,
                    expiryDate = license.expiryDate,
                    firstName = license.firstName,
                    gender = driverGender,
                    issueDate = issueDateObj,
                    issueCountry = license.issuingCountry,
                    lastName = license.lastName,
                    licenseNumber = license.licenseNumber,
                    middleName = license.middleName
                )
            }
            else -> throw IllegalStateException("Invalid state of QrStorage")
        }

    }

    /**
     * Maps the scanner's email type onto AddressType, sending anything other than work or home to
     * UNKNOWN. Address, body and subject are passed through unchanged and may be null.
     */
    private fun handleEmail(code: Barcode): QrCode.Email {
        checkNotNull(code.email) {
            "Invalid state of TYPE_EMAIL"
        }

        val email = code.email!!

        val addressType = when (email.type) {
            Barcode.Email.TYPE_WORK -> AddressType.WORK
            Barcode.Email.TYPE_HOME -> AddressType.HOME
            else -> AddressType.UNKNOWN
        }

        return QrCode.Email(
            address = email.address,
            body = email.body,
            subject = email.subject,
            type = addressType
        )
    }

    /**
     * Copies message and phone number through unchanged. Text-encoded SMS URIs are handled in
     * parseCode, not here.
     */
    private fun handleSms(code: Barcode): QrCode.Sms {
        checkNotNull(code.sms) {
            "Invalid state of TYPE_SMS"
        }
        val sms = code.sms!!

        return QrCode.Sms(
            message = sms.message,
            phone = sms.phoneNumber
        )
    }

    /**
     * The scanner marks an absent time part with -1. The result is true if any of hours, minutes
     * or seconds is present; a date-only event with all three at -1 gives false.
     */
    private fun hasTime(barcodeTime: Barcode.CalendarDateTime?): Boolean {
        if (barcodeTime == null) return false

        return barcodeTime.seconds != -1 ||
                barcodeTime.minutes != -1 ||
                barcodeTime.hours != -1
    }

    /**
     * Starts from the current moment and overwrites date fields and whichever time fields are
     * present. A time part at -1 therefore keeps the current clock value. For example, month 3
     * becomes Calendar.MONTH 2, and hours -1 leaves the current hour of day.
     */
    private fun barcodeTimeToCalendar(barcodeTime: Barcode.CalendarDateTime): Calendar {
        val calendar = Calendar.getInstance()
        // The scanner counts months from 1, Calendar from 0.
        calendar.set(Calendar.MONTH, barcodeTime.month - 1)
        calendar.set(Calendar.DATE, barcodeTime.day)
        calendar.set(Calendar.YEAR, barcodeTime.year)
        if (barcodeTime.seconds != -1) {
            calendar.set(Calendar.SECOND, barcodeTime.seconds)
        }
        if (barcodeTime.minutes != -1) {
            calendar.set(Calendar.MINUTE, barcodeTime.minutes)
        }
        if (barcodeTime.hours != -1) {
            calendar.set(Calendar.HOUR_OF_DAY, barcodeTime.hours)
        }
        return calendar
    }
}
