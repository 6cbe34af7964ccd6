/*
 * Registers ModifyViewModel in two Dagger maps keyed lazily by its class: one maps to the view
 * model binding itself, the other to a true flag marking that a binding exists for that key.
 */
package pdf.scanner.editor.cam.feature.modify.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModifyViewModel_HiltModules {
  /**
   * Private constructor, so this holder class is never instantiated.
   */
  private ModifyViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModifyViewModel.class)
    public abstract ViewModel binds(ModifyViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModifyViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
