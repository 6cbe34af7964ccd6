/*
 * Builds GetOriginalPageImageDelegate objects from two providers held since construction. Each
 * get() asks both providers for a current Context and ImageFetcher, then passes them to
 * newInstance, which calls the delegate's constructor. The factory keeps no built instance, so
 * every get() call makes a new delegate.
 */
package pdf.scanner.editor.cam.feature.modify.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;

public final class GetOriginalPageImageDelegate_Factory implements Factory<GetOriginalPageImageDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<ImageFetcher> imageFetcherProvider;

  public GetOriginalPageImageDelegate_Factory(Provider<Context> contextProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    this.contextProvider = contextProvider;
    this.imageFetcherProvider = imageFetcherProvider;
  }

  @Override
  public GetOriginalPageImageDelegate get() {
    // Providers are queried in constructor-parameter order, Context first and ImageFetcher second,
    // so any side effects of those providers happen in that order.
    return newInstance(contextProvider.get(), imageFetcherProvider.get());
  }

  public static GetOriginalPageImageDelegate_Factory create(Provider<Context> contextProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    return new GetOriginalPageImageDelegate_Factory(contextProvider, imageFetcherProvider);
  }

  /**
   * Static entry point that lets callers holding concrete values skip the providers entirely.
   */
  public static GetOriginalPageImageDelegate newInstance(Context context,
      ImageFetcher imageFetcher) {
    return new GetOriginalPageImageDelegate(context, imageFetcher);
  }
}
