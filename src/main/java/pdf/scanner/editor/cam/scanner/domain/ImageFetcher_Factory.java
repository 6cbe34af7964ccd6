/*
 * Builds ImageFetcher instances for Dagger dependency injection from three providers: an Android
 * Context, a ContentFetcher and an AnalyticsService. The constructor only stores the providers;
 * get() pulls one value from each and hands them to newInstance, which calls the ImageFetcher
 * constructor.
 */
package pdf.scanner.editor.cam.scanner.domain;

import android.content.Context;

import com.elrono.show.billing.fetcher.ContentFetcher;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;

public final class ImageFetcher_Factory implements Factory<ImageFetcher> {
  private final Provider<Context> contextProvider;

  private final Provider<ContentFetcher> contentFetcherProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public ImageFetcher_Factory(Provider<Context> contextProvider,
      Provider<ContentFetcher> contentFetcherProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.contextProvider = contextProvider;
    this.contentFetcherProvider = contentFetcherProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ImageFetcher get() {
    // Each call asks all three providers again, so whether the fetcher shares its dependencies
    // with other objects depends on how those providers are bound.
    return newInstance(contextProvider.get(), contentFetcherProvider.get(), analyticsProvider.get());
  }

  public static ImageFetcher_Factory create(Provider<Context> contextProvider,
      Provider<ContentFetcher> contentFetcherProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new ImageFetcher_Factory(contextProvider, contentFetcherProvider, analyticsProvider);
  }

  public static ImageFetcher newInstance(Context context, ContentFetcher contentFetcher,
      AnalyticsService analytics) {
    return new ImageFetcher(context, contentFetcher, analytics);
  }
}
