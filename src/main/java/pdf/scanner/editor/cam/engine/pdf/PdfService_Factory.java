/*
 * Creates PdfService instances for dependency injection from seven providers: context, PDF file
 * manager, store data source, backend manager, content fetcher, settings manager and image
 * fetcher. create wraps the providers in a new factory, get() resolves each of them when called,
 * and newInstance forwards the resolved values to the PdfService constructor. Nothing is cached,
 * so every get() builds a separate service.
 */
package pdf.scanner.editor.cam.engine.pdf;

import android.content.Context;

import com.elrono.show.billing.fetcher.ContentFetcher;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.engine.settings.SettingsManager;
import pdf.scanner.editor.cam.pro.backend.BackendManager;
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;
import pdf.scanner.editor.storage.StoreDataSource;

public final class PdfService_Factory implements Factory<PdfService> {
  private final Provider<Context> contextProvider;

  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<StoreDataSource> storeDataSourceProvider;

  private final Provider<BackendManager> backendManagerProvider;

  private final Provider<ContentFetcher> contentFetcherProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<ImageFetcher> imageFetcherProvider;

  /**
   * Each provider is only stored for later and none is resolved here, so building the factory does
   * not create any dependency.
   */
  public PdfService_Factory(Provider<Context> contextProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<ContentFetcher> contentFetcherProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    this.contextProvider = contextProvider;
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.storeDataSourceProvider = storeDataSourceProvider;
    this.backendManagerProvider = backendManagerProvider;
    this.contentFetcherProvider = contentFetcherProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.imageFetcherProvider = imageFetcherProvider;
  }

  @Override
  public PdfService get() {
    // Providers are resolved in argument order, context first and image fetcher last; if a
    // provider throws, the call stops before PdfService is built.
    return newInstance(contextProvider.get(), pdfFilesManagerProvider.get(), storeDataSourceProvider.get(), backendManagerProvider.get(), contentFetcherProvider.get(), settingsManagerProvider.get(), imageFetcherProvider.get());
  }

  /**
   * Static entry point for wiring code, equivalent to calling the constructor.
   */
  public static PdfService_Factory create(Provider<Context> contextProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<ContentFetcher> contentFetcherProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    return new PdfService_Factory(contextProvider, pdfFilesManagerProvider, storeDataSourceProvider, backendManagerProvider, contentFetcherProvider, settingsManagerProvider, imageFetcherProvider);
  }

  /**
   * Lets callers that already hold all seven dependencies build a PdfService directly, skipping
   * the providers and this factory's state.
   */
  public static PdfService newInstance(Context context, PdfFilesManager pdfFilesManager,
      StoreDataSource storeDataSource, BackendManager backendManager,
      ContentFetcher contentFetcher, SettingsManager settingsManager, ImageFetcher imageFetcher) {
    return new PdfService(context, pdfFilesManager, storeDataSource, backendManager, contentFetcher, settingsManager, imageFetcher);
  }
}
