/*
 * Turns a QrCode value into the text payload a scanner expects, then renders that payload as a
 * barcode image. createBundle picks a format for each QrCode case: iCalendar through Biweekly for
 * events, vCard 4.0 through ez-vcard for contacts, mailto, geo, tel, SMS and WIFI strings for the
 * rest, and plain text or the URL as given. encodeAsBitmap feeds the payload to ZXing and paints
 * each module black or white. encodeAsMat wraps that bitmap in an OpenCV Mat on a background
 * dispatcher, and encodeAsPNG compresses the Mat through asPNG, releasing each intermediate image
 * after use.
 */
package pdf.scanner.editor.cam.engine.qr

import android.graphics.Bitmap
import android.net.Uri

import biweekly.Biweekly
import biweekly.ICalendar
import biweekly.component.VEvent
import biweekly.property.Description
import biweekly.property.Location

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

import ezvcard.Ezvcard
import ezvcard.VCard
import ezvcard.VCardVersion
import ezvcard.property.Email
import ezvcard.property.StructuredName
import ezvcard.property.Telephone
import ezvcard.property.Url

import java.util.EnumMap

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.withContext

import org.opencv.android.Utils
import org.opencv.core.Mat

import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.image.asPNG

@Singleton
class QRGenerator @Inject constructor() {

    /**
     * Builds only the text payload; rendering is left to the encodeAs methods.
     */
    fun createBundle(code: QrCode): CodeBundle {
        return when (code) {
            is QrCode.CalendarEvent -> {
                val vCalendar = ICalendar()
                val event = VEvent()
                event.setSummary(event.setSummary(code.summary))

                code.description?.let { event.setDescription(Description(it)) }

                code.location?.let { event.setLocation(Location(it)) }

                // Start and end are optional. The hasStartTime and hasEndTime flags tell Biweekly
                // whether to write a date-time value or a date-only value.
                if (code.start != null) {
                    event.setDateStart(code.start.time, code.hasStartTime)
                }

                if (code.end != null) {
                    event.setDateEnd(code.end.time, code.hasEndTime)
                }

                vCalendar.addEvent(event)

                // Serializes the single-event calendar as iCalendar text, which becomes the
                // payload.
                val res = Biweekly.write(vCalendar).go()

                CodeBundle(res)
            }

            is QrCode.ContactInfo -> {
                val vCard = VCard()

                // The middle name and suffix are added only when present, to the vCard lists of
                // additional names and suffixes.
                vCard.structuredName = StructuredName().apply {
                    given = code.contactName.first
                    family = code.contactName.last
                    code.contactName.middle?.let { additionalNames.add(it) }
                    code.contactName.suffix?.let { suffixes.add(it) }
                }

                // Every address is tagged WORK whatever its Address.type is, and its lines list is
                // not copied.
                code.addresses.forEach {
                    vCard.addAddress(
                        ezvcard.property.Address().apply {
                            country = it.country
                            region = it.region
                            streetAddress = it.address
                            postalCode = it.zip
                            locality = it.city
                            types.add(ezvcard.parameter.AddressType.WORK)
                        }
                    )
                }

                code.title?.let { vCard.addTitle(it) }

                vCard.emails.addAll(code.emails.map { Email(it) })
                vCard.telephoneNumbers.addAll(code.phones.map {
                    /* Since VCards usually designed to store telephone numbers for the whole world - we need
                     *  to be sure that we specify an area or country code.
                     */
                    val number = if (it.isNotEmpty() && it.first() != '*' && it.first() != '#' && it.first() != '+') {
                        "+$it"
                    }
                    else {
                        // Empty numbers and numbers already starting with *, # or + are kept as
                        // they are, so 5551234 becomes +5551234 but *21# stays unchanged.
                        it
                    }

                    Telephone(number)
                })
                vCard.urls.addAll(code.urls.map { Url(it) })

                // Writes version 4.0 explicitly, so the output format does not depend on the
                // library default.
                val res = Ezvcard.write(vCard).version(VCardVersion.V4_0).go()

                CodeBundle(res)
            }

            is QrCode.DriverLicense -> {
                throw NotImplementedError()
            }

            is QrCode.Email -> {
                val email = StringBuilder("mailto")

                code.address?.let { email.append(":" + it) }

                val query = Uri.Builder().also {
                    code.body?.let {value ->
                        it.appendQueryParameter("body", value)
                    }

                    code.subject?.let {value ->
                        it.appendQueryParameter("subject", value)
                    }
                }

                CodeBundle(email.toString() + query.toString())
            }

            is QrCode.Geo -> {
                // Latitude and longitude go in as their default string forms, for example
                // geo:48.85,2.35.
                CodeBundle("geo:${code.lat},${code.lng}")
            }

            is QrCode.Phone -> {
                // Uses the same + rule as contacts: 5551234 gives tel:+5551234, and an empty
                // number gives just tel:.
                val number = if (code.number.isNotEmpty() && code.number.first() != '*' && code.number.first() != '#' && code.number.first() != '+') {
                    "+${code.number}"
                }
                else {
                    code.number
                }
                CodeBundle("tel:" + number)
            }

            is QrCode.Sms -> {
                // Builds SMS:+number followed by the body query, so phone 123 and message hi give
                // SMS:+123?body=hi. With no phone, only SMS and the query remain.
                val sms = StringBuilder("SMS")
                code.phone?.let {
                    /* Telephone numbers are stored for the whole world - we need
                     *  to be sure that we specify an area or country code.
                     */
                    val number = if (it.isNotEmpty() && it.first() != '*' && it.first() != '#' && it.first() != '+') {
                        "+$it"
                    }
                    else {
                        it
                    }
                    sms.append(":" + number)
                }


                val query = Uri.Builder().also {
                    code.message?.let {value ->
                        it.appendQueryParameter("body", value)
                    }
                }

                CodeBundle("" + sms + query)
            }

            is QrCode.Text -> {
                // A null text yields an empty payload instead of failing.
                CodeBundle(code.text ?: "")
            }

            is QrCode.Url -> {
                CodeBundle(code.url)
            }

            is QrCode.WiFi -> {
                // The layout is WIFI:T:type;S:ssid;P:password;; and the SSID and password parts
                // are left out when empty. The extra final semicolon closes the record.
                val wifiBuilder = StringBuilder("WIFI:")
                wifiBuilder.append("T:" + code.type.type + ";")

                // escapeWifi escapes special characters, so a name like home;net is written as
                // home\;net and cannot end the field early.
                if (code.ssid.isNotEmpty()) wifiBuilder.append("S:" + escapeWifi(code.ssid) + ";")
                if (code.password.isNotEmpty()) wifiBuilder.append("P:" + escapeWifi(code.password) + ";")

                wifiBuilder.append(";")

                CodeBundle(wifiBuilder.toString())
            }
        }
    }

