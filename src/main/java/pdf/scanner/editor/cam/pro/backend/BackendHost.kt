package pdf.scanner.editor.cam.pro.backend

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The one setting that points the app's remote services at another host: when the system property
 * [PROPERTY] holds a URL (the local backend under stubs/server in tests and local runs), every
 * request of the clients built with this interceptor goes to that URL's scheme, host and port,
 * keeping its path and query. Unset, requests go to the URLs the code names.
 */
object BackendHost : Interceptor {
    const val PROPERTY = "scanner.backend.url"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val target = System.getProperty(PROPERTY)?.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(target.scheme).host(target.host).port(target.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
