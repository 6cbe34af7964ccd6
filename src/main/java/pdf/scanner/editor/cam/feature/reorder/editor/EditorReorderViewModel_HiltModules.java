/*
 * Places EditorReorderViewModel into two Dagger maps keyed lazily by its class, as a ViewModel
 * through BindsModule and as the value true through KeyModule.
 */
package pdf.scanner.editor.cam.feature.reorder.editor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EditorReorderViewModel_HiltModules {
  private EditorReorderViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EditorReorderViewModel.class)
    public abstract ViewModel binds(EditorReorderViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EditorReorderViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
