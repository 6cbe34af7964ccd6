/*
 * Builds UserService objects from a Context provider. The static create method wraps the provider.
 * Each get call reads a Context and passes it to newInstance, which constructs a new UserService
 * every time without caching.
 */
package pdf.scanner.editor.cam.base.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  private final Provider<Context> contextProvider;

  public UserService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserService get() {
    return newInstance(contextProvider.get());
  }

  public static UserService_Factory create(Provider<Context> contextProvider) {
    return new UserService_Factory(contextProvider);
  }

  public static UserService newInstance(Context context) {
    return new UserService(context);
  }
}
