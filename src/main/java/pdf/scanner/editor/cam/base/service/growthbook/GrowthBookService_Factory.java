/*
 * Supplies GrowthBookService objects to Dagger. Providers for a Context, a UserService and an
 * AnalyticsService are held in final fields. On each get() the factory reads all three and
 * forwards them to newInstance, which calls the constructor directly. The static create() method
 * only wraps the providers and does not call them, so nothing is resolved until get() runs.
 */
package pdf.scanner.editor.cam.base.service.growthbook;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.service.UserService;

public final class GrowthBookService_Factory implements Factory<GrowthBookService> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public GrowthBookService_Factory(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public GrowthBookService get() {
    // Each provider is read once per call, in constructor order: context, user service, then
    // analytics service.
    return newInstance(contextProvider.get(), userServiceProvider.get(), analyticsServiceProvider.get());
  }

  public static GrowthBookService_Factory create(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new GrowthBookService_Factory(contextProvider, userServiceProvider, analyticsServiceProvider);
  }

  /**
   * Lets code that already has the three dependencies build the service without going through
   * providers.
   */
  public static GrowthBookService newInstance(Context context, UserService userService,
      AnalyticsService analyticsService) {
    return new GrowthBookService(context, userService, analyticsService);
  }
}
