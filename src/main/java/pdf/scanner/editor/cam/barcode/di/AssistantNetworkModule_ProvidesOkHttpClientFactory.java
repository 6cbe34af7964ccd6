/*
 * Builds the OkHttpClient for AssistantNetworkModule. The get() method first resolves an
 * HttpLoggingInterceptor from its provider, then hands it to the module's providesOkHttpClient. A
 * null result fails with NullPointerException. The client type it yields is the one the Retrofit
 * factory for this module takes as input.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class AssistantNetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AssistantNetworkModule module;

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public AssistantNetworkModule_ProvidesOkHttpClientFactory(AssistantNetworkModule module,
      Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is fetched on every call, before the module method runs. The module instance
    // stays fixed from construction.
    return providesOkHttpClient(module, interceptorProvider.get());
  }

  public static AssistantNetworkModule_ProvidesOkHttpClientFactory create(
      AssistantNetworkModule module, Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new AssistantNetworkModule_ProvidesOkHttpClientFactory(module, interceptorProvider);
  }

  public static OkHttpClient providesOkHttpClient(AssistantNetworkModule instance,
      HttpLoggingInterceptor interceptor) {
    return Preconditions.checkNotNullFromProvides(instance.providesOkHttpClient(interceptor));
  }
}
