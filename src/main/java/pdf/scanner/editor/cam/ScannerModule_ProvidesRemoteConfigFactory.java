/*
 * Supplies RemoteConfig by calling ScannerModule.providesRemoteConfig, which takes no arguments,
 * so this class holds only the module and no providers.
 */
package pdf.scanner.editor.cam;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pdf.scanner.editor.cam.base.RemoteConfig;

public final class ScannerModule_ProvidesRemoteConfigFactory implements Factory<RemoteConfig> {
  private final ScannerModule module;

  public ScannerModule_ProvidesRemoteConfigFactory(ScannerModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfig get() {
    return providesRemoteConfig(module);
  }

  public static ScannerModule_ProvidesRemoteConfigFactory create(ScannerModule module) {
    return new ScannerModule_ProvidesRemoteConfigFactory(module);
  }

  public static RemoteConfig providesRemoteConfig(ScannerModule module) {
    // The module method runs on every call, and a null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.providesRemoteConfig());
  }
}
