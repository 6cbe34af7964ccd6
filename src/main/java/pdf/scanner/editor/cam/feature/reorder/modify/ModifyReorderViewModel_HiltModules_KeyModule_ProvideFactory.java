/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create returns one shared instance
 * kept in a nested holder class, which the JVM initialises only on first access. get boxes the
 * result of the static provide, which forwards to the module method.
 */
package pdf.scanner.editor.cam.feature.reorder.modify;

import dagger.internal.Factory;

public final class ModifyReorderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModifyReorderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModifyReorderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ModifyReorderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModifyReorderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
