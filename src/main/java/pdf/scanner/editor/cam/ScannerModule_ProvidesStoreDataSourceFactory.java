/*
 * Obtains a StoreDataSource via ScannerModule.providesStoreDataSource. Like the signature data
 * source factory, it depends on a Provider of StoreModule, so both data sources are derived from a
 * StoreModule rather than directly from a Context.
 */
package pdf.scanner.editor.cam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.storage.StoreDataSource;
import pdf.scanner.editor.storage.StoreModule;

public final class ScannerModule_ProvidesStoreDataSourceFactory implements Factory<StoreDataSource> {
  private final ScannerModule module;

  private final Provider<StoreModule> storeModuleProvider;

  public ScannerModule_ProvidesStoreDataSourceFactory(ScannerModule module,
      Provider<StoreModule> storeModuleProvider) {
    this.module = module;
    this.storeModuleProvider = storeModuleProvider;
  }

  @Override
  public StoreDataSource get() {
    return providesStoreDataSource(module, storeModuleProvider.get());
  }

  public static ScannerModule_ProvidesStoreDataSourceFactory create(ScannerModule module,
      Provider<StoreModule> storeModuleProvider) {
    return new ScannerModule_ProvidesStoreDataSourceFactory(module, storeModuleProvider);
  }

  public static StoreDataSource providesStoreDataSource(ScannerModule module,
      StoreModule storeModule) {
    // A null result from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(module.providesStoreDataSource(storeModule));
  }
}
