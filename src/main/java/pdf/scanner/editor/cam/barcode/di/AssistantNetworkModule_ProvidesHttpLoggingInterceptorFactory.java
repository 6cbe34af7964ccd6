/*
 * Exposes AssistantNetworkModule's logging-interceptor method as a Dagger factory. The get()
 * method hands its stored module to the static providesHttpLoggingInterceptor, which calls the
 * module method and rejects a null result.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

public final class AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final AssistantNetworkModule module;

  public AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory(
      AssistantNetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return providesHttpLoggingInterceptor(module);
  }

  public static AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory create(
      AssistantNetworkModule module) {
    return new AssistantNetworkModule_ProvidesHttpLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor providesHttpLoggingInterceptor(
      AssistantNetworkModule instance) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so
    // consumers never receive a null interceptor.
    return Preconditions.checkNotNullFromProvides(instance.providesHttpLoggingInterceptor());
  }
}
