/*
 * Produces BarcodeRemoteDataSource, the remote source that BarcodeRepositoryImpl_Factory takes as
 * a dependency. It resolves Retrofit from its provider and gives it to
 * BarcodeNetworkModule.providesRemoteDataSource. A null result raises NullPointerException.
 */
package pdf.scanner.editor.cam.barcode.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.barcode.data.remote.BarcodeRemoteDataSource;

import retrofit2.Retrofit;

public final class BarcodeNetworkModule_ProvidesRemoteDataSourceFactory implements Factory<BarcodeRemoteDataSource> {
  private final BarcodeNetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public BarcodeNetworkModule_ProvidesRemoteDataSourceFactory(BarcodeNetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BarcodeRemoteDataSource get() {
    // Retrofit is requested on every call. A new data source comes back each time unless the
    // module or an outer scope returns a shared one.
    return providesRemoteDataSource(module, retrofitProvider.get());
  }

  public static BarcodeNetworkModule_ProvidesRemoteDataSourceFactory create(
      BarcodeNetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new BarcodeNetworkModule_ProvidesRemoteDataSourceFactory(module, retrofitProvider);
  }

  /**
   * Static entry point usable without a factory instance, with the same non-null guarantee.
   */
  public static BarcodeRemoteDataSource providesRemoteDataSource(BarcodeNetworkModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.providesRemoteDataSource(retrofit));
  }
}
