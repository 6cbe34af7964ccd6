/*
 * Builds the assistant backend's network stack for Dagger. A logging interceptor feeds an OkHttp
 * client, that client backs a Retrofit using Moshi, and the Retrofit creates the
 * AssistantRemoteDataSource service. The "Assistant" name keeps these bindings apart from other
 * OkHttpClient and Retrofit bindings in the graph.
 */
package pdf.scanner.editor.cam.barcode.di

import dagger.Module
import dagger.Provides
import javax.inject.Named
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import pdf.scanner.editor.cam.pro.backend.BackendHost
import pdf.scanner.editor.cam.scanner.ai.data.remote.AssistantRemoteDataSource
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

@Module
class AssistantNetworkModule {

    /**
     * Left at its default level, so it logs nothing until that level is raised.
     */
    @Provides
    @Named("Assistant")
    fun providesHttpLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor()

    /**
     * The assistant may think for a while: the screen's progress runs for 45 seconds.
     */
    @Provides
    @Named("Assistant")
    fun providesOkHttpClient(
        @Named("Assistant") interceptor: HttpLoggingInterceptor
    ) = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .addInterceptor(BackendHost)
        .build()

    @Provides
    @Named("Assistant")
    fun providesRetrofit(
        @Named("Assistant") client: OkHttpClient
    ): Retrofit = Retrofit.Builder()
        .baseUrl("https://api.assistant.example/")
        .addConverterFactory(MoshiConverterFactory.create())
        .client(client)
        .build()

    /**
     * Not qualified, so consumers inject the data source without a name.
     */
    @Provides
    fun providesRemoteDataSource(@Named("Assistant") retrofit: Retrofit): AssistantRemoteDataSource =
        retrofit.create(AssistantRemoteDataSource::class.java)
}
