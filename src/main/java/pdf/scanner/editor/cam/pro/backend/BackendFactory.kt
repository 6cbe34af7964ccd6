package pdf.scanner.editor.cam.pro.backend

import android.content.Context
import com.elrono.show.billing.fetcher.OkHttpFetcher
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import pdf.scanner.editor.cam.pro.backend.dto.AuthProviderAdapter
import pdf.scanner.editor.cam.pro.backend.dto.DocumentProvisionAdapter
import pdf.scanner.editor.cam.pro.backend.dto.OffsetDateTimeAdapter
import pdf.scanner.editor.cam.pro.backend.dto.UserAuthMethodAdapter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the backend clients: [backendUrl] serves OCR and conversions (BackendManager), [scannerUrl]
 * the account, documents and DOCX conversion. Calls carry the user's access token from
 * [tokenProvider] when there is one.
 */
class BackendFactory(
    private val context: Context,
    private val backendUrl: String,
    private val scannerUrl: String,
    private val imageFetcher: BytesImageFetcher,
    private val tokenProvider: () -> String?
) {
    private val moshi = Moshi.Builder()
        .add(OffsetDateTimeAdapter())
        .add(AuthProviderAdapter())
        .add(DocumentProvisionAdapter())
        .add(UserAuthMethodAdapter())
        .build()

    private val simpleHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(BackendHost)
        .build()

    // OCR and conversions of long documents take a while
    private val httpClient: OkHttpClient = simpleHttpClient.newBuilder()
        .addInterceptor { chain ->
            val token = tokenProvider()
            val request = if (token == null) chain.request()
            else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
            chain.proceed(request)
        }
        .readTimeout(3, TimeUnit.MINUTES)
        .writeTimeout(3, TimeUnit.MINUTES)
        .build()

    /** A client without the access token, for downloads from the file URLs the backend gives. */
    fun getSimpleHttpClient(): OkHttpClient = simpleHttpClient

    fun create(): BackendManager = BackendManager(
        context,
        backendUrl,
        retrofit(backendUrl).create(BackendRetrofitInterface::class.java),
        retrofit(scannerUrl).create(BackendScannerInterface::class.java),
        OkHttpFetcher(httpClient),
        imageFetcher
    )

    fun createDocScannerBackend(): DocScannerAccessPoint =
        retrofit(scannerUrl).create(DocScannerAccessPoint::class.java)

    private fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(httpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
}
