/*
 * Copies whole files between disk and memory using Okio buffers over streams wrapped by Sentry's
 * file instrumentation. Each function closes its file stream in a finally block.
 */
package pdf.scanner.editor.cam.engine

import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import okio.buffer
import okio.sink
import okio.source

/**
 * Reads the entire file into memory, so the returned array is as long as the file.
 */
fun File.toByteArray(): ByteArray {
    val inputStream = SentryFileInputStream.Factory.create(FileInputStream(this), this)
    try {
        val outputStream = ByteArrayOutputStream()
        val bufferedSink = outputStream.sink().buffer()
        bufferedSink.writeAll(inputStream.source().buffer())
        bufferedSink.flush()
        // Flushing and closing before toByteArray pushes the buffered bytes into outputStream;
        // without this the array could be truncated.
        bufferedSink.close()
        return outputStream.toByteArray()
    } finally {
        inputStream.close()
    }
}

fun ByteArray.toFile(file: File) {
    // FileOutputStream truncates an existing file, so the array replaces its contents.
    val sink = SentryFileOutputStream.Factory.create(FileOutputStream(file), file).sink().buffer()
    try {
        val byteArrayInputStream = ByteArrayInputStream(this)
        sink.writeAll(byteArrayInputStream.source().buffer())
        sink.flush()
        byteArrayInputStream.close()
    } finally {
        sink.close()
    }
}
