/*
 * Exposes the KeyModule boolean entry for DocScannerViewModel as a Factory<Boolean>; get()
 * forwards to KeyModule.provide and boxes its constant true.
 */
package pdf.scanner.editor.cam.scanner.presentation;

import dagger.internal.Factory;

public final class DocScannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DocScannerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DocScannerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class defers building the single shared instance until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final DocScannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DocScannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
