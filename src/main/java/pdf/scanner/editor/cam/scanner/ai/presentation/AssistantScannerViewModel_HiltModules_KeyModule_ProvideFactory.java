/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. create hands back a single shared
 * instance, created on first access through the nested holder class. get boxes whatever the static
 * provide returns, and provide simply delegates to the module.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation;

import dagger.internal.Factory;

public final class AssistantScannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AssistantScannerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AssistantScannerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AssistantScannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssistantScannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
