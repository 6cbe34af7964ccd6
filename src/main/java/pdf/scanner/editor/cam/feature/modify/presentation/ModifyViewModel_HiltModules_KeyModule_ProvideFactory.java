/*
 * Exposes KeyModule.provide as a Factory<Boolean>. create() returns one shared instance held in a
 * nested class, and get() always yields true by delegating to provide().
 */
package pdf.scanner.editor.cam.feature.modify.presentation;

import dagger.internal.Factory;

public final class ModifyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModifyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is initialised only on first access, so the singleton is built lazily and
    // thread-safely by class loading.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Delegates straight to the module method, which returns the constant true.
    return ModifyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ModifyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModifyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
