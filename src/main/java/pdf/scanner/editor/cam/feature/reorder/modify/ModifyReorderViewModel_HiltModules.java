/*
 * Registers ModifyReorderViewModel in Dagger map multibindings under a lazily resolved class key.
 * BindsModule puts the view model into a map of ViewModel values. KeyModule puts a flag into a map
 * of booleans under the same class key, so the two maps line up entry for entry.
 */
package pdf.scanner.editor.cam.feature.reorder.modify;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModifyReorderViewModel_HiltModules {
  private ModifyReorderViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModifyReorderViewModel.class)
    public abstract ViewModel binds(ModifyReorderViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModifyReorderViewModel.class)
    public static boolean provide() {
      // The value is constant, so only the presence of the key in the boolean map carries meaning.
      return true;
    }
  }
}
