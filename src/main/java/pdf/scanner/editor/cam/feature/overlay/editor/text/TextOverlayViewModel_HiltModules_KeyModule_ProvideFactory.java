/*
 * Exposes KeyModule.provide() as a Factory<Boolean>. create() returns one shared instance, and
 * get() delegates to provide(), so it always yields true.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text;

import dagger.internal.Factory;

public final class TextOverlayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TextOverlayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TextOverlayViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the JVM creates INSTANCE only on the first create() call, and class
   * initialization makes that thread-safe without locks.
   */
  private static final class InstanceHolder {
    private static final TextOverlayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TextOverlayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
