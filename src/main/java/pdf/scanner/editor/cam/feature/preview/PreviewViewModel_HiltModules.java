/*
 * Registers PreviewViewModel under its class key in two Dagger maps, binding it as a ViewModel in
 * BindsModule and binding true in KeyModule.
 */
package pdf.scanner.editor.cam.feature.preview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PreviewViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private PreviewViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PreviewViewModel.class)
    public abstract ViewModel binds(PreviewViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PreviewViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
