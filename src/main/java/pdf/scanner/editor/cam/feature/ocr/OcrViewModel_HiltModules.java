/*
 * Registers OcrViewModel in two Dagger map multibindings keyed lazily by its class: KeyModule puts
 * a constant true under that key, and BindsModule maps the same key to the OcrViewModel instance
 * typed as a ViewModel.
 */
package pdf.scanner.editor.cam.feature.ocr;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OcrViewModel_HiltModules {
  private OcrViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        OcrViewModel.class
    )
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OcrViewModel.class)
    public abstract ViewModel binds(OcrViewModel vm);
  }
}
