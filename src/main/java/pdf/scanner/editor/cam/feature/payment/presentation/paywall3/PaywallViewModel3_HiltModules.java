/*
 * Adds PaywallViewModel3 to two class-keyed Dagger maps, one binding the key to the view model as
 * a ViewModel and the other binding the same key to true.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PaywallViewModel3_HiltModules {
  private PaywallViewModel3_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PaywallViewModel3.class)
    public abstract ViewModel binds(PaywallViewModel3 vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PaywallViewModel3.class)
    public static boolean provide() {
      return true;
    }
  }
}
