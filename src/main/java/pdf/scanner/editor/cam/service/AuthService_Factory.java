/*
 * Builds AuthService for Dagger from eight providers: Context, UserService, AnalyticsService,
 * PurchaseService, GrowthBookService, AttributionService, PdfFilesManager and StoreDataSource. The
 * factory holds the providers without reading them; get() queries all eight and forwards the
 * results to newInstance, which calls the AuthService constructor in the same positional order.
 * create is a static alternative to the constructor that takes the providers in that order.
 */
package pdf.scanner.editor.cam.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.service.AttributionService;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.storage.StoreDataSource;

public final class AuthService_Factory implements Factory<AuthService> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<GrowthBookService> growthBookServiceProvider;

  private final Provider<AttributionService> attributionServiceProvider;

  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<StoreDataSource> dataSourceProvider;

  /**
   * The parameter order here, in create and in newInstance must match the AuthService constructor
   * because every value is passed by position; all eight types differ, so a reordered argument
   * fails to compile rather than wiring the wrong dependency.
   */
  public AuthService_Factory(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GrowthBookService> growthBookServiceProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> dataSourceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.growthBookServiceProvider = growthBookServiceProvider;
    this.attributionServiceProvider = attributionServiceProvider;
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AuthService get() {
    // Providers are queried left to right in constructor order, and none is called before this
    // point, so an exception from a provider surfaces here rather than when the factory is
    // created.
    return newInstance(contextProvider.get(), userServiceProvider.get(), analyticsServiceProvider.get(), purchaseServiceProvider.get(), growthBookServiceProvider.get(), attributionServiceProvider.get(), pdfFilesManagerProvider.get(), dataSourceProvider.get());
  }

  /**
   * Returns a fresh factory on each call; nothing is cached between calls.
   */
  public static AuthService_Factory create(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<GrowthBookService> growthBookServiceProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> dataSourceProvider) {
    return new AuthService_Factory(contextProvider, userServiceProvider, analyticsServiceProvider, purchaseServiceProvider, growthBookServiceProvider, attributionServiceProvider, pdfFilesManagerProvider, dataSourceProvider);
  }

  /**
   * Lets a caller that already holds the eight values build an AuthService without going through
   * providers.
   */
  public static AuthService newInstance(Context context, UserService userService,
      AnalyticsService analyticsService, PurchaseService purchaseService,
      GrowthBookService growthBookService, AttributionService attributionService,
      PdfFilesManager pdfFilesManager, StoreDataSource dataSource) {
    return new AuthService(context, userService, analyticsService, purchaseService, growthBookService, attributionService, pdfFilesManager, dataSource);
  }
}
