/*
 * Builds SignatureViewModel instances for Dagger from five providers: strings, PDF files, the
 * signature repository, the PDF modifier connection and analytics. The providers are stored as
 * given. get resolves them in that order and calls newInstance, which calls the view model
 * constructor, while create is a static alternative to the constructor.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;
import pdf.scanner.editor.cam.feature.overlay.editor.signature.data.SignatureRepository;

public final class SignatureViewModel_Factory implements Factory<SignatureViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<PdfFilesManager> filesProvider;

  /**
   * Resolving this yields a SignatureRepository, whose own construction needs a Context, data
   * source, files manager and overlay factory, as SignatureRepository_Factory shows.
   */
  private final Provider<SignatureRepository> repoProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public SignatureViewModel_Factory(Provider<StringResources> resProvider,
      Provider<PdfFilesManager> filesProvider, Provider<SignatureRepository> repoProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.resProvider = resProvider;
    this.filesProvider = filesProvider;
    this.repoProvider = repoProvider;
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * A new view model per call, with all five dependencies resolved afresh from their providers at
   * that moment.
   */
  @Override
  public SignatureViewModel get() {
    return newInstance(resProvider.get(), filesProvider.get(), repoProvider.get(), connectionProvider.get(), analyticsProvider.get());
  }

  public static SignatureViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<PdfFilesManager> filesProvider, Provider<SignatureRepository> repoProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new SignatureViewModel_Factory(resProvider, filesProvider, repoProvider, connectionProvider, analyticsProvider);
  }

  /**
   * Passes its arguments unchanged to the SignatureViewModel constructor.
   */
  public static SignatureViewModel newInstance(StringResources res, PdfFilesManager files,
      SignatureRepository repo, PdfModifierConnection connection,
      AnalyticsService analytics) {
    return new SignatureViewModel(res, files, repo, connection, analytics);
  }
}
