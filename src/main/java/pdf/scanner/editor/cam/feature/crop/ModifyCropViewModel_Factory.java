/*
 * Creates ModifyCropViewModel instances from a PdfModifierConnection and an AnalyticsService, each
 * resolved from its provider when get() is called; newInstance performs the construction and
 * create builds the factory around the given providers.
 */
package pdf.scanner.editor.cam.feature.crop;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class ModifyCropViewModel_Factory implements Factory<ModifyCropViewModel> {
  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public ModifyCropViewModel_Factory(Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public ModifyCropViewModel get() {
    // A fresh view model is built per call; whether view models share the connection depends on
    // that provider's binding.
    return newInstance(connectionProvider.get(), analyticsProvider.get());
  }

  public static ModifyCropViewModel_Factory create(
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new ModifyCropViewModel_Factory(connectionProvider, analyticsProvider);
  }

  public static ModifyCropViewModel newInstance(PdfModifierConnection connection,
      AnalyticsService analytics) {
    return new ModifyCropViewModel(connection, analytics);
  }
}
