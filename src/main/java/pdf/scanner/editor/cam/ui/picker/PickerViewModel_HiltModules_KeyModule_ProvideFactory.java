/*
 * Supplies PickerViewModel's KeyModule constant true to Dagger through one shared, stateless
 * factory instance.
 */
package pdf.scanner.editor.cam.ui.picker;

import dagger.internal.Factory;

public final class PickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder's instance is created by the JVM on first use of the holder, so no locking is
    // needed.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PickerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
