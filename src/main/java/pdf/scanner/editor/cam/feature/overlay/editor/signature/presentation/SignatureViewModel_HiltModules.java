/*
 * Adds SignatureViewModel to two Dagger map multibindings keyed lazily by its class: KeyModule
 * contributes a constant true under that key, and BindsModule maps the same key to the
 * SignatureViewModel instance typed as a ViewModel. The private constructors stop the holders from
 * being instantiated.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SignatureViewModel_HiltModules {
  private SignatureViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(
        SignatureViewModel.class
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
    @LazyClassKey(SignatureViewModel.class)
    public abstract ViewModel binds(SignatureViewModel vm);
  }
}
