/*
 * Registers ModifyCropViewModel in two injection maps keyed by its class: BindsModule maps the key
 * to the view model as a ViewModel, and KeyModule maps the same key to true.
 */
package pdf.scanner.editor.cam.feature.crop;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModifyCropViewModel_HiltModules {
  /**
   * Private so the holder is never instantiated.
   */
  private ModifyCropViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModifyCropViewModel.class)
    public abstract ViewModel binds(ModifyCropViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModifyCropViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
