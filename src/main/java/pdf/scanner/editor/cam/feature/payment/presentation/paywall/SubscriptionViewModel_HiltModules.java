/*
 * Registers SubscriptionViewModel in two Dagger map multibindings keyed by its class: BindsModule
 * maps the key to the view model as a ViewModel, and KeyModule maps the same key to true.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SubscriptionViewModel_HiltModules {
  private SubscriptionViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SubscriptionViewModel.class)
    public abstract ViewModel binds(SubscriptionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SubscriptionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
