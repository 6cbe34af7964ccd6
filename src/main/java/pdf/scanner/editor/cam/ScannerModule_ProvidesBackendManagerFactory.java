/*
 * Builds a BackendManager from a BackendFactory through ScannerModule.providesBackendManager,
 * reading the factory from its provider on each get() call.
 */
package pdf.scanner.editor.cam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.pro.backend.BackendFactory;
import pdf.scanner.editor.cam.pro.backend.BackendManager;

public final class ScannerModule_ProvidesBackendManagerFactory implements Factory<BackendManager> {
  private final ScannerModule module;

  private final Provider<BackendFactory> backendFactoryProvider;

  public ScannerModule_ProvidesBackendManagerFactory(ScannerModule module,
      Provider<BackendFactory> backendFactoryProvider) {
    this.module = module;
    this.backendFactoryProvider = backendFactoryProvider;
  }

  @Override
  public BackendManager get() {
    // Nothing is cached, so every get() yields whatever the module method returns for the factory
    // fetched at that moment.
    return providesBackendManager(module, backendFactoryProvider.get());
  }

  public static ScannerModule_ProvidesBackendManagerFactory create(ScannerModule module,
      Provider<BackendFactory> backendFactoryProvider) {
    return new ScannerModule_ProvidesBackendManagerFactory(module, backendFactoryProvider);
  }

  public static BackendManager providesBackendManager(ScannerModule module,
      BackendFactory backendFactory) {
    // A null return from the module method is turned into a NullPointerException here rather than
    // being handed to callers.
    return Preconditions.checkNotNullFromProvides(module.providesBackendManager(backendFactory));
  }
}
