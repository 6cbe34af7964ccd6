/*
 * Obtains a SignatureDataSource from a StoreModule via ScannerModule.providesSignatureDataSource,
 * taking the StoreModule from its provider on each get() call.
 */
package pdf.scanner.editor.cam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.storage.SignatureDataSource;
import pdf.scanner.editor.storage.StoreModule;

public final class ScannerModule_ProvidesSignatureDataSourceFactory implements Factory<SignatureDataSource> {
  private final ScannerModule module;

  private final Provider<StoreModule> storeModuleProvider;

  public ScannerModule_ProvidesSignatureDataSourceFactory(ScannerModule module,
      Provider<StoreModule> storeModuleProvider) {
    this.module = module;
    this.storeModuleProvider = storeModuleProvider;
  }

  @Override
  public SignatureDataSource get() {
    // Because the StoreModule comes from a provider, each call may receive the same or a different
    // StoreModule, depending on how that provider was built.
    return providesSignatureDataSource(module, storeModuleProvider.get());
  }

  public static ScannerModule_ProvidesSignatureDataSourceFactory create(ScannerModule module,
      Provider<StoreModule> storeModuleProvider) {
    return new ScannerModule_ProvidesSignatureDataSourceFactory(module, storeModuleProvider);
  }

  public static SignatureDataSource providesSignatureDataSource(ScannerModule module,
      StoreModule storeModule) {
    // NullPointerException is thrown if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.providesSignatureDataSource(storeModule));
  }
}
