/*
 * Wraps a response body so that every read from its source reports byte counts to a
 * ProgressListener. Callers read through source(), which returns one lazily built buffered source.
 */
package pdf.scanner.editor.cam.pro.backend

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * A response body that reports each read of [responseBody] to [progressListener].
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val progressListener: ProgressListener
) : ResponseBody() {

    /**
     * Lazy, so the wrapped source is opened once and the running total persists across source()
     * calls.
     */
    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // A result of -1 marks the end. It is reported as 0 bytes with done set to true,
                // and the total stays unchanged.
                val done = bytesRead == -1L
                if (!done) totalBytesRead += bytesRead
                // Reports follow the buffer's reads from the wrapped source, not each read a
                // caller makes.
                progressListener.update(if (done) 0L else bytesRead, totalBytesRead, responseBody.contentLength(), done)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
