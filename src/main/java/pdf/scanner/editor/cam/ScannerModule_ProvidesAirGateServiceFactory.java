/*
 * Turns a BackendFactory into a DocScannerAccessPoint by handing it to
 * ScannerModule.providesAirGateService. get() fetches the factory from its provider and delegates
 * to the static method, which can also be called directly with a factory the caller already holds.
 */
package pdf.scanner.editor.cam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.pro.backend.BackendFactory;
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint;

public final class ScannerModule_ProvidesAirGateServiceFactory implements Factory<DocScannerAccessPoint> {
  private final ScannerModule module;

  private final Provider<BackendFactory> backendFactoryProvider;

  public ScannerModule_ProvidesAirGateServiceFactory(ScannerModule module,
      Provider<BackendFactory> backendFactoryProvider) {
    this.module = module;
    this.backendFactoryProvider = backendFactoryProvider;
  }

  @Override
  public DocScannerAccessPoint get() {
    // A new BackendFactory lookup and a new module call happen on every get(), with no caching in
    // this class.
    return providesAirGateService(module, backendFactoryProvider.get());
  }

  public static ScannerModule_ProvidesAirGateServiceFactory create(ScannerModule module,
      Provider<BackendFactory> backendFactoryProvider) {
    return new ScannerModule_ProvidesAirGateServiceFactory(module, backendFactoryProvider);
  }

  public static DocScannerAccessPoint providesAirGateService(ScannerModule module,
      BackendFactory backendFactory) {
    return Preconditions.checkNotNullFromProvides(module.providesAirGateService(backendFactory));
  }
}
