/*
 * Dagger module that builds the barcode network stack, with each binding qualified as Barcode. A
 * logging interceptor feeds an OkHttp client with 30-second connect and read timeouts. That client
 * backs a Retrofit instance with a Moshi converter, and Retrofit produces the
 * BarcodeRemoteDataSource implementation. The Named qualifier lets these bindings sit alongside
 * other OkHttpClient or Retrofit bindings of the same type.
 */
package pdf.scanner.editor.cam.barcode.di

import dagger.Module
import dagger.Provides
import javax.inject.Named
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pdf.scanner.editor.cam.barcode.data.remote.BarcodeRemoteDataSource
import pdf.scanner.editor.cam.pro.backend.BackendHost
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

@Module
class BarcodeNetworkModule {

    @Provides
    @Named("Barcode")
    fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor()

    /**
     * Application interceptors run in the order they are added, so the logger sees each request
     * before BackendHost handles it.
     */
    @Provides
    @Named("Barcode")
    fun providesOkHttpClient(
        @Named("Barcode") interceptor: HttpLoggingInterceptor
    ) = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .addInterceptor(BackendHost)
        .build()

    /**
     * Retrofit requires the base URL to end with a slash. Relative paths such as v1/code resolve
     * against it.
     */
    @Provides
    @Named("Barcode")
    fun providesRetrofit(
        @Named("Barcode") client: OkHttpClient
    ): Retrofit = Retrofit.Builder()
        .baseUrl("https://api.barcode-lookup.example/")
        .addConverterFactory(MoshiConverterFactory.create())
        .client(client)
        .build()

    @Provides
    fun providesRemoteDataSource(@Named("Barcode") retrofit: Retrofit): BarcodeRemoteDataSource =
        retrofit.create(BarcodeRemoteDataSource::class.java)
}
