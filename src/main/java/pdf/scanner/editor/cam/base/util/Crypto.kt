/*
 * Builds random alphanumeric strings of a given length, and SHA-256 hex digests of a string's
 * UTF-8 bytes.
 */
package pdf.scanner.editor.cam.base.util

import java.security.MessageDigest

fun generateRandomString(length: Int): String {
    val allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    return (1..length)
        .map { allowedChars.random() }
        .joinToString("")
}

fun String.sha256(): String {
    return MessageDigest
        .getInstance("SHA-256")
        .digest(toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })
}
