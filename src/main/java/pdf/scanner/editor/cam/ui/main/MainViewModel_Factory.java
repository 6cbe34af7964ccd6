/*
 * Builds MainViewModel instances for Dagger from eleven providers covering PDF handling, storage,
 * settings, analytics, backend, testing, two repositories and two use cases. The constructor only
 * stores the providers; nothing is resolved until get() runs, which asks each provider once and
 * hands the results to newInstance, and newInstance calls the view model's constructor with them
 * in the same fixed order. The static create method builds the factory, while newInstance can be
 * called directly when the dependencies are already at hand.
 */
package pdf.scanner.editor.cam.ui.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.domain.ConverterRepository;
import pdf.scanner.editor.cam.domain.DocumentsRepository;
import pdf.scanner.editor.cam.domain.use_cases.GetEmailUriUseCase;
import pdf.scanner.editor.cam.domain.use_cases.GetMainScreenStateUseCase;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;
import pdf.scanner.editor.cam.engine.test.TestingManager;
import pdf.scanner.editor.cam.pro.backend.BackendManager;
import pdf.scanner.editor.storage.StoreDataSource;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  /**
   * Each field holds a provider rather than a value, so every get() call sees whatever its
   * provider returns at that moment.
   */
  private final Provider<PdfService> pdfServiceProvider;

  private final Provider<StoreDataSource> storeDataSourceProvider;

  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<BackendManager> backendManagerProvider;

  private final Provider<TestingManager> testingManagerProvider;

  private final Provider<DocumentsRepository> documentsRepositoryProvider;

  private final Provider<ConverterRepository> converterRepositoryProvider;

  private final Provider<GetEmailUriUseCase> getEmailUriUseCaseProvider;

  /**
   * Supplies the GetMainScreenStateUseCase that goes last in the constructor call.
   */
  private final Provider<GetMainScreenStateUseCase> getMainScreenStateProvider;

  /**
   * Takes providers in the same order as the fields and as newInstance's parameters; create only
   * forwards to it.
   */
  public MainViewModel_Factory(Provider<PdfService> pdfServiceProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<TestingManager> testingManagerProvider,
      Provider<DocumentsRepository> documentsRepositoryProvider,
      Provider<ConverterRepository> converterRepositoryProvider,
      Provider<GetEmailUriUseCase> getEmailUriUseCaseProvider,
      Provider<GetMainScreenStateUseCase> getMainScreenStateProvider) {
    // Plain stores: a null provider is accepted here and fails with a NullPointerException only
    // once get() calls it.
    this.pdfServiceProvider = pdfServiceProvider;
    this.storeDataSourceProvider = storeDataSourceProvider;
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.backendManagerProvider = backendManagerProvider;
    this.testingManagerProvider = testingManagerProvider;
    this.documentsRepositoryProvider = documentsRepositoryProvider;
    this.converterRepositoryProvider = converterRepositoryProvider;
    this.getEmailUriUseCaseProvider = getEmailUriUseCaseProvider;
    this.getMainScreenStateProvider = getMainScreenStateProvider;
  }

  @Override
  public MainViewModel get() {
    // Every call creates a new MainViewModel and invokes all eleven providers in constructor
    // order, from the PDF service to the main-screen use case; a provider that throws stops
    // construction before the view model exists.
    return newInstance(pdfServiceProvider.get(), storeDataSourceProvider.get(), pdfFilesManagerProvider.get(), settingsManagerProvider.get(), analyticsServiceProvider.get(), backendManagerProvider.get(), testingManagerProvider.get(), documentsRepositoryProvider.get(), converterRepositoryProvider.get(), getEmailUriUseCaseProvider.get(), getMainScreenStateProvider.get());
  }

  public static MainViewModel_Factory create(Provider<PdfService> pdfServiceProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<SettingsManager> settingsManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<BackendManager> backendManagerProvider,
      Provider<TestingManager> testingManagerProvider,
      Provider<DocumentsRepository> documentsRepositoryProvider,
      Provider<ConverterRepository> converterRepositoryProvider,
      Provider<GetEmailUriUseCase> getEmailUriUseCaseProvider,
      Provider<GetMainScreenStateUseCase> getMainScreenStateProvider) {
    // Passes the providers through unchanged and in the same order as the constructor parameters.
    return new MainViewModel_Factory(pdfServiceProvider, storeDataSourceProvider, pdfFilesManagerProvider, settingsManagerProvider, analyticsServiceProvider, backendManagerProvider, testingManagerProvider, documentsRepositoryProvider, converterRepositoryProvider, getEmailUriUseCaseProvider, getMainScreenStateProvider);
  }

  public static MainViewModel newInstance(PdfService pdfService, StoreDataSource storeDataSource,
      PdfFilesManager pdfFilesManager, SettingsManager settingsManager,
      AnalyticsService analyticsService, BackendManager backendManager,
      TestingManager testingManager, DocumentsRepository documentsRepository,
      ConverterRepository converterRepository, GetEmailUriUseCase getEmailUriUseCase,
      GetMainScreenStateUseCase getMainScreenStateUseCase) {
    // Parameter order mirrors the MainViewModel constructor, so adding or reordering a constructor
    // parameter needs matching edits here, in create, in the constructor and in get().
    return new MainViewModel(pdfService, storeDataSource, pdfFilesManager, settingsManager, analyticsService, backendManager, testingManager, documentsRepository, converterRepository, getEmailUriUseCase, getMainScreenStateUseCase);
  }
}
