/*
 * Builds PaywallOfferViewModel objects for Dagger from three providers, stored in the constructor.
 * Each get() call resolves the purchase, analytics and resource providers in that order and passes
 * the results to newInstance. create() is the static way to wrap the providers.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;

public final class PaywallOfferViewModel_Factory implements Factory<PaywallOfferViewModel> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<StringResources> resourceProvider;

  public PaywallOfferViewModel_Factory(Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> resourceProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public PaywallOfferViewModel get() {
    // The order must match newInstance: purchase service, analytics service, string resources.
    return newInstance(purchaseServiceProvider.get(), analyticsServiceProvider.get(), resourceProvider.get());
  }

  public static PaywallOfferViewModel_Factory create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> resourceProvider) {
    return new PaywallOfferViewModel_Factory(purchaseServiceProvider, analyticsServiceProvider, resourceProvider);
  }

  /**
   * Builds the view model directly when the three dependencies are already at hand, with no
   * Provider calls.
   */
  public static PaywallOfferViewModel newInstance(PurchaseService purchaseService,
      AnalyticsService analyticsService, StringResources resource) {
    return new PaywallOfferViewModel(purchaseService, analyticsService, resource);
  }
}
