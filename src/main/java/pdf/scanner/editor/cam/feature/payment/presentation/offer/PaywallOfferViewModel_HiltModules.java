/*
 * Enters PaywallOfferViewModel into two Dagger map multibindings under its lazy class key.
 * BindsModule maps the key to the injected instance, typed as a ViewModel. KeyModule maps the same
 * key to true.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PaywallOfferViewModel_HiltModules {
  private PaywallOfferViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Dagger supplies the body, binding the injectable PaywallOfferViewModel as the ViewModel map
     * value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PaywallOfferViewModel.class)
    public abstract ViewModel binds(PaywallOfferViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PaywallOfferViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
