/*
 * Enters TextOverlayViewModel into two Dagger map multibindings, both keyed lazily by its class.
 * BindsModule maps the key to the injected instance, typed as a ViewModel. KeyModule maps the same
 * key to true.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TextOverlayViewModel_HiltModules {
  private TextOverlayViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TextOverlayViewModel.class)
    public abstract ViewModel binds(TextOverlayViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TextOverlayViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
