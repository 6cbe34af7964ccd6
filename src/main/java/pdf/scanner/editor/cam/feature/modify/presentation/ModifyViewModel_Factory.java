/*
 * Creates ModifyViewModel from six providers: context, string resources, the PDF modifier
 * connection, analytics, a document detector and a purchase service. get() resolves each provider
 * once, in field order, and forwards the values to newInstance, which calls the constructor. The
 * connection provider typically leads back to PdfModifierConnection_Factory, so building a view
 * model can trigger construction of that whole chain. No instance is kept, so each get() builds a
 * new view model.
 */
package pdf.scanner.editor.cam.feature.modify.presentation;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;
import pdf.scanner.editor.cam.scanner.data.DocDetector;

public final class ModifyViewModel_Factory implements Factory<ModifyViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  /**
   * Resolving this provider may in turn resolve seven more dependencies for the connection.
   */
  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  /**
   * Supplies a DocDetector, passed to the constructor under the name analyseDetector.
   */
  private final Provider<DocDetector> analyseDetectorProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  public ModifyViewModel_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<DocDetector> analyseDetectorProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
    this.analyseDetectorProvider = analyseDetectorProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
  }

  @Override
  public ModifyViewModel get() {
    // All six values are fetched before the constructor runs. An exception from any provider
    // aborts creation and reaches the caller of get().
    return newInstance(contextProvider.get(), resProvider.get(), connectionProvider.get(), analyticsProvider.get(), analyseDetectorProvider.get(), purchaseServiceProvider.get());
  }

  public static ModifyViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider,
      Provider<DocDetector> analyseDetectorProvider,
      Provider<PurchaseService> purchaseServiceProvider) {
    return new ModifyViewModel_Factory(contextProvider, resProvider, connectionProvider, analyticsProvider, analyseDetectorProvider, purchaseServiceProvider);
  }

  public static ModifyViewModel newInstance(Context context, StringResources res,
      PdfModifierConnection connection, AnalyticsService analytics, DocDetector analyseDetector,
      PurchaseService purchaseService) {
    // Positional constructor call: argument order must match ModifyViewModel's parameters.
    return new ModifyViewModel(context, res, connection, analytics, analyseDetector, purchaseService);
  }
}
