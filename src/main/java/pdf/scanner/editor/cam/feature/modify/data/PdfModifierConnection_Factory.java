/*
 * Assembles PdfModifierConnection from seven providers. Two of them, for the resized-image and
 * original-image delegates, are themselves served by the factories that build those delegates, and
 * SaveModifiedPdfDelegate comes the same way. Each get() asks all seven providers in turn and
 * passes the results positionally to newInstance. No result is cached, so each get() yields a
 * fresh connection, though its collaborators may or may not be shared, depending on what their
 * providers return.
 */
package pdf.scanner.editor.cam.feature.modify.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.storage.StoreDataSource;

public final class PdfModifierConnection_Factory implements Factory<PdfModifierConnection> {
  private final Provider<Context> contextProvider;

  private final Provider<StoreDataSource> dataSourceProvider;

  private final Provider<PdfFilesManager> filesProvider;

  /**
   * Supplies GetResizedPageImageDelegate. When backed by that delegate's factory, each get() here
   * builds a new delegate.
   */
  private final Provider<GetResizedPageImageDelegate> getResizedImageProvider;

  private final Provider<GetOriginalPageImageDelegate> getOriginalImageProvider;

  /**
   * Supplies SaveModifiedPdfDelegate, which itself needs its own four dependencies resolved before
   * this connection can be built.
   */
  private final Provider<SaveModifiedPdfDelegate> saveModifiedPdfProvider;

  private final Provider<PdfService> pdfServiceProvider;

  public PdfModifierConnection_Factory(Provider<Context> contextProvider,
      Provider<StoreDataSource> dataSourceProvider, Provider<PdfFilesManager> filesProvider,
      Provider<GetResizedPageImageDelegate> getResizedImageProvider,
      Provider<GetOriginalPageImageDelegate> getOriginalImageProvider,
      Provider<SaveModifiedPdfDelegate> saveModifiedPdfProvider,
      Provider<PdfService> pdfServiceProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.filesProvider = filesProvider;
    this.getResizedImageProvider = getResizedImageProvider;
    this.getOriginalImageProvider = getOriginalImageProvider;
    this.saveModifiedPdfProvider = saveModifiedPdfProvider;
    this.pdfServiceProvider = pdfServiceProvider;
  }

  @Override
  public PdfModifierConnection get() {
    // Providers are called left to right in constructor order. Swapping two arguments of the same
    // type would compile silently, but only Context, StoreDataSource, PdfFilesManager, the three
    // delegates and PdfService are distinct types here, so an ordering mistake fails to compile.
    return newInstance(contextProvider.get(), dataSourceProvider.get(), filesProvider.get(), getResizedImageProvider.get(), getOriginalImageProvider.get(), saveModifiedPdfProvider.get(), pdfServiceProvider.get());
  }

  public static PdfModifierConnection_Factory create(Provider<Context> contextProvider,
      Provider<StoreDataSource> dataSourceProvider, Provider<PdfFilesManager> filesProvider,
      Provider<GetResizedPageImageDelegate> getResizedImageProvider,
      Provider<GetOriginalPageImageDelegate> getOriginalImageProvider,
      Provider<SaveModifiedPdfDelegate> saveModifiedPdfProvider,
      Provider<PdfService> pdfServiceProvider) {
    return new PdfModifierConnection_Factory(contextProvider, dataSourceProvider, filesProvider, getResizedImageProvider, getOriginalImageProvider, saveModifiedPdfProvider, pdfServiceProvider);
  }

  public static PdfModifierConnection newInstance(Context context, StoreDataSource dataSource,
      PdfFilesManager files, GetResizedPageImageDelegate getResizedImage,
      GetOriginalPageImageDelegate getOriginalImage, SaveModifiedPdfDelegate saveModifiedPdf,
      PdfService pdfService) {
    // Argument order must track PdfModifierConnection's constructor exactly, because the call is
    // purely positional.
    return new PdfModifierConnection(context, dataSource, files, getResizedImage, getOriginalImage, saveModifiedPdf, pdfService);
  }
}
