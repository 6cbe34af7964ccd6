/*
 * Builds SettingsViewModel instances for Dagger from a purchase-service provider and a
 * string-resources provider. The constructor only stores the two providers and resolves nothing.
 * Each get() call asks both providers for a value and passes them to newInstance, so every call
 * yields a new view model. The static create and newInstance methods let other wiring code build
 * the factory, or the view model itself, without going through an instance.
 */
package pdf.scanner.editor.cam.ui.settings;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<StringResources> resourceProvider;

  public SettingsViewModel_Factory(Provider<PurchaseService> purchaseServiceProvider,
      Provider<StringResources> resourceProvider) {
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The arguments must follow the view model constructor's order: purchase service first, then
    // string resources.
    return newInstance(purchaseServiceProvider.get(), resourceProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<StringResources> resourceProvider) {
    return new SettingsViewModel_Factory(purchaseServiceProvider, resourceProvider);
  }

  public static SettingsViewModel newInstance(PurchaseService purchaseService,
      StringResources resource) {
    return new SettingsViewModel(purchaseService, resource);
  }
}
