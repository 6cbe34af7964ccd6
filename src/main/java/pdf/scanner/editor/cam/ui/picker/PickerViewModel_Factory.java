/*
 * Creates PickerViewModel instances for Dagger from four dependencies: a PdfFilesManager, a
 * StoreDataSource, a PdfService and an AnalyticsService. The providers stay unresolved until
 * get(), which fetches one instance from each and passes them through newInstance to the
 * view-model constructor. The static create() and newInstance() let callers build either the
 * factory or the view model directly.
 */
package pdf.scanner.editor.cam.ui.picker;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.storage.StoreDataSource;

public final class PickerViewModel_Factory implements Factory<PickerViewModel> {
  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<StoreDataSource> storeDataSourceProvider;

  private final Provider<PdfService> pdfServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Only stores the providers; nothing is resolved here.
   */
  public PickerViewModel_Factory(Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider, Provider<PdfService> pdfServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.storeDataSourceProvider = storeDataSourceProvider;
    this.pdfServiceProvider = pdfServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public PickerViewModel get() {
    // Resolution runs in argument order, files manager first and analytics last, and each call
    // gives a new view model.
    return newInstance(pdfFilesManagerProvider.get(), storeDataSourceProvider.get(), pdfServiceProvider.get(), analyticsServiceProvider.get());
  }

  public static PickerViewModel_Factory create(
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<PdfService> pdfServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new PickerViewModel_Factory(pdfFilesManagerProvider, storeDataSourceProvider, pdfServiceProvider, analyticsServiceProvider);
  }

  public static PickerViewModel newInstance(PdfFilesManager pdfFilesManager,
      StoreDataSource storeDataSource, PdfService pdfService,
      AnalyticsService analyticsService) {
    return new PickerViewModel(pdfFilesManager, storeDataSource, pdfService, analyticsService);
  }
}
