/*
 * Wraps BarcodeNetworkModule.providesHttpLoggingInterceptor as a Dagger Factory. It is the first
 * link of the barcode network chain and needs nothing but the module passed in.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final BarcodeNetworkModule module;

  public BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory(
      BarcodeNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return providesHttpLoggingInterceptor(module);
  }

  public static BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory create(
      BarcodeNetworkModule module) {
    return new BarcodeNetworkModule_ProvidesHttpLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor providesHttpLoggingInterceptor(BarcodeNetworkModule instance) {
    // A null from the module raises NullPointerException here, instead of surfacing later in the
    // client that uses the interceptor.
    return Preconditions.checkNotNullFromProvides(instance.providesHttpLoggingInterceptor());
  }
}
