/*
 * Produces AssistantRemoteDataSource for the graph. It resolves a Retrofit instance and passes it
 * to AssistantNetworkModule.providesRemoteDataSource. It ends the chain of interceptor, then
 * client, then Retrofit, then data source. A null from the module is turned into a
 * NullPointerException instead of being injected.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.scanner.ai.data.remote.AssistantRemoteDataSource;

import retrofit2.Retrofit;

public final class AssistantNetworkModule_ProvidesRemoteDataSourceFactory implements Factory<AssistantRemoteDataSource> {
  private final AssistantNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public AssistantNetworkModule_ProvidesRemoteDataSourceFactory(AssistantNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssistantRemoteDataSource get() {
    return providesRemoteDataSource(module, retrofitProvider.get());
  }

  public static AssistantNetworkModule_ProvidesRemoteDataSourceFactory create(
      AssistantNetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new AssistantNetworkModule_ProvidesRemoteDataSourceFactory(module, retrofitProvider);
  }

  /**
   * Because this method is static, callers can reach the module directly without building a
   * factory object. The same null check applies on that path.
   */
  public static AssistantRemoteDataSource providesRemoteDataSource(AssistantNetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesRemoteDataSource(retrofit));
  }
}
