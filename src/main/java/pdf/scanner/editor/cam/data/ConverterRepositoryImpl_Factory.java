/*
 * Creates ConverterRepositoryImpl objects for Dagger. Four providers are held in final fields:
 * Context, StringResources, PdfService and BackendManager. Each get() call reads every provider
 * once and passes the values to newInstance, which calls the repository constructor. create() and
 * the constructor only store the providers, so no dependency is resolved until get() is called.
 */
package pdf.scanner.editor.cam.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.engine.pdf.PdfService;
import pdf.scanner.editor.cam.pro.backend.BackendManager;

public final class ConverterRepositoryImpl_Factory implements Factory<ConverterRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  private final Provider<PdfService> pdfServiceProvider;

  private final Provider<BackendManager> backendManagerProvider;

  public ConverterRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<PdfService> pdfServiceProvider,
      Provider<BackendManager> backendManagerProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.pdfServiceProvider = pdfServiceProvider;
    this.backendManagerProvider = backendManagerProvider;
  }

  @Override
  public ConverterRepositoryImpl get() {
    // The values are passed in constructor order: context, string resources, PDF service, then
    // backend manager. Every call reads the providers again.
    return newInstance(contextProvider.get(), resProvider.get(), pdfServiceProvider.get(), backendManagerProvider.get());
  }

  public static ConverterRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<PdfService> pdfServiceProvider,
      Provider<BackendManager> backendManagerProvider) {
    return new ConverterRepositoryImpl_Factory(contextProvider, resProvider, pdfServiceProvider, backendManagerProvider);
  }

  /**
   * Builds the repository from dependencies already in hand, without going through any provider.
   */
  public static ConverterRepositoryImpl newInstance(Context context, StringResources res,
      PdfService pdfService, BackendManager backendManager) {
    return new ConverterRepositoryImpl(context, res, pdfService, backendManager);
  }
}
