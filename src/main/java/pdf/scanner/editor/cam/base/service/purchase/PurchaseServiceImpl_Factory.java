/*
 * Produces PurchaseServiceImpl objects for Dagger from four providers: Context,
 * AttributionService, UserService and AnalyticsService. The constructor and create() only store
 * the providers. Each get() call reads every provider once and passes the results to newInstance,
 * which calls the PurchaseServiceImpl constructor. The factory does not keep the objects it
 * builds, so any sharing between callers comes from the providers or the component that owns them.
 */
package pdf.scanner.editor.cam.base.service.purchase;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.service.AttributionService;
import pdf.scanner.editor.cam.base.service.UserService;

public final class PurchaseServiceImpl_Factory implements Factory<PurchaseServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AttributionService> attributionServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public PurchaseServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contextProvider = contextProvider;
    this.attributionServiceProvider = attributionServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public PurchaseServiceImpl get() {
    // The provider values are passed in the order the constructor expects: context, attribution,
    // user, then analytics. If a constructor parameter is added or moved, this line and
    // newInstance must change with it.
    return newInstance(contextProvider.get(), attributionServiceProvider.get(), userServiceProvider.get(), analyticsServiceProvider.get());
  }

  public static PurchaseServiceImpl_Factory create(Provider<Context> contextProvider,
      Provider<AttributionService> attributionServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PurchaseServiceImpl_Factory(contextProvider, attributionServiceProvider, userServiceProvider, analyticsServiceProvider);
  }

  /**
   * Builds the service directly from ready dependencies, skipping the providers.
   */
  public static PurchaseServiceImpl newInstance(Context context,
      AttributionService attributionService, UserService userService,
      AnalyticsService analyticsService) {
    return new PurchaseServiceImpl(context, attributionService, userService, analyticsService);
  }
}
