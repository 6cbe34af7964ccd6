/*
 * Exposes the constant true from KeyModule as a Dagger Factory of Boolean. create always returns
 * one shared instance kept in a nested holder class, which the JVM initialises on first access,
 * and get delegates to KeyModule.provide.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation;

import dagger.internal.Factory;

public final class SignatureViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SignatureViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SignatureViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SignatureViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignatureViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
