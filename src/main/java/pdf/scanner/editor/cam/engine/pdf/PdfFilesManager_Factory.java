/*
 * Creates PdfFilesManager objects from an Android Context that is taken from the stored provider
 * on each get() call.
 */
package pdf.scanner.editor.cam.engine.pdf;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PdfFilesManager_Factory implements Factory<PdfFilesManager> {
  private final Provider<Context> contextProvider;

  public PdfFilesManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PdfFilesManager get() {
    // The Context is fetched per call, so the provider decides which Context instance is used;
    // nothing is cached here.
    return newInstance(contextProvider.get());
  }

  public static PdfFilesManager_Factory create(Provider<Context> contextProvider) {
    return new PdfFilesManager_Factory(contextProvider);
  }

  public static PdfFilesManager newInstance(Context context) {
    return new PdfFilesManager(context);
  }
}
