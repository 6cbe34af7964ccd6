/*
 * Inline wrapper for barcode text. isDigitsOnly accepts an empty string, so emptiness is checked
 * separately.
 */
package pdf.scanner.editor.cam.barcode.domain

import android.text.TextUtils

@JvmInline
value class Barcode(val text: String) {

    val isValid: Boolean
        get() = text.isNotEmpty() && TextUtils.isDigitsOnly(text)
}
