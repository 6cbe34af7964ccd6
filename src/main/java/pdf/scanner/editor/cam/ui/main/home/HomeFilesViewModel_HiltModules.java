/*
 * Declares two Dagger modules that each add an entry keyed by the HomeFilesViewModel class; the
 * private constructor means the outer class only groups them.
 */
package pdf.scanner.editor.cam.ui.main.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeFilesViewModel_HiltModules {
  private HomeFilesViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(HomeFilesViewModel.class)
    public abstract ViewModel binds(HomeFilesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    /**
     * Maps the same class key to true, giving a second map entry alongside the ViewModel binding
     * above.
     */
    @Provides
    @IntoMap
    @LazyClassKey(HomeFilesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
