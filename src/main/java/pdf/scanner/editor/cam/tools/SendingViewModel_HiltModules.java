/*
 * Registers SendingViewModel in Hilt's class-keyed view model maps: BindsModule maps its class to
 * the view model instance, and KeyModule maps the same class to the constant true.
 */
package pdf.scanner.editor.cam.tools;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SendingViewModel_HiltModules {
  private SendingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    /**
     * Private constructors block direct instantiation of the module classes.
     */
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SendingViewModel.class)
    public abstract ViewModel binds(SendingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SendingViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
