/*
 * Builds SubscriptionViewModel instances for Dagger by pulling a PurchaseService and an
 * AnalyticsService from the two stored providers on each get call and passing them to newInstance.
 * create wraps the providers in a new factory, while newInstance lets a caller construct the view
 * model directly from dependencies it already holds.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public SubscriptionViewModel_Factory(Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    // Both providers are resolved again on every call, so whether the services are shared or fresh
    // depends on how those providers are scoped, while the view model itself is always new.
    return newInstance(purchaseServiceProvider.get(), analyticsServiceProvider.get());
  }

  public static SubscriptionViewModel_Factory create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new SubscriptionViewModel_Factory(purchaseServiceProvider, analyticsServiceProvider);
  }

  public static SubscriptionViewModel newInstance(PurchaseService purchaseService,
      AnalyticsService analyticsService) {
    return new SubscriptionViewModel(purchaseService, analyticsService);
  }
}
