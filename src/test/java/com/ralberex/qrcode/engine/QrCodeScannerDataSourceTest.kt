/*
 * Checks that the QR scanner turns encoded images into typed codes, both from a bitmap and from a
 * live camera frame. Each test draws its QR code with ZXing's writer, reads it back through
 * QrCodeScannerDataSource and compares the parsed result.
 */
package com.ralberex.qrcode.engine

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.util.Size
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.CameraDeviceStandIn
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import com.ralberex.camera.CameraViewImpl
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.ralberex.qrcode.engine.data.QrCode
import com.ralberex.qrcode.engine.data.WiFiNetwork
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QrCodeScannerDataSourceTest {

    private val scanner = QrCodeScannerDataSource(CodeEngine(), BarcodeParser())

    /**
     * Draws a 300x300 QR matrix pixel by pixel in pure black and white, so the scanner gets a
     * clean image.
     */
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
        // The WIFI: payload's S, T and P fields become the ssid, the network type and the
        // password.
        assertEquals(QrCode.WiFi(password = "s3cret", ssid = "HomeNet", type = WiFiNetwork.WPA), wifi)

        val vcard = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John;;;\nFN:John Doe\nORG:Acme\n" +
            "TEL:+15551234\nEMAIL:john@example.com\nEND:VCARD"
        // The vCard's FN, ORG, TEL and EMAIL lines map to the full name, organization, phones and
        // emails checked below.
        val contact = scanner.getQrCode(qrImage(vcard)).qrCode as QrCode.ContactInfo
        assertEquals("John Doe", contact.contactName.fullName)
        assertEquals("Acme", contact.organization)
        assertEquals(listOf("+15551234"), contact.phones)
        assertEquals(listOf("john@example.com"), contact.emails)
    }

    @Test
    fun readsCodeFromCameraFrames() = runBlocking {
        CameraDeviceStandIn.setFrames(listOf(qrImage("https://example.com/menu")))
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val frame = CompletableDeferred<ImageProxy>()
        val camera = CameraViewImpl(ApplicationProvider.getApplicationContext())
        // The analyzer keeps the first frame for the test; complete returns false for each later
        // frame, which is then closed at once.
        camera.startImageAnalyzer(owner, { if (!frame.complete(it)) it.close() }, null, null, {})
        // Runs what the camera setup posted to the main looper, which Robolectric does not run by
        // itself.
        shadowOf(Looper.getMainLooper()).idle()

        // A camera that never delivers a frame fails the test after five seconds instead of
        // hanging it.
        val proxy = withTimeout(5_000) { frame.await() }
        val code = scanner.getQrCode(Size(proxy.width, proxy.height), proxy).qrCode
        // A plain URL code parses with an empty title.
        assertEquals(QrCode.Url(title = "", url = "https://example.com/menu"), code)
        camera.dispose()
    }
}
