/*
 * Holds typed number text, with a strict check and a lenient parse.
 */
package pdf.scanner.editor.cam.feature.preview

import android.text.TextUtils

@JvmInline
value class EntryNumber(val text: String) {

    val isValid
        get() = text.isNotEmpty() && TextUtils.isDigitsOnly(text)

    /**
     * Non-digits are dropped first, so "1a2" gives 12; an empty or Int-overflowing digit string
     * gives null.
     */
    fun toIntOrNull(): Int? {
        val text = filter()
        return if (text.isNotEmpty()) text.toIntOrNull() else null
    }

    fun filter(): String {
        return text.replace(Regex("[^0-9]"), "")
    }
}
