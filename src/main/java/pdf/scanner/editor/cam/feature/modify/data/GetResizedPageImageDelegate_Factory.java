/*
 * Builds GetResizedPageImageDelegate objects from a Context provider and an ImageFetcher provider
 * stored at construction. Each get() pulls one value from each provider and hands both to
 * newInstance, which runs the constructor. No instance is retained here, so repeated get() calls
 * return distinct delegates.
 */
package pdf.scanner.editor.cam.feature.modify.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;

public final class GetResizedPageImageDelegate_Factory implements Factory<GetResizedPageImageDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<ImageFetcher> imageFetcherProvider;

  public GetResizedPageImageDelegate_Factory(Provider<Context> contextProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    this.contextProvider = contextProvider;
    this.imageFetcherProvider = imageFetcherProvider;
  }

  @Override
  public GetResizedPageImageDelegate get() {
    // Context is fetched before ImageFetcher, matching the constructor's argument order.
    return newInstance(contextProvider.get(), imageFetcherProvider.get());
  }

  public static GetResizedPageImageDelegate_Factory create(Provider<Context> contextProvider,
      Provider<ImageFetcher> imageFetcherProvider) {
    return new GetResizedPageImageDelegate_Factory(contextProvider, imageFetcherProvider);
  }

  public static GetResizedPageImageDelegate newInstance(Context context,
      ImageFetcher imageFetcher) {
    return new GetResizedPageImageDelegate(context, imageFetcher);
  }
}
