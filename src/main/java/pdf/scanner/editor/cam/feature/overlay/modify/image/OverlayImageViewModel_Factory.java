/*
 * Builds OverlayImageViewModel objects for Dagger. The constructor stores four providers, and each
 * get() call takes one value from each of them and passes the values to newInstance. create()
 * wraps the providers without building a view model. No other state is kept, so whether two view
 * models share dependencies depends only on each Provider's scoping.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.image;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class OverlayImageViewModel_Factory implements Factory<OverlayImageViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<UiOverlayFactory> factoryProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public OverlayImageViewModel_Factory(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider, Provider<UiOverlayFactory> factoryProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.resProvider = resProvider;
    this.connectionProvider = connectionProvider;
    this.factoryProvider = factoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public OverlayImageViewModel get() {
    // The arguments follow newInstance's order: res, connection, factory, analytics. This differs
    // from TextOverlayViewModel_Factory, which puts factory before connection.
    return newInstance(resProvider.get(), connectionProvider.get(), factoryProvider.get(), analyticsProvider.get());
  }

  public static OverlayImageViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider, Provider<UiOverlayFactory> factoryProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new OverlayImageViewModel_Factory(resProvider, connectionProvider, factoryProvider, analyticsProvider);
  }

  /**
   * Builds the view model straight from ready dependencies, with no Provider lookups.
   */
  public static OverlayImageViewModel newInstance(StringResources res,
      PdfModifierConnection connection, UiOverlayFactory factory, AnalyticsService analytics) {
    return new OverlayImageViewModel(res, connection, factory, analytics);
  }
}
