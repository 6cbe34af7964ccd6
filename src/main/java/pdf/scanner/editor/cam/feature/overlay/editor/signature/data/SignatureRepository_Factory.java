/*
 * Builds SignatureRepository instances for Dagger from providers of an Android Context, a
 * SignatureDataSource, a PdfFilesManager and a UiOverlayFactory. The constructor and create only
 * keep the providers. get resolves them in that order on each call and passes the values through
 * newInstance to the repository constructor.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager;
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory;
import pdf.scanner.editor.storage.SignatureDataSource;

public final class SignatureRepository_Factory implements Factory<SignatureRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<SignatureDataSource> dataSourceProvider;

  private final Provider<PdfFilesManager> filesManagerProvider;

  /**
   * Supplies the UiOverlayFactory passed as the fourth constructor argument; despite its name it
   * has nothing to do with this Factory class.
   */
  private final Provider<UiOverlayFactory> factoryProvider;

  public SignatureRepository_Factory(Provider<Context> contextProvider,
      Provider<SignatureDataSource> dataSourceProvider,
      Provider<PdfFilesManager> filesManagerProvider,
      Provider<UiOverlayFactory> factoryProvider) {
    this.contextProvider = contextProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.filesManagerProvider = filesManagerProvider;
    this.factoryProvider = factoryProvider;
  }

  /**
   * Builds a new repository on each call; any reuse of the Context, data source, files manager or
   * overlay factory comes from how their providers are bound.
   */
  @Override
  public SignatureRepository get() {
    return newInstance(contextProvider.get(), dataSourceProvider.get(), filesManagerProvider.get(), factoryProvider.get());
  }

  public static SignatureRepository_Factory create(Provider<Context> contextProvider,
      Provider<SignatureDataSource> dataSourceProvider,
      Provider<PdfFilesManager> filesManagerProvider,
      Provider<UiOverlayFactory> factoryProvider) {
    return new SignatureRepository_Factory(contextProvider, dataSourceProvider, filesManagerProvider, factoryProvider);
  }

  /**
   * Forwards the four values unchanged to the SignatureRepository constructor, in the same order
   * that get resolves them.
   */
  public static SignatureRepository newInstance(Context context, SignatureDataSource dataSource,
      PdfFilesManager filesManager, UiOverlayFactory factory) {
    return new SignatureRepository(context, dataSource, filesManager, factory);
  }
}
