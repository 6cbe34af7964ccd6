/*
 * Provides string helpers for safe file names, for byte sizes written with unit letters, and for
 * running a block only on non-empty strings.
 */
@file:JvmName("StringExtensionKt")

package pdf.scanner.editor.cam.base

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

/**
 * Each backslash, slash, question mark, percent sign, asterisk, colon, pipe, double quote, angle
 * bracket or comma becomes an underscore.
 */
fun String.replaceInvalidFileChars(): String = replace("[\\\\/?%*:|\"<>,]".toRegex(), "_")

fun humanReadableByteCountSI(bytes: Long): String {
    if (bytes < 1024) {
        return "$bytes B"
    }
    val value = bytes.toDouble()
    val ci = "KMGTPE"
    // Power of 1024 for the unit, limited to the available unit letters
    val index = min(max((ln(value) / ln(1024.0)).toInt(), 0), 5)

    // Sizes are divided by powers of 1024. For 1536 bytes, index is 1 and 1536/1024 = 1.5, and
    // ci[0] gives "1.5 KB". The early return means index is at least 1 here.
    return String.format("%.1f %sB", (value / 1024.0.pow(index)).toFloat(), ci[index - 1])
}

fun Number.humanReadableByteCountSI(): String = humanReadableByteCountSI(toLong())

fun String?.isFilled(block: (String) -> Unit) {
    if(this?.isNotEmpty() == true) {
        block(this)
    }
}
