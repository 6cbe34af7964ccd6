/*
 * Creates QRService instances by combining a PdfFilesManager and a QRGenerator, each taken from
 * its provider when get() runs; create and newInstance are static shortcuts for building the
 * factory or the service directly.
 */
package pdf.scanner.editor.cam.engine.qr;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;

public final class QRService_Factory implements Factory<QRService> {
  private final Provider<PdfFilesManager> pdfFilesManagerProvider;

  private final Provider<QRGenerator> qrGeneratorProvider;

  public QRService_Factory(Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<QRGenerator> qrGeneratorProvider) {
    this.pdfFilesManagerProvider = pdfFilesManagerProvider;
    this.qrGeneratorProvider = qrGeneratorProvider;
  }

  @Override
  public QRService get() {
    // Both providers are resolved on every call, so the number of QRGenerator or PdfFilesManager
    // objects depends on their own bindings.
    return newInstance(pdfFilesManagerProvider.get(), qrGeneratorProvider.get());
  }

  public static QRService_Factory create(Provider<PdfFilesManager> pdfFilesManagerProvider,
      Provider<QRGenerator> qrGeneratorProvider) {
    return new QRService_Factory(pdfFilesManagerProvider, qrGeneratorProvider);
  }

  public static QRService newInstance(PdfFilesManager pdfFilesManager, QRGenerator qrGenerator) {
    return new QRService(pdfFilesManager, qrGenerator);
  }
}
