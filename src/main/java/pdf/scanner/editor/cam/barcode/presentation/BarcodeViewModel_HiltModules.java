/*
 * Registers BarcodeViewModel in two Dagger maps keyed by its class. KeyModule adds an entry whose
 * value is true, and BindsModule adds the view model itself under the ViewModel type.
 */
package pdf.scanner.editor.cam.barcode.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BarcodeViewModel_HiltModules {
  /**
   * The private constructor means the outer class is never instantiated; it only holds the two
   * modules.
   */
  private BarcodeViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BarcodeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BarcodeViewModel.class)
    public abstract ViewModel binds(BarcodeViewModel vm);
  }
}
