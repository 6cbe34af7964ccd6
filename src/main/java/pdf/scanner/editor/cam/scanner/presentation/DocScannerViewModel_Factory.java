/*
 * Supplies DocScannerViewModel objects to Dagger by combining five providers: Context,
 * StringResources, AnalyticsService, ImageFetcher and DocDetector. create builds the factory from
 * the providers, get() draws one value from each provider at call time, and newInstance passes
 * them by position to the view model constructor. Providers are only read when get() runs, so no
 * dependency is resolved when the factory is built.
 */
package pdf.scanner.editor.cam.scanner.presentation;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.scanner.data.DocDetector;
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher;

public final class DocScannerViewModel_Factory implements Factory<DocScannerViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resourcesProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<ImageFetcher> imageFetcherProvider;

  /**
   * Supplies the DocDetector handed to the view model as its analyseDetector argument, the last
   * constructor parameter.
   */
  private final Provider<DocDetector> analyseDetectorProvider;

  public DocScannerViewModel_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resourcesProvider, Provider<AnalyticsService> analyticsProvider,
      Provider<ImageFetcher> imageFetcherProvider,
      Provider<DocDetector> analyseDetectorProvider) {
    this.contextProvider = contextProvider;
    this.resourcesProvider = resourcesProvider;
    this.analyticsProvider = analyticsProvider;
    this.imageFetcherProvider = imageFetcherProvider;
    this.analyseDetectorProvider = analyseDetectorProvider;
  }

  @Override
  public DocScannerViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in the order context,
    // resources, analytics, image fetcher, detector; each call yields a new view model.
    return newInstance(contextProvider.get(), resourcesProvider.get(), analyticsProvider.get(), imageFetcherProvider.get(), analyseDetectorProvider.get());
  }

  public static DocScannerViewModel_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resourcesProvider, Provider<AnalyticsService> analyticsProvider,
      Provider<ImageFetcher> imageFetcherProvider,
      Provider<DocDetector> analyseDetectorProvider) {
    return new DocScannerViewModel_Factory(contextProvider, resourcesProvider, analyticsProvider, imageFetcherProvider, analyseDetectorProvider);
  }

  public static DocScannerViewModel newInstance(Context context, StringResources resources,
      AnalyticsService analytics, ImageFetcher imageFetcher, DocDetector analyseDetector) {
    return new DocScannerViewModel(context, resources, analytics, imageFetcher, analyseDetector);
  }
}
