/*
 * Builds HomeFilesViewModel instances for Dagger. Each get() pulls a DocumentsRepository from the
 * stored provider and hands it to newInstance, which calls the view-model constructor directly.
 */
package pdf.scanner.editor.cam.ui.main.home;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.domain.DocumentsRepository;

public final class HomeFilesViewModel_Factory implements Factory<HomeFilesViewModel> {
  /**
   * Resolved once per get() call, so the provider's own scoping decides whether view models share
   * a repository.
   */
  private final Provider<DocumentsRepository> repositoryProvider;

  public HomeFilesViewModel_Factory(Provider<DocumentsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HomeFilesViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static HomeFilesViewModel_Factory create(
      Provider<DocumentsRepository> repositoryProvider) {
    return new HomeFilesViewModel_Factory(repositoryProvider);
  }

  public static HomeFilesViewModel newInstance(DocumentsRepository repository) {
    return new HomeFilesViewModel(repository);
  }
}