    @Throws(WriterException::class)
    suspend fun encodeAsMat(
            bundle: CodeBundle,
            dimension: Int,
            type: BarcodeFormat = BarcodeFormat.QR_CODE
    ): Mat {
        // Bitmap work runs on the background dispatcher. The caller owns the returned Mat and must
        // release it.
        return withContext(Parallel.DEFAULT_BACKGROUND_DISPATCHER) {
            val bmp = encodeAsBitmap(bundle, dimension, type)
            val qr = Mat()
            Utils.bitmapToMat(bmp, qr)

            // bitmapToMat copies the pixels into the Mat, so the bitmap can be recycled at once to
            // free its memory.
            bmp.recycle()

            qr
        }
    }

    @Throws(WriterException::class)
    suspend fun encodeAsPNG(
            bundle: CodeBundle,
            dimension: Int,
            type: BarcodeFormat = BarcodeFormat.QR_CODE
    ): ByteArray {
        return withContext(Parallel.DEFAULT_BACKGROUND_DISPATCHER) {

            // The nested encodeAsMat switches to the same dispatcher again. Its Mat is released
            // right after PNG conversion because only the bytes are returned.
            val qrMat = encodeAsMat(bundle, dimension, type)
            val res = qrMat.asPNG()
            qrMat.release()

            res
        }
    }

    @Throws(WriterException::class)
    fun encodeAsBitmap(
            bundle: CodeBundle,
            dimension: Int,
            type: BarcodeFormat = BarcodeFormat.QR_CODE
    ): Bitmap {
        val contents = bundle.contents
        // Hints stay null for pure Latin-1 content, which leaves ZXing on its default charset. Any
        // character above 0xFF selects UTF-8.
        val encoding = guessAppropriateEncoding(contents)
        val hints: MutableMap<EncodeHintType, Any>? = encoding?.let {
            EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
                put(EncodeHintType.CHARACTER_SET, encoding)
            }
        }

        // The loop below sizes the pixel array and bitmap from the returned matrix rather than
        // from dimension.
        val result = MultiFormatWriter().encode(contents, type, dimension, dimension, hints)
        val width = result.width
        val height = result.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Set modules become opaque black (0xFF000000) and clear ones opaque white
                // (0xFFFFFFFF), stored row by row at index y * width + x.
                pixels[offset + x] = if (result[x, y]) -0x1000000 else -0x1
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        return bitmap
    }

    /**
     * Puts a backslash before each backslash, semicolon, comma and colon; for example, a:b becomes
     * a\:b, and other characters pass through unchanged.
     */
    private fun escapeWifi(value: String): String {
        val sb = StringBuilder()
        for (c in value) {
            if (c == '\\' || c == ';' || c == ',' || c == ':') sb.append('\\')
            sb.append(c)
        }
        return sb.toString()
    }

    private fun guessAppropriateEncoding(contents: CharSequence): String? {
        // Very crude at the moment
        for (i in 0 until contents.length) {
            // Stops at the first code unit above 0xFF. For example, café returns null, any CJK
            // character returns UTF-8, and empty content returns null.
            if (contents[i].code > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }
}
