/*
 * Fetches the device's region as a WhoAmiDto with a blocking OkHttp call run on the IO dispatcher,
 * through a client that passes every request to the BackendHost interceptor.
 */
package pdf.scanner.editor.cam.engine.region

import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import pdf.scanner.editor.cam.pro.backend.BackendHost

/**
 * Asks the region look-up where this device is. The request carries the device's language tag.
 */
@Singleton
class RegionService @Inject constructor() {

    private val client = OkHttpClient.Builder()
        .addInterceptor(BackendHost)
        .build()

    /**
     * Fields the DTO lacks are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun request(): WhoAmiDto = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("https://region.scanner-backend.example/whoami")
            .header("Accept-Language", Locale.getDefault().toLanguageTag())
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Region look-up failed with ${response.code}")
            json.decodeFromString(WhoAmiDto.serializer(), response.body!!.string())
        }
    }
}
