// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning): decodes the image's
// pixels with ZXing's MultiFormatReader and reads the text into ML Kit's value types with ZXing's
// result parsers (plus the structured name of a contact and the AAMVA fields of a driver licence,
// which those parsers don't split).
package com.google.mlkit.vision.barcode

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.CalendarParsedResult
import com.google.zxing.client.result.EmailAddressParsedResult
import com.google.zxing.client.result.GeoParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.ResultParser
import com.google.zxing.client.result.SMSParsedResult
import com.google.zxing.client.result.TelParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.google.zxing.client.result.WifiParsedResult
import com.google.zxing.common.HybridBinarizer
import java.util.Calendar

/**
 * Decodes on the calling thread and hands back a task that has already finished, unlike ML Kit,
 * whose process detects in the background; since ZXing's MultiFormatReader returns one code, the
 * list holds at most one barcode, where ML Kit gives every code it finds in the image.
 */
class BarcodeScanner : AutoCloseable {

    private var closed = false

    fun process(image: InputImage): Task<List<Barcode>> {
        if (closed) return Tasks.forException(IllegalStateException("The scanner is closed"))
        return try {
            Tasks.forResult(decode(upright(image)))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    override fun close() {
        closed = true
    }

    private fun upright(image: InputImage): Bitmap {
        if (image.rotationDegrees == 0) return image.bitmap
        val matrix = Matrix().apply { postRotate(image.rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(image.bitmap, 0, 0, image.bitmap.width, image.bitmap.height, matrix, true)
    }

    private fun decode(bitmap: Bitmap): List<Barcode> {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val hints = mapOf(DecodeHintType.TRY_HARDER to true)
        val result = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints)
        } catch (e: NotFoundException) {
            return emptyList()
        }
        return listOf(toBarcode(result))
    }

    private fun toBarcode(result: Result): Barcode {
        val raw = result.text
        val points = result.resultPoints.orEmpty().filterNotNull()
        // Built from ZXing's result points, which for a QR code are pattern centres and for a
        // one-dimensional code lie on one scan row, so the box sits inside the symbol or has zero
        // height, unlike ML Kit's box around the whole code.
        val box = if (points.isEmpty()) null else Rect(
            points.minOf { it.x }.toInt(), points.minOf { it.y }.toInt(),
            points.maxOf { it.x }.toInt(), points.maxOf { it.y }.toInt()
        )
        val format = FORMATS[result.barcodeFormat] ?: Barcode.FORMAT_UNKNOWN
        aamvaLicense(raw)?.let {
            return Barcode(format, Barcode.TYPE_DRIVER_LICENSE, raw, raw, box, driverLicense = it)
        }
        val parsed = ResultParser.parseResult(result)
        val display = parsed.displayResult
        return when (parsed) {
            is WifiParsedResult -> Barcode(
                format, Barcode.TYPE_WIFI, raw, display, box,
                wifi = Barcode.WiFi(parsed.ssid, parsed.password, wifiType(parsed.networkEncryption))
            )
            is AddressBookParsedResult -> Barcode(format, Barcode.TYPE_CONTACT_INFO, raw, display, box, contactInfo = contact(raw, parsed))
            is EmailAddressParsedResult -> Barcode(
                format, Barcode.TYPE_EMAIL, raw, display, box,
                email = Barcode.Email(Barcode.Email.TYPE_UNKNOWN, parsed.tos?.firstOrNull(), parsed.subject, parsed.body)
            )
            is TelParsedResult -> Barcode(format, Barcode.TYPE_PHONE, raw, display, box, phone = Barcode.Phone(parsed.number))
            is SMSParsedResult -> Barcode(
                format, Barcode.TYPE_SMS, raw, display, box,
                sms = Barcode.Sms(parsed.body, parsed.numbers?.firstOrNull())
            )
            is GeoParsedResult -> Barcode(format, Barcode.TYPE_GEO, raw, display, box, geoPoint = Barcode.GeoPoint(parsed.latitude, parsed.longitude))
            is URIParsedResult -> Barcode(format, Barcode.TYPE_URL, raw, parsed.uri, box, url = Barcode.UrlBookmark(parsed.title, parsed.uri))
            is CalendarParsedResult -> Barcode(
                format, Barcode.TYPE_CALENDAR_EVENT, raw, display, box,
                calendarEvent = Barcode.CalendarEvent(
                    summary = parsed.summary,
                    description = parsed.description,
                    location = parsed.location,
                    status = null,
                    start = dateTime(parsed.startTimestamp, parsed.isStartAllDay),
                    end = if (parsed.endTimestamp < 0) null else dateTime(parsed.endTimestamp, parsed.isEndAllDay)
                )
            )
            else -> Barcode(
                format,
                when (parsed.type) {
                    ParsedResultType.ISBN -> Barcode.TYPE_ISBN
                    ParsedResultType.PRODUCT -> Barcode.TYPE_PRODUCT
                    else -> Barcode.TYPE_TEXT
                },
                raw, raw, box
            )
        }
    }

    private fun wifiType(encryption: String?) = when (encryption?.uppercase()) {
        null, "", "NOPASS" -> Barcode.WiFi.TYPE_OPEN
        "WEP" -> Barcode.WiFi.TYPE_WEP
        else -> Barcode.WiFi.TYPE_WPA
    }

    private fun contact(raw: String, parsed: AddressBookParsedResult): Barcode.ContactInfo {
        // vCard N is "last;first;middle;prefix;suffix", MECARD N is "last,first".
        val vcardName = Regex("(?m)^N(?:;[^:\\r\\n]*)?:(.*)$").find(raw)?.groupValues?.get(1)?.split(';')
        val mecardName = Regex("(?:^MECARD:|;)N:([^;]*)").find(raw)?.groupValues?.get(1)?.split(',')
        val parts = (vcardName ?: mecardName ?: emptyList()).map { it.trim().ifEmpty { null } }
        val name = Barcode.PersonName(
            formattedName = parsed.names?.firstOrNull(),
            pronunciation = parsed.pronunciation,
            prefix = parts.getOrNull(3),
            first = parts.getOrNull(1),
            middle = parts.getOrNull(2),
            last = parts.getOrNull(0),
            suffix = parts.getOrNull(4),
        )
        val addressTypes = parsed.addressTypes.orEmpty()
        return Barcode.ContactInfo(
            name = name,
            organization = parsed.org,
            title = parsed.title,
            phones = parsed.phoneNumbers.orEmpty().map { Barcode.Phone(it) },
            emails = parsed.emails.orEmpty().map { Barcode.Email(Barcode.Email.TYPE_UNKNOWN, it, null, null) },
            urls = parsed.urLs.orEmpty().filterNotNull().toTypedArray(),
            addresses = parsed.addresses.orEmpty().mapIndexed { i, address ->
                val type = when (addressTypes.getOrNull(i)?.uppercase()) {
                    "WORK" -> Barcode.Address.TYPE_WORK
                    "HOME" -> Barcode.Address.TYPE_HOME
                    else -> Barcode.Address.TYPE_UNKNOWN
                }
                Barcode.Address(type, address.split('\n').toTypedArray())
            },
        )
    }

    private fun dateTime(timestamp: Long, allDay: Boolean): Barcode.CalendarDateTime {
        val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
        return Barcode.CalendarDateTime(
            year = calendar.get(Calendar.YEAR),
            month = calendar.get(Calendar.MONTH) + 1,
            day = calendar.get(Calendar.DAY_OF_MONTH),
            hours = if (allDay) -1 else calendar.get(Calendar.HOUR_OF_DAY),
            minutes = if (allDay) -1 else calendar.get(Calendar.MINUTE),
            seconds = if (allDay) -1 else calendar.get(Calendar.SECOND),
        )
    }

    /** A PDF417 licence in the AAMVA layout: "@", then "ANSI ", then one three-letter field a line. */
    private fun aamvaLicense(raw: String): Barcode.DriverLicense? {
        if (!raw.startsWith("@") || !raw.contains("ANSI ")) return null
        val fields = HashMap<String, String>()
        raw.split('\n', '\r').forEach { line ->
            // The header line ends with the first field, after the subfile type.
            val field = if (line.startsWith("ANSI ")) line.substringAfterLast("DL", line.substringAfterLast("ID", "")) else line
            if (Regex("D[A-Z]{2}.*").matches(field)) fields[field.take(3)] = field.drop(3).trim()
        }
        return Barcode.DriverLicense(
            documentType = if (raw.substringAfter("ANSI ").contains("DL")) "DL" else "ID",
            firstName = fields["DAC"] ?: fields["DCT"],
            middleName = fields["DAD"],
            lastName = fields["DCS"],
            gender = fields["DBC"],
            addressStreet = fields["DAG"],
            addressCity = fields["DAI"],
            addressState = fields["DAJ"],
            addressZip = fields["DAK"],
            licenseNumber = fields["DAQ"],
            issueDate = fields["DBD"],
            expiryDate = fields["DBA"],
            birthDate = fields["DBB"],
            issuingCountry = fields["DCG"],
        )
    }

    private companion object {
        val FORMATS = mapOf(
            BarcodeFormat.AZTEC to Barcode.FORMAT_AZTEC,
            BarcodeFormat.CODABAR to Barcode.FORMAT_CODABAR,
            BarcodeFormat.CODE_39 to Barcode.FORMAT_CODE_39,
            BarcodeFormat.CODE_93 to Barcode.FORMAT_CODE_93,
            BarcodeFormat.CODE_128 to Barcode.FORMAT_CODE_128,
            BarcodeFormat.DATA_MATRIX to Barcode.FORMAT_DATA_MATRIX,
            BarcodeFormat.EAN_8 to Barcode.FORMAT_EAN_8,
            BarcodeFormat.EAN_13 to Barcode.FORMAT_EAN_13,
            BarcodeFormat.ITF to Barcode.FORMAT_ITF,
            BarcodeFormat.PDF_417 to Barcode.FORMAT_PDF417,
            BarcodeFormat.QR_CODE to Barcode.FORMAT_QR_CODE,
            BarcodeFormat.UPC_A to Barcode.FORMAT_UPC_A,
            BarcodeFormat.UPC_E to Barcode.FORMAT_UPC_E,
        )
    }
}
