/*
 * Builds PaywallViewModel3 for Dagger from three providers: a PurchaseService, an AnalyticsService
 * and StringResources. get resolves all three and hands them to newInstance in that order, create
 * only wraps the providers, and newInstance calls the constructor directly. Any change to the view
 * model's constructor parameters must therefore be carried into the fields, newInstance and both
 * creation paths.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;

public final class PaywallViewModel3_Factory implements Factory<PaywallViewModel3> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<StringResources> resourceProvider;

  public PaywallViewModel3_Factory(Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> resourceProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public PaywallViewModel3 get() {
    // The providers are queried in field order on every call, and the resulting view model is
    // never cached here.
    return newInstance(purchaseServiceProvider.get(), analyticsServiceProvider.get(), resourceProvider.get());
  }

  public static PaywallViewModel3_Factory create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<StringResources> resourceProvider) {
    return new PaywallViewModel3_Factory(purchaseServiceProvider, analyticsServiceProvider, resourceProvider);
  }

  public static PaywallViewModel3 newInstance(PurchaseService purchaseService,
      AnalyticsService analyticsService, StringResources resource) {
    return new PaywallViewModel3(purchaseService, analyticsService, resource);
  }
}
