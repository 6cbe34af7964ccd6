/*
 * Builds OverlayTextViewModel objects for Dagger. The providers for res, connection, factory and
 * analytics are captured in the constructor. Each get() call resolves all four in that order and
 * constructs a view model through newInstance. create() only wraps the providers.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class OverlayTextViewModel_Factory implements Factory<OverlayTextViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<UiOverlayFactory> factoryProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public OverlayTextViewModel_Factory(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider, Provider<UiOverlayFactory> factoryProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.resProvider = resProvider;
    this.connectionProvider = connectionProvider;
    this.factoryProvider = factoryProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public OverlayTextViewModel get() {
    // Each call asks every provider again, so each view model gets whatever instances those
    // providers return at that moment.
    return newInstance(resProvider.get(), connectionProvider.get(), factoryProvider.get(), analyticsProvider.get());
  }

  public static OverlayTextViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider, Provider<UiOverlayFactory> factoryProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new OverlayTextViewModel_Factory(resProvider, connectionProvider, factoryProvider, analyticsProvider);
  }

  /**
   * The parameter order (res, connection, factory, analytics) matches the modify-image factory,
   * not the editor-text one. Callers must follow it.
   */
  public static OverlayTextViewModel newInstance(StringResources res,
      PdfModifierConnection connection, UiOverlayFactory factory, AnalyticsService analytics) {
    return new OverlayTextViewModel(res, connection, factory, analytics);
  }
}
