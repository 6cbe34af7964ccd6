/*
 * Serves EditorReorderViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean, and
 * create returns one instance stored in a nested holder class that the JVM initializes once on
 * first access.
 */
package pdf.scanner.editor.cam.feature.reorder.editor;

import dagger.internal.Factory;

public final class EditorReorderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EditorReorderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EditorReorderViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final EditorReorderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditorReorderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
