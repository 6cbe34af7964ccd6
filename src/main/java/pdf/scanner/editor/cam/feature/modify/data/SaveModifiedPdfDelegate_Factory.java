/*
 * Creates SaveModifiedPdfDelegate from a documents repository, a store data source, a PDF files
 * manager and string resources. These are held as providers and resolved afresh on each get(), in
 * declaration order, then forwarded to newInstance. Because nothing is stored between calls, every
 * get() returns a new delegate.
 */
package pdf.scanner.editor.cam.feature.modify.data;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.domain.DocumentsRepository;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.storage.StoreDataSource;

public final class SaveModifiedPdfDelegate_Factory implements Factory<SaveModifiedPdfDelegate> {
  private final Provider<DocumentsRepository> repositoryProvider;

  /**
   * Same StoreDataSource type that PdfModifierConnection_Factory also takes, so both consumers
   * depend on whatever that binding returns.
   */
  private final Provider<StoreDataSource> dataSourceProvider;

  private final Provider<PdfFilesManager> filesProvider;

  private final Provider<StringResources> resProvider;

  public SaveModifiedPdfDelegate_Factory(Provider<DocumentsRepository> repositoryProvider,
      Provider<StoreDataSource> dataSourceProvider, Provider<PdfFilesManager> filesProvider,
      Provider<StringResources> resProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.filesProvider = filesProvider;
    this.resProvider = resProvider;
  }

  @Override
  public SaveModifiedPdfDelegate get() {
    // All four providers are queried before construction. If any provider throws, no delegate is
    // created and the exception propagates to the caller of get().
    return newInstance(repositoryProvider.get(), dataSourceProvider.get(), filesProvider.get(), resProvider.get());
  }

  public static SaveModifiedPdfDelegate_Factory create(
      Provider<DocumentsRepository> repositoryProvider,
      Provider<StoreDataSource> dataSourceProvider, Provider<PdfFilesManager> filesProvider,
      Provider<StringResources> resProvider) {
    return new SaveModifiedPdfDelegate_Factory(repositoryProvider, dataSourceProvider, filesProvider, resProvider);
  }

  public static SaveModifiedPdfDelegate newInstance(DocumentsRepository repository,
      StoreDataSource dataSource, PdfFilesManager files, StringResources res) {
    // Positional call: repository, data source, files and resources must stay in the constructor's
    // order.
    return new SaveModifiedPdfDelegate(repository, dataSource, files, res);
  }
}
