/*
 * Supplies a ContentFetcher by passing the Context from its provider to
 * ScannerModule.providesContentFetcher. The static method is the shared path for both get() and
 * direct callers.
 */
package pdf.scanner.editor.cam;

import android.content.Context;

import com.elrono.show.billing.fetcher.ContentFetcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ScannerModule_ProvidesContentFetcherFactory implements Factory<ContentFetcher> {
  private final ScannerModule module;

  private final Provider<Context> contextProvider;

  public ScannerModule_ProvidesContentFetcherFactory(ScannerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentFetcher get() {
    return providesContentFetcher(module, contextProvider.get());
  }

  public static ScannerModule_ProvidesContentFetcherFactory create(ScannerModule module,
      Provider<Context> contextProvider) {
    return new ScannerModule_ProvidesContentFetcherFactory(module, contextProvider);
  }

  public static ContentFetcher providesContentFetcher(ScannerModule module, Context context) {
    // Throws NullPointerException if the module returns null; the Context itself is passed through
    // without any check.
    return Preconditions.checkNotNullFromProvides(module.providesContentFetcher(context));
  }
}
