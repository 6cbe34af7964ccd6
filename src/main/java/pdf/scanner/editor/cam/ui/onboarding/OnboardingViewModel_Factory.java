/*
 * Builds OnboardingViewModel instances for Dagger from four dependencies: purchases, analytics,
 * string resources and settings. The factory only stores providers. get() resolves all four and
 * forwards them to newInstance, which calls the view-model constructor. create() and the public
 * constructor are two equivalent ways to obtain a factory.
 */
package pdf.scanner.editor.cam.ui.onboarding;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  /**
   * Stores the providers without resolving them, so no dependency is created until get() is
   * called.
   */
  public OnboardingViewModel_Factory(Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.stringResourcesProvider = stringResourcesProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // Providers are resolved left to right: purchase service, analytics, string resources, then
    // settings. A provider that throws stops construction before the view model exists.
    return newInstance(purchaseServiceProvider.get(), analyticsServiceProvider.get(), stringResourcesProvider.get(), settingsManagerProvider.get());
  }

  public static OnboardingViewModel_Factory create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new OnboardingViewModel_Factory(purchaseServiceProvider, analyticsServiceProvider, stringResourcesProvider, settingsManagerProvider);
  }

  public static OnboardingViewModel newInstance(PurchaseService purchaseService,
      AnalyticsService analyticsService, StringResources stringResources,
      SettingsManager settingsManager) {
    return new OnboardingViewModel(purchaseService, analyticsService, stringResources, settingsManager);
  }
}
