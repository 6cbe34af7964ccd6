// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning), whose decoder is a
// native library for Android devices only: hands out scanners that decode with ZXing.
package com.google.mlkit.vision.barcode

object BarcodeScanning {
    @JvmStatic
    fun getClient() = BarcodeScanner()
}
