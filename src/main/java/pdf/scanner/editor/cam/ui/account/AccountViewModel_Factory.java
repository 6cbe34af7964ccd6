/*
 * Builds AccountViewModel instances for Dagger. The seven providers captured at construction are
 * each queried on every get() call, and their results are passed by position to the view model's
 * constructor through newInstance. The static create method is the usual way to obtain the
 * factory, and newInstance lets a caller that already holds the dependencies skip the providers.
 */
package pdf.scanner.editor.cam.ui.account;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.PurchaseService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint;
import pdf.scanner.editor.cam.service.AuthService;

public final class AccountViewModel_Factory implements Factory<AccountViewModel> {
  /**
   * Providers are stored instead of their values, so no dependency is looked up until get() runs
   * rather than when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DocScannerAccessPoint> docScannerAccessPointProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PurchaseService> purchaseServiceProvider;

  /**
   * Supplies the StringResources argument, which goes last in the constructor call.
   */
  private final Provider<StringResources> resourceProvider;

  public AccountViewModel_Factory(Provider<Context> contextProvider,
      Provider<DocScannerAccessPoint> docScannerAccessPointProvider,
      Provider<UserService> userServiceProvider, Provider<AuthService> authServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<StringResources> resourceProvider) {
    this.contextProvider = contextProvider;
    this.docScannerAccessPointProvider = docScannerAccessPointProvider;
    this.userServiceProvider = userServiceProvider;
    this.authServiceProvider = authServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.purchaseServiceProvider = purchaseServiceProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public AccountViewModel get() {
    // Each call constructs a new AccountViewModel and asks every provider once, in
    // constructor-argument order, context first and string resources last; whether the
    // dependencies themselves are shared depends on how each provider is bound.
    return newInstance(contextProvider.get(), docScannerAccessPointProvider.get(), userServiceProvider.get(), authServiceProvider.get(), analyticsServiceProvider.get(), purchaseServiceProvider.get(), resourceProvider.get());
  }

  public static AccountViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DocScannerAccessPoint> docScannerAccessPointProvider,
      Provider<UserService> userServiceProvider, Provider<AuthService> authServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PurchaseService> purchaseServiceProvider,
      Provider<StringResources> resourceProvider) {
    return new AccountViewModel_Factory(contextProvider, docScannerAccessPointProvider, userServiceProvider, authServiceProvider, analyticsServiceProvider, purchaseServiceProvider, resourceProvider);
  }

  public static AccountViewModel newInstance(Context context,
      DocScannerAccessPoint docScannerAccessPoint, UserService userService,
      AuthService authService, AnalyticsService analyticsService, PurchaseService purchaseService,
      StringResources resource) {
    // Argument order must match the AccountViewModel constructor exactly, so changing that
    // constructor means changing this signature and both call sites in this class.
    return new AccountViewModel(context, docScannerAccessPoint, userService, authService, analyticsService, purchaseService, resource);
  }
}
