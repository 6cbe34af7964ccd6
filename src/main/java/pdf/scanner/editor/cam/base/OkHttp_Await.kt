/*
 * Bridges OkHttp's callback API into coroutines and turns failed HTTP responses into exceptions.
 * await enqueues the call and suspends until OkHttp's callback resumes it, and cancelling the
 * coroutine cancels the underlying call. throwOkHttpError always throws and puts the response body
 * text in the message when there is one. isWebsiteExists checks a URL with a HEAD request on the
 * IO dispatcher.
 */
package pdf.scanner.editor.cam.base

import android.net.http.HttpException
import android.os.Build
import android.os.ext.SdkExtensions
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

suspend fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // If the coroutine is cancelled before this resume takes effect, the lambda closes
                // the response so its connection is released.
                continuation.resume(response) { response.close() }
            }

            override fun onFailure(call: Call, e: IOException) {
                // When the coroutine is already cancelled, the failure is passed on as a
                // CancellationException instead of the IOException.
                if (continuation.isCancelled) {
                    continuation.resumeWithException(CancellationException("Request was cancelled"))
                } else {
                    continuation.resumeWithException(e)
                }
            }
        })

        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (_: Throwable) { }
        }
    }
}

fun throwOkHttpError(response: Response, url: String): Nothing {
    response.body?.string()?.let {
        // The platform HttpException is used only on Android R or later with S extension level 7
        // or higher; other devices get a plain IOException. A non-null body is read in full into
        // the message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 7) {
            throw HttpException(it, IOException("Received invalid status code ${response.code}"))
        } else {
            throw IOException("Invalid response : $it with status code ${response.code}")
        }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) >= 7) {
        throw HttpException("Cannot make call to $url", IOException("annot make call to $url"))
    } else {
        throw IOException("annot make call to $url")
    }
}

/**
 * Returns true only for a 2xx answer to the HEAD request; a malformed URL, a timeout after 5
 * seconds or any other exception gives false.
 */
suspend fun String.isWebsiteExists(): Boolean = withContext(Dispatchers.IO) {
    var connection: HttpURLConnection? = null
    return@withContext try {
        val url = URL(this@isWebsiteExists)
        connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "HEAD"
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        connection.responseCode in 200..299
    } catch (e: Exception) {
        false
    } finally {
        connection?.disconnect()
    }
}
