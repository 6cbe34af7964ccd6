/*
 * Builds OcrViewModel instances for Dagger from nine providers, one per constructor argument. The
 * constructor only stores the providers. Each call to get pulls a value from every provider in the
 * constructor's argument order and hands them to newInstance, which calls the OcrViewModel
 * constructor directly. The static create method is another way to build the factory, and
 * newInstance can be called on its own when the arguments are already at hand.
 */
package pdf.scanner.editor.cam.feature.ocr;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.domain.ConverterRepository;
import pdf.scanner.editor.cam.engine.html.HtmlSession;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;
import pdf.scanner.editor.cam.feature.ocr.domain.GetOcrTextUseCase;
import pdf.scanner.editor.cam.pro.backend.BackendManager;
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;

public final class OcrViewModel_Factory implements Factory<OcrViewModel> {
  /**
   * Providers are held rather than their values, so nothing is resolved until get runs; whether a
   * provider yields a shared or a fresh object depends on its own binding, not on this class.
   */
  private final Provider<StringResources> resProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<BackendManager> backendProvider;

  private final Provider<ConverterRepository> converterRepositoryProvider;

  private final Provider<ImageFetcher> imageFetcherProvider;

  private final Provider<HtmlSession> htmlSessionProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<GetOcrTextUseCase> getOcrTextUseCaseProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  public OcrViewModel_Factory(Provider<StringResources> resProvider,
      Provider<AnalyticsService> analyticsProvider, Provider<BackendManager> backendProvider,
      Provider<ConverterRepository> converterRepositoryProvider,
      Provider<ImageFetcher> imageFetcherProvider, Provider<HtmlSession> htmlSessionProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<GetOcrTextUseCase> getOcrTextUseCaseProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    this.resProvider = resProvider;
    this.analyticsProvider = analyticsProvider;
    this.backendProvider = backendProvider;
    this.converterRepositoryProvider = converterRepositoryProvider;
    this.imageFetcherProvider = imageFetcherProvider;
    this.htmlSessionProvider = htmlSessionProvider;
    this.connectionProvider = connectionProvider;
    this.getOcrTextUseCaseProvider = getOcrTextUseCaseProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  /**
   * Each call constructs a new OcrViewModel. The providers are queried left to right, so any work
   * done in resolving one finishes before the next is asked.
   */
  @Override
  public OcrViewModel get() {
    return newInstance(resProvider.get(), analyticsProvider.get(), backendProvider.get(), converterRepositoryProvider.get(), imageFetcherProvider.get(), htmlSessionProvider.get(), connectionProvider.get(), getOcrTextUseCaseProvider.get(), purchaseServiceProvider.get());
  }

  /**
   * Does the same as calling the constructor. The providers pass through unchecked, so a null
   * provider only fails later, when get calls it.
   */
  public static OcrViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<AnalyticsService> analyticsProvider, Provider<BackendManager> backendProvider,
      Provider<ConverterRepository> converterRepositoryProvider,
      Provider<ImageFetcher> imageFetcherProvider, Provider<HtmlSession> htmlSessionProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<GetOcrTextUseCase> getOcrTextUseCaseProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    return new OcrViewModel_Factory(resProvider, analyticsProvider, backendProvider, converterRepositoryProvider, imageFetcherProvider, htmlSessionProvider, connectionProvider, getOcrTextUseCaseProvider, purchaseServiceProvider);
  }

  /**
   * Passes its arguments straight to the OcrViewModel constructor with no checks, so callers that
   * already hold the values can skip the providers.
   */
  public static OcrViewModel newInstance(StringResources res, AnalyticsService analytics,
      BackendManager backend, ConverterRepository converterRepository, ImageFetcher imageFetcher,
      HtmlSession htmlSession, PdfModifierConnection connection,
      GetOcrTextUseCase getOcrTextUseCase, PurchaseService purchaseService) {
    return new OcrViewModel(res, analytics, backend, converterRepository, imageFetcher, htmlSession, connection, getOcrTextUseCase, purchaseService);
  }
}
