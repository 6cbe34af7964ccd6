/*
 * Builds ThemedContextProvider objects from a Context provider. The static create method wraps the
 * provider. Each get call reads a Context from it and passes it to newInstance, which constructs a
 * new ThemedContextProvider every time without caching.
 */
package pdf.scanner.editor.cam.base;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemedContextProvider_Factory implements Factory<ThemedContextProvider> {
  private final Provider<Context> contextProvider;

  public ThemedContextProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ThemedContextProvider get() {
    return newInstance(contextProvider.get());
  }

  public static ThemedContextProvider_Factory create(Provider<Context> contextProvider) {
    return new ThemedContextProvider_Factory(contextProvider);
  }

  public static ThemedContextProvider newInstance(Context context) {
    return new ThemedContextProvider(context);
  }
}
