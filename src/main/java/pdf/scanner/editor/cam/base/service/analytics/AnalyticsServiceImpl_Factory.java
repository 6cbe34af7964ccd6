/*
 * Builds AnalyticsServiceImpl objects for Dagger from two providers, one for a Context and one for
 * a UserService. The providers are stored when the factory is built. Each get() call then asks
 * both providers for a value and passes them to newInstance, which calls the constructor. The
 * factory keeps no instance of its own, so whether callers share one service depends on what the
 * providers and the surrounding component return.
 */
package pdf.scanner.editor.cam.base.service.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.service.UserService;

public final class AnalyticsServiceImpl_Factory implements Factory<AnalyticsServiceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  public AnalyticsServiceImpl_Factory(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public AnalyticsServiceImpl get() {
    // The context comes first and the user service second, the same order the constructor takes.
    return newInstance(contextProvider.get(), userServiceProvider.get());
  }

  public static AnalyticsServiceImpl_Factory create(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider) {
    return new AnalyticsServiceImpl_Factory(contextProvider, userServiceProvider);
  }

  public static AnalyticsServiceImpl newInstance(Context context, UserService userService) {
    return new AnalyticsServiceImpl(context, userService);
  }
}
