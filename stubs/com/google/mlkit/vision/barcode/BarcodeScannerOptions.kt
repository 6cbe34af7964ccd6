// Stand-in for ML Kit's BarcodeScannerOptions (com.google.mlkit:barcode-scanning): the formats a
// scanner looks for, as Barcode.FORMAT_* flags.
package com.google.mlkit.vision.barcode

class BarcodeScannerOptions private constructor(val formats: Int) {

    class Builder {
        private var formats = 0

        fun setBarcodeFormats(format: Int): Builder = apply { formats = format }

        fun build() = BarcodeScannerOptions(formats)
    }
}
