/*
 * Creates TestingManager instances from four providers: an Android Context, the remote config, the
 * user identity and the analytics service. The factory only stores the providers; get() resolves
 * all four in that order and passes them to newInstance, which calls the TestingManager
 * constructor, so each call yields a new manager.
 */
package pdf.scanner.editor.cam.engine.test;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.RemoteConfig;
import pdf.scanner.editor.cam.base.UserIdentity;
import pdf.scanner.editor.cam.base.domain.AnalyticsService;

public final class TestingManager_Factory implements Factory<TestingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<UserIdentity> userIdentityProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public TestingManager_Factory(Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<UserIdentity> userIdentityProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.userIdentityProvider = userIdentityProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public TestingManager get() {
    // No result is cached here, so sharing one TestingManager needs a scoped binding that wraps
    // this factory.
    return newInstance(contextProvider.get(), remoteConfigProvider.get(), userIdentityProvider.get(), analyticsServiceProvider.get());
  }

  public static TestingManager_Factory create(Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<UserIdentity> userIdentityProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new TestingManager_Factory(contextProvider, remoteConfigProvider, userIdentityProvider, analyticsServiceProvider);
  }

  /**
   * Direct construction path for callers that already hold all four dependencies.
   */
  public static TestingManager newInstance(Context context, RemoteConfig remoteConfig,
      UserIdentity userIdentity, AnalyticsService analyticsService) {
    return new TestingManager(context, remoteConfig, userIdentity, analyticsService);
  }
}
