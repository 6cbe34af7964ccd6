/*
 * Creates AppLifecycleObserver objects for Dagger from a Context provider and a UserService
 * provider. The factory stores the providers and reads them only when get() runs; newInstance then
 * calls the observer constructor directly, so it can also be used without providers.
 */
package pdf.scanner.editor.cam.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.service.UserService;

public final class AppLifecycleObserver_Factory implements Factory<AppLifecycleObserver> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  public AppLifecycleObserver_Factory(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public AppLifecycleObserver get() {
    // Every call builds a new observer, even if the providers return shared instances.
    return newInstance(contextProvider.get(), userServiceProvider.get());
  }

  public static AppLifecycleObserver_Factory create(Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider) {
    return new AppLifecycleObserver_Factory(contextProvider, userServiceProvider);
  }

  public static AppLifecycleObserver newInstance(Context context, UserService userService) {
    return new AppLifecycleObserver(context, userService);
  }
}
