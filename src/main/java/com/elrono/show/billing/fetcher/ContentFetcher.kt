/*
 * Opens content from a uri string and reads its length, choosing how by the uri scheme. With no
 * scheme the string is a local file path. A file scheme opens the file. An http, https or ftp
 * scheme goes through okHttpFetcher. Photos and Docs documents go through a file descriptor, and
 * any other uri goes through the content resolver. download returns a ContentObject whose stream
 * the caller must close; fastFetch and getBytes build on download and close the stream themselves.
 * Every suspend method switches to workingDispatcher before touching files, the resolver or the
 * network.
 */
package com.elrono.show.billing.fetcher

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns

import androidx.core.net.toFile

import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import okhttp3.internal.closeQuietly

import okio.buffer
import okio.sink
import okio.source

/**
 * Opens content from plain paths, file uris, content providers or network urls.
 */
class ContentFetcher internal constructor(
    private val context: Context,
    private val okHttpFetcher: OkHttpFetcher,
    private val workingDispatcher: CoroutineDispatcher,
) {

    suspend fun download(url: String): ContentObject = withContext(workingDispatcher) {
        val uri = Uri.parse(url)
        // A missing or empty scheme marks a plain filesystem path; for example, "/sdcard/a.mp4"
        // parses with a null scheme.
        if (uri.scheme == null || uri.scheme?.isEmpty() == true) {
            val file = File(url)
            return@withContext ContentObject(
                stream = SentryFileInputStream.Factory.create(FileInputStream(file), file),
                contentLength = file.length()
            )
        } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
            val file = uri.toFile()
            return@withContext ContentObject(SentryFileInputStream.Factory.create(FileInputStream(file), file), file.length())
        } else if (uri.scheme == "https" || uri.scheme == "http" || uri.scheme == "ftp") {
            val clientResponse = okHttpFetcher.download(url, 0L)
            val code = clientResponse.code
            // Only 2xx codes are accepted; a 404, for example, closes the response so its
            // connection is released before throwing.
            if (code < 200 || code > 299) {
                clientResponse.closeQuietly()
                throw IllegalStateException("Illegal response code")
            }
            val content = clientResponse.body?.byteStream()
            if (content != null) {
                // OkHttp reports -1 when the length is unknown, so this branch can return -1 where
                // the other branches return null.
                val size = clientResponse.body?.contentLength() ?: -1
                return@withContext ContentObject(content, size)
            }
            throw IllegalStateException("OkHttp failed open the input stream $url")
        } else if (uri.isGooglePhotosDocument || uri.isGoogleDocsDocument) {
            // Opening a descriptor makes statSize available as the length; AutoCloseInputStream
            // closes the descriptor when the stream is closed.
            val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            val content = if (fileDescriptor != null) {
                ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor)
            } else {
                null
            }
            val size = fileDescriptor?.statSize
            if (content != null) {
                return@withContext ContentObject(content, size)
            }
            throw IllegalStateException("Failed open file descriptor for $url")
        } else {
            val content = context.contentResolver.openInputStream(uri)
            if (content != null) {
                // The size comes from the provider's OpenableColumns.SIZE. Any exception while
                // reading it, including the null-cursor throw below, gives a null length and does
                // not fail the download.
                return@withContext ContentObject(content, try {
                    val query =
                        context.contentResolver.query(uri, null, null, null, null)
                            ?: throw IllegalStateException("")
                    query.use {
                        query.moveToFirst()
                        val sizeColumnIndex =
                            query.getColumnIndex(OpenableColumns.SIZE)
                        query.getLong(sizeColumnIndex)
                    }
                } catch (_: Exception) {
                    null
                })
            }
            // Reached only when openInputStream returned null.
            throw IllegalStateException("Can't open the input stream with $url")
        }
    }

    /**
     * Only a null cursor throws. An empty cursor or missing columns leave the length at 0 rather
     * than null and the name at null, so callers cannot tell a zero-byte file from an unknown
     * size.
     */
    suspend fun getContentDetails(uri: Uri): ContentDetails = withContext(workingDispatcher) {
        val query = context.contentResolver.query(uri, null, null, null, null)
            ?: throw IllegalStateException("")
        var size = 0L
        var name: String? = null
        if (query.moveToFirst()) {
            val sizeColumnIndex = query.getColumnIndex(OpenableColumns.SIZE)
            if (sizeColumnIndex != -1) {
                size = query.getLong(sizeColumnIndex)
            }
            val displayNameIndex = query.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (displayNameIndex != -1) {
                name = query.getString(displayNameIndex)
            }
        }
        query.close()
        return@withContext ContentDetails(uri = uri, displayName = name, contentLength = size)
    }

    /**
     * Forwards the same url string that was given to download; okHttpFetcher decides what it
     * matches.
     */
    fun cancel(url: String) {
        okHttpFetcher.cancel(url)
    }

    /**
     * Copies the whole content into `to`, replacing what it held. The use blocks close the source,
     * and with it the downloaded stream, and close the file sink after the flush.
     */
    suspend fun fastFetch(uri: Uri, to: File) = withContext(workingDispatcher) {
        // Converting back to a string sends the uri through the same scheme dispatch as download.
        val download = download(uri.toString())
        val source = download.stream.source().buffer()
        source.use {
            val sink = SentryFileOutputStream.Factory.create(FileOutputStream(to), to).sink().buffer()
            sink.use {
                source.readAll(sink)
                sink.flush()
            }
        }
    }

    suspend fun getBytes(uri: Uri) = withContext(workingDispatcher) {
        val download = download(uri.toString())
        val source = download.stream.source().buffer()
        // Reads the entire content into memory with no size limit, then closes the stream.
        val bytes = source.use { source.readByteArray() }
        return@withContext bytes
    }

}
