/*
 * Builds DocumentsRepositoryImpl objects for Dagger from eight providers. They cover the context,
 * string resources, PDF file management, storage, the user, the PDF service, analytics and the
 * scanner access point. The constructor and create() only store the providers. Each get() call
 * reads every provider once, in a fixed order, and passes the results to newInstance, which calls
 * the repository constructor. The factory holds no repository of its own, so whether one
 * repository is shared depends on the providers and the component around them.
 */
package pdf.scanner.editor.cam.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint;
import pdf.scanner.editor.storage.StoreDataSource;

public final class DocumentsRepositoryImpl_Factory implements Factory<DocumentsRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<StoreDataSource> storeDataSourceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PdfService> pdfServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<DocScannerAccessPoint> docScannerAccessPointProvider;

  /**
   * The parameter order here, in create() and in newInstance must match the repository
   * constructor. Several parameters are different provider types, so a reordering mistake would be
   * caught at compile time only where the types differ.
   */
  public DocumentsRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<UserService> userServiceProvider, Provider<PdfService> pdfServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<DocScannerAccessPoint> docScannerAccessPointProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.storeDataSourceProvider = storeDataSourceProvider;
    this.userServiceProvider = userServiceProvider;
    this.pdfServiceProvider = pdfServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.docScannerAccessPointProvider = docScannerAccessPointProvider;
  }

  @Override
  public DocumentsRepositoryImpl get() {
    // Each of the eight providers is read on every call. Any work a provider does to produce its
    // value therefore runs once per repository built.
    return newInstance(contextProvider.get(), resProvider.get(), pdfFilesManagerProvider.get(), storeDataSourceProvider.get(), userServiceProvider.get(), pdfServiceProvider.get(), analyticsServiceProvider.get(), docScannerAccessPointProvider.get());
  }

  /**
   * Only wraps the providers in a new factory and does not call any of them.
   */
  public static DocumentsRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<StoreDataSource> storeDataSourceProvider,
      Provider<UserService> userServiceProvider, Provider<PdfService> pdfServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<DocScannerAccessPoint> docScannerAccessPointProvider) {
    return new DocumentsRepositoryImpl_Factory(contextProvider, resProvider, pdfFilesManagerProvider, storeDataSourceProvider, userServiceProvider, pdfServiceProvider, analyticsServiceProvider, docScannerAccessPointProvider);
  }

  /**
   * Lets tests or other code build the repository directly from ready dependencies, passing the
   * arguments through unchanged to the constructor.
   */
  public static DocumentsRepositoryImpl newInstance(Context context, StringResources res,
      PdfFilesManager pdfFilesManager, StoreDataSource storeDataSource, UserService userService,
      PdfService pdfService, AnalyticsService analyticsService,
      DocScannerAccessPoint docScannerAccessPoint) {
    return new DocumentsRepositoryImpl(context, res, pdfFilesManager, storeDataSource, userService, pdfService, analyticsService, docScannerAccessPoint);
  }
}
