/*
 * Produces LanguageViewModel instances for Dagger, wiring in a SettingsManager and an
 * AnalyticsService. get() resolves both providers on each call and passes them to newInstance,
 * which invokes the constructor in the same argument order.
 */
package pdf.scanner.editor.cam.ui.ocr.language;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;

public final class LanguageViewModel_Factory implements Factory<LanguageViewModel> {
  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  /**
   * Only stores the providers; no dependency is resolved at construction time.
   */
  public LanguageViewModel_Factory(Provider<SettingsManager> settingsManagerProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.settingsManagerProvider = settingsManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public LanguageViewModel get() {
    // Both providers are resolved again on every call, so a new view model is built each time from
    // whatever instances they return.
    return newInstance(settingsManagerProvider.get(), analyticsProvider.get());
  }

  public static LanguageViewModel_Factory create(
      Provider<SettingsManager> settingsManagerProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new LanguageViewModel_Factory(settingsManagerProvider, analyticsProvider);
  }

  public static LanguageViewModel newInstance(SettingsManager settingsManager,
      AnalyticsService analyticsService) {
    return new LanguageViewModel(settingsManager, analyticsService);
  }
}
