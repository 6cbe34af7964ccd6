/*
 * Pairs an opened stream with its length, which may be null or -1, and closes it once.
 */
package com.elrono.show.billing.fetcher

import java.io.InputStream

class ContentObject(
    val stream: InputStream, val contentLength: Long?
) {

    private var isAlreadyClosed: Boolean = false

    fun close() {
        if (isAlreadyClosed) return
        // The flag is set before closing, so a close that throws is not retried.
        isAlreadyClosed = true
        try {
            stream.close()
        } catch (_: Exception) {
        }
    }
}
