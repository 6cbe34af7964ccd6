package com.ralberex.qrcode.engine

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.ralberex.qrcode.engine.data.QrCode
import com.ralberex.qrcode.engine.data.WiFiNetwork
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodeScannerDataSourceTest {

    private val scanner = QrCodeScannerDataSource(CodeEngine(), BarcodeParser())

    private fun qrImage(text: String): Bitmap {
        val matrix = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) {
            bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        return bitmap
    }

    @Test
    fun readsWifiNetworkAndContact() = runBlocking {
        val wifi = scanner.getQrCode(qrImage("WIFI:S:HomeNet;T:WPA;P:s3cret;;")).qrCode
        assertEquals(QrCode.WiFi(password = "s3cret", ssid = "HomeNet", type = WiFiNetwork.WPA), wifi)

        val vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nFN:John Doe\nORG:Acme\n" +
            "TEL:+15551234\nEMAIL:john@example.com\nEND:VCARD"
        val contact = scanner.getQrCode(qrImage(vcard)).qrCode as QrCode.ContactInfo
        assertEquals("John Doe", contact.contactName.fullName)
        assertEquals("Acme", contact.organization)
        assertEquals(listOf("+15551234"), contact.phones)
        assertEquals(listOf("john@example.com"), contact.emails)
    }
}
