/*
 * Creates MyFliesViewModel for Dagger from a SettingsManager and a DocumentsRepository. get()
 * resolves both providers on every call and passes them to newInstance, which calls the
 * constructor in the same order.
 */
package pdf.scanner.editor.cam.ui.main.myfiles;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.domain.DocumentsRepository;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;

public final class MyFliesViewModel_Factory implements Factory<MyFliesViewModel> {
  private final Provider<SettingsManager> settingsProvider;

  private final Provider<DocumentsRepository> repositoryProvider;

  /**
   * Keeps providers rather than resolved values, so nothing is created until get() runs.
   */
  public MyFliesViewModel_Factory(Provider<SettingsManager> settingsProvider,
      Provider<DocumentsRepository> repositoryProvider) {
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MyFliesViewModel get() {
    // Settings is resolved before the repository, and each call yields a new view model rather
    // than a cached one.
    return newInstance(settingsProvider.get(), repositoryProvider.get());
  }

  public static MyFliesViewModel_Factory create(Provider<SettingsManager> settingsProvider,
      Provider<DocumentsRepository> repositoryProvider) {
    return new MyFliesViewModel_Factory(settingsProvider, repositoryProvider);
  }

  public static MyFliesViewModel newInstance(SettingsManager settings,
      DocumentsRepository repository) {
    return new MyFliesViewModel(settings, repository);
  }
}
