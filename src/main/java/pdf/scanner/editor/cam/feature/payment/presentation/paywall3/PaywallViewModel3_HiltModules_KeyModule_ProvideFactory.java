/*
 * Wraps PaywallViewModel3_HiltModules.KeyModule.provide in a Dagger Factory of Boolean, and create
 * hands out one instance held in a nested holder class that is built the first time the holder is
 * touched.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3;

import dagger.internal.Factory;

public final class PaywallViewModel3_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PaywallViewModel3_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PaywallViewModel3_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PaywallViewModel3_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaywallViewModel3_HiltModules_KeyModule_ProvideFactory();
  }
}
