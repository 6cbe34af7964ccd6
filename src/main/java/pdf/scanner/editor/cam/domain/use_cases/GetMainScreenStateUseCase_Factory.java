/*
 * Creates GetMainScreenStateUseCase instances for dependency injection from three providers: the
 * user service, the purchase service and the settings manager. create stores the providers in a
 * new factory, get() resolves all three at call time, and newInstance passes them straight to the
 * constructor.
 */
package pdf.scanner.editor.cam.domain.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;

public final class GetMainScreenStateUseCase_Factory implements Factory<GetMainScreenStateUseCase> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public GetMainScreenStateUseCase_Factory(Provider<UserService> userServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public GetMainScreenStateUseCase get() {
    // Arguments follow the constructor's parameter order and are resolved left to right, and each
    // call builds a fresh use case.
    return newInstance(userServiceProvider.get(), purchaseServiceProvider.get(), settingsManagerProvider.get());
  }

  public static GetMainScreenStateUseCase_Factory create(
      Provider<UserService> userServiceProvider, Provider<PurchaseService> purchaseServiceProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new GetMainScreenStateUseCase_Factory(userServiceProvider, purchaseServiceProvider, settingsManagerProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies and need no providers.
   */
  public static GetMainScreenStateUseCase newInstance(UserService userService,
      PurchaseService purchaseService, SettingsManager settingsManager) {
    return new GetMainScreenStateUseCase(userService, purchaseService, settingsManager);
  }
}
