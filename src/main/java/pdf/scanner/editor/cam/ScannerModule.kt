/*
 * Wires the app's shared services into Dagger's graph, most of them as singletons built from the
 * application context. One StoreModule is created, and the store and signature data sources are
 * both taken from it. One BackendFactory is built from the application context, two base URLs, the
 * image fetcher and a token-reading lambda. The document-scanner access point and the backend
 * manager are both produced by that same factory, so they share its settings and token source.
 */
package pdf.scanner.editor.cam

import android.content.Context

import com.elrono.show.billing.fetcher.ContentFetcher
import com.elrono.show.billing.fetcher.OkHttpFetcher

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import okhttp3.OkHttpClient

import pdf.scanner.editor.cam.base.RemoteConfig
import pdf.scanner.editor.cam.base.UserIdentity
import pdf.scanner.editor.cam.base.data.ResourceProvider
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.engine.GmsRemoteConfig
import pdf.scanner.editor.cam.pro.backend.BackendFactory
import pdf.scanner.editor.cam.pro.backend.BackendManager
import pdf.scanner.editor.cam.pro.backend.BackendParallel
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.service.UserIdentityGms
import pdf.scanner.editor.storage.SignatureDataSource
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.StoreModule

@Module
class ScannerModule {

    @Provides
    @Singleton
    fun providesRemoteConfig(): RemoteConfig = GmsRemoteConfig()

    @Provides
    @Singleton
    fun providesStoreModule(@ApplicationContext context: Context) = StoreModule(context)

    @Provides
    @Singleton
    fun providesStoreDataSource(storeModule: StoreModule): StoreDataSource = storeModule.getDataSource()

    @Provides
    fun providesSignatureDataSource(storeModule: StoreModule): SignatureDataSource = storeModule.getSignatureDataSource()

    /**
     * The trailing lambda reads userService.accessToken.value each time it is invoked, so backends
     * see the current token rather than the one present when the factory was built.
     */
    @Provides
    @Singleton
    fun getBackendFactory(
        @ApplicationContext context: Context,
        imageFetcher: BytesImageFetcher,
        userService: UserService
    ) = BackendFactory(context,
        "https://api.scanner-backend.example/",
        "https://api.scanner-backend.example/",
        imageFetcher
    ) { userService.accessToken.value }

    /**
     * Depends on the singleton BackendFactory, so it reuses the same URLs, fetcher and token
     * lambda as providesBackendManager.
     */
    @Provides
    @Singleton
    fun providesAirGateService(
        backendFactory: BackendFactory
    ): DocScannerAccessPoint = backendFactory.createDocScannerBackend()

    @Provides
    @Singleton
    fun providesBackendManager(
        backendFactory: BackendFactory
    ): BackendManager = backendFactory.create()

    @Provides
    @Singleton
    fun providesUserIdentity(
        @ApplicationContext context: Context
    ): UserIdentity = UserIdentityGms(context)

    /**
     * The fetcher gets its own OkHttpClient with default builder settings, and its work is
     * scheduled on BackendParallel.DEFAULT_SCHEDULER.
     */
    @Provides
    @Singleton
    fun providesContentFetcher(
        @ApplicationContext context: Context
    ): ContentFetcher = ContentFetcher(context, OkHttpFetcher(OkHttpClient.Builder().build()), BackendParallel.DEFAULT_SCHEDULER)

    /**
     * This provider is unscoped, so each injection gets a new ResourceProvider wrapping the
     * application context.
     */
    @Provides
    fun providesResources(
        @ApplicationContext context: Context
    ): StringResources = ResourceProvider(context)
}
