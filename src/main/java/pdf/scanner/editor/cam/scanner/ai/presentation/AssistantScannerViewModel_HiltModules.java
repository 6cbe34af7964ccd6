/*
 * Registers AssistantScannerViewModel in Dagger map multibindings keyed lazily by its class.
 * BindsModule adds the view model to a map of ViewModel values. KeyModule adds a true flag under
 * the identical key to a map of booleans, keeping the two maps aligned.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssistantScannerViewModel_HiltModules {
  private AssistantScannerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AssistantScannerViewModel.class)
    public abstract ViewModel binds(AssistantScannerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AssistantScannerViewModel.class)
    public static boolean provide() {
      // Constant value: the entry matters only because its key is present in the boolean map.
      return true;
    }
  }
}
