/*
 * Builds TextOverlayViewModel objects for Dagger. The four Provider fields are stored once in the
 * constructor. Each get() call pulls a fresh value from every provider and hands them to
 * newInstance, which calls the constructor. create() is the static way to wrap the providers in a
 * factory.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class TextOverlayViewModel_Factory implements Factory<TextOverlayViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<UiOverlayFactory> factoryProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public TextOverlayViewModel_Factory(Provider<StringResources> resProvider,
      Provider<UiOverlayFactory> factoryProvider, Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.resProvider = resProvider;
    this.factoryProvider = factoryProvider;
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public TextOverlayViewModel get() {
    // The argument order must match newInstance's parameters: res, factory, connection, analytics.
    // Swapping the factory and connection providers would not compile, because their types differ.
    return newInstance(resProvider.get(), factoryProvider.get(), connectionProvider.get(), analyticsProvider.get());
  }

  public static TextOverlayViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<UiOverlayFactory> factoryProvider, Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new TextOverlayViewModel_Factory(resProvider, factoryProvider, connectionProvider, analyticsProvider);
  }

  /**
   * Lets a caller that already holds the four dependencies build the view model without going
   * through any Provider.
   */
  public static TextOverlayViewModel newInstance(StringResources res, UiOverlayFactory factory,
      PdfModifierConnection connection, AnalyticsService analyticsService) {
    return new TextOverlayViewModel(res, factory, connection, analyticsService);
  }
}
