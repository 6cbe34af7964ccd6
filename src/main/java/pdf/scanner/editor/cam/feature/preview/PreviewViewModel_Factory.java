/*
 * Builds PreviewViewModel for Dagger from six providers: an Android Context, StringResources, a
 * DocumentsRepository, a PdfModifierConnection, an AnalyticsService and a PurchaseService. The
 * constructor and create only store the providers, so nothing is resolved until get runs. get then
 * resolves each provider once per call and forwards the values to newInstance, which calls the
 * view model constructor with the same six arguments in the same order.
 */
package pdf.scanner.editor.cam.feature.preview;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.domain.DocumentsRepository;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class PreviewViewModel_Factory implements Factory<PreviewViewModel> {
  /**
   * Which Context this supplies is decided by the binding that feeds the provider, not by this
   * class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  private final Provider<DocumentsRepository> repositoryProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  public PreviewViewModel_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<DocumentsRepository> repositoryProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.repositoryProvider = repositoryProvider;
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  @Override
  public PreviewViewModel get() {
    // The providers are read in the constructor's parameter order, and each call yields a fresh
    // view model.
    return newInstance(contextProvider.get(), resProvider.get(), repositoryProvider.get(), connectionProvider.get(), analyticsProvider.get(), purchaseServiceProvider.get());
  }

  public static PreviewViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<DocumentsRepository> repositoryProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    return new PreviewViewModel_Factory(contextProvider, resProvider, repositoryProvider, connectionProvider, analyticsProvider, purchaseServiceProvider);
  }

  /**
   * Needs no providers, so a caller that already holds all six dependencies can build the view
   * model directly.
   */
  public static PreviewViewModel newInstance(Context context, StringResources res,
      DocumentsRepository repository, PdfModifierConnection connection,
      AnalyticsService analytics, PurchaseService purchaseService) {
    return new PreviewViewModel(context, res, repository, connection, analytics, purchaseService);
  }
}
