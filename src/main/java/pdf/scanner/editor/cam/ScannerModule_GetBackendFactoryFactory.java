/*
 * Supplies a BackendFactory on demand by pulling a Context, a BytesImageFetcher and a UserService
 * from their providers and passing them to ScannerModule.getBackendFactory. get() and the static
 * getBackendFactory share one path, so a caller that already holds the three values can skip the
 * providers.
 */
package pdf.scanner.editor.cam;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.pro.backend.BackendFactory;
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher;

public final class ScannerModule_GetBackendFactoryFactory implements Factory<BackendFactory> {
  private final ScannerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BytesImageFetcher> imageFetcherProvider;

  private final Provider<UserService> userServiceProvider;

  public ScannerModule_GetBackendFactoryFactory(ScannerModule module,
      Provider<Context> contextProvider, Provider<BytesImageFetcher> imageFetcherProvider,
      Provider<UserService> userServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.imageFetcherProvider = imageFetcherProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public BackendFactory get() {
    // All three providers are queried on every call, and the module method runs again each time;
    // this class caches nothing.
    return getBackendFactory(module, contextProvider.get(), imageFetcherProvider.get(), userServiceProvider.get());
  }

  public static ScannerModule_GetBackendFactoryFactory create(ScannerModule module,
      Provider<Context> contextProvider, Provider<BytesImageFetcher> imageFetcherProvider,
      Provider<UserService> userServiceProvider) {
    return new ScannerModule_GetBackendFactoryFactory(module, contextProvider, imageFetcherProvider, userServiceProvider);
  }

  public static BackendFactory getBackendFactory(ScannerModule module, Context context,
      BytesImageFetcher imageFetcher, UserService userService) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // null factory never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(module.getBackendFactory(context, imageFetcher, userService));
  }
}
