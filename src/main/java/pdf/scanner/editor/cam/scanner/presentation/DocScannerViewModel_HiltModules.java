/*
 * Registers DocScannerViewModel with Hilt's view model maps through two Dagger modules keyed by
 * the view model's class: BindsModule maps the key to the view model itself, and KeyModule maps
 * the same key to true.
 */
package pdf.scanner.editor.cam.scanner.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DocScannerViewModel_HiltModules {
  private DocScannerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DocScannerViewModel.class)
    public abstract ViewModel binds(DocScannerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DocScannerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
