package com.elrono.show.billing.fetcher

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Runs blocking calls on the given client. Every call is tagged with its url, so cancel(url)
 * stops the calls to that url that are queued or running.
 */
class OkHttpFetcher(private val client: OkHttpClient) {

    /**
     * The caller closes the response, whatever its code.
     */
    fun request(url: String, method: String, body: RequestBody?, accept: String?, headers: Map<String, String>?): Response {
        val request = Request.Builder()
            .url(url)
            .tag(String::class.java, url)
            .method(method, body)
            .apply {
                if (accept != null) header("Accept", accept)
                headers?.forEach { (name, value) -> header(name, value) }
            }
            .build()
        return client.newCall(request).execute()
    }

    /**
     * GET from byte offset on; 0 asks for the whole content.
     */
    fun download(url: String, offset: Long): Response {
        val request = Request.Builder()
            .url(url)
            .tag(String::class.java, url)
            .apply { if (offset > 0) header("Range", "bytes=$offset-") }
            .build()
        return client.newCall(request).execute()
    }

    fun cancel(url: String) {
        (client.dispatcher.queuedCalls() + client.dispatcher.runningCalls())
            .filter { it.request().tag(String::class.java) == url }
            .forEach { it.cancel() }
    }
}
