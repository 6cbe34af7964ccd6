/*
 * Builds SignInViewModel instances for Dagger from four providers: the backend access point, the
 * user service, the backend factory and the auth service. The constructor only keeps the
 * providers, so no dependency is created when the factory is built. Each get() call pulls one
 * value from every provider and hands the four values to newInstance, so each call returns a
 * separate view model. The static create and newInstance methods offer the same construction to
 * code that already holds the providers or the resolved dependencies.
 */
package pdf.scanner.editor.cam.ui.signin;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.service.UserService;
import pdf.scanner.editor.cam.pro.backend.BackendFactory;
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint;
import pdf.scanner.editor.cam.service.AuthService;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  // Resolved only inside get(), so whether repeated calls share one access point depends on how
  // this provider is scoped.
  private final Provider<DocScannerAccessPoint> docScannerAccessPointProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<BackendFactory> backendFactoryProvider;

  private final Provider<AuthService> authServiceProvider;

  public SignInViewModel_Factory(Provider<DocScannerAccessPoint> docScannerAccessPointProvider,
      Provider<UserService> userServiceProvider, Provider<BackendFactory> backendFactoryProvider,
      Provider<AuthService> authServiceProvider) {
    this.docScannerAccessPointProvider = docScannerAccessPointProvider;
    this.userServiceProvider = userServiceProvider;
    this.backendFactoryProvider = backendFactoryProvider;
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public SignInViewModel get() {
    // Providers are queried left to right, in the same order as the SignInViewModel constructor
    // parameters. Reordering the constructor parameters means changing this line, create and
    // newInstance together.
    return newInstance(docScannerAccessPointProvider.get(), userServiceProvider.get(), backendFactoryProvider.get(), authServiceProvider.get());
  }

  public static SignInViewModel_Factory create(
      Provider<DocScannerAccessPoint> docScannerAccessPointProvider,
      Provider<UserService> userServiceProvider, Provider<BackendFactory> backendFactoryProvider,
      Provider<AuthService> authServiceProvider) {
    return new SignInViewModel_Factory(docScannerAccessPointProvider, userServiceProvider, backendFactoryProvider, authServiceProvider);
  }

  // Skips the providers entirely; callers must supply all four already-built dependencies.
  public static SignInViewModel newInstance(DocScannerAccessPoint docScannerAccessPoint,
      UserService userService, BackendFactory backendFactory, AuthService authService) {
    return new SignInViewModel(docScannerAccessPoint, userService, backendFactory, authService);
  }
}
