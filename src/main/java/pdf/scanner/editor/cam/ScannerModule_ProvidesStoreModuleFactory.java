/*
 * Creates a StoreModule, the type that the store and signature data source factories take, by
 * passing the provided Context to ScannerModule.providesStoreModule.
 */
package pdf.scanner.editor.cam;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.storage.StoreModule;

public final class ScannerModule_ProvidesStoreModuleFactory implements Factory<StoreModule> {
  private final ScannerModule module;

  private final Provider<Context> contextProvider;

  public ScannerModule_ProvidesStoreModuleFactory(ScannerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StoreModule get() {
    // Each call fetches the Context and runs the module method again. This class keeps no
    // instance, so whether one StoreModule is shared depends on how its provider is wrapped.
    return providesStoreModule(module, contextProvider.get());
  }

  public static ScannerModule_ProvidesStoreModuleFactory create(ScannerModule module,
      Provider<Context> contextProvider) {
    return new ScannerModule_ProvidesStoreModuleFactory(module, contextProvider);
  }

  public static StoreModule providesStoreModule(ScannerModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.providesStoreModule(context));
  }
}
