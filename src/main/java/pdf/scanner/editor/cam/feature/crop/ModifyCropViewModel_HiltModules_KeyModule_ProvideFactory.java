/*
 * Supplies the value from KeyModule.provide, which is always true, as a boxed Boolean, and hands
 * out one shared factory from create.
 */
package pdf.scanner.editor.cam.feature.crop;

import dagger.internal.Factory;

public final class ModifyCropViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // The primitive result is autoboxed to Boolean here to fit the Factory<Boolean> contract.
    return provide();
  }

  public static ModifyCropViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModifyCropViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ModifyCropViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModifyCropViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
