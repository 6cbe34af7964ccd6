/*
 * Wraps the KeyModule entry for SendingViewModel in a Factory<Boolean> whose get() delegates to
 * KeyModule.provide, always returning true.
 */
package pdf.scanner.editor.cam.tools;

import dagger.internal.Factory;

public final class SendingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SendingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SendingViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Holds the one shared factory, created when create() first loads this class.
   */
  private static final class InstanceHolder {
    private static final SendingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SendingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
