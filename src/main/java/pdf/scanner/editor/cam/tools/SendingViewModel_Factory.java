/*
 * Produces SendingViewModel objects for Dagger from a PdfFilesManager provider and a PdfService
 * provider. get() reads both providers at call time and passes the results in that order to
 * newInstance, which invokes the view model constructor; create only wraps the providers in a new
 * factory.
 */
package pdf.scanner.editor.cam.tools;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;

public final class SendingViewModel_Factory implements Factory<SendingViewModel> {
  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<PdfService> pdfServiceProvider;

  public SendingViewModel_Factory(Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<PdfService> pdfServiceProvider) {
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.pdfServiceProvider = pdfServiceProvider;
  }

  @Override
  public SendingViewModel get() {
    // A new view model comes out of every call, whatever scope the providers have.
    return newInstance(pdfFilesManagerProvider.get(), pdfServiceProvider.get());
  }

  public static SendingViewModel_Factory create(
      Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<PdfService> pdfServiceProvider) {
    return new SendingViewModel_Factory(pdfFilesManagerProvider, pdfServiceProvider);
  }

  public static SendingViewModel newInstance(PdfFilesManager pdfFilesManager,
      PdfService pdfService) {
    return new SendingViewModel(pdfFilesManager, pdfService);
  }
}
