/*
 * Creates GetEmailUriUseCase instances for dependency injection: the factory keeps a provider for
 * the UserService and one for the StringResources, and each get() reads both and hands them to
 * newInstance, which calls the constructor.
 */
package pdf.scanner.editor.cam.domain.use_cases;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.base.service.UserService;

public final class GetEmailUriUseCase_Factory implements Factory<GetEmailUriUseCase> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<StringResources> resourcesProvider;

  public GetEmailUriUseCase_Factory(Provider<UserService> userServiceProvider,
      Provider<StringResources> resourcesProvider) {
    this.userServiceProvider = userServiceProvider;
    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public GetEmailUriUseCase get() {
    // Providers are queried on every call and nothing is cached here, so each call returns a new
    // use case; reuse of the services depends only on the providers.
    return newInstance(userServiceProvider.get(), resourcesProvider.get());
  }

  public static GetEmailUriUseCase_Factory create(Provider<UserService> userServiceProvider,
      Provider<StringResources> resourcesProvider) {
    return new GetEmailUriUseCase_Factory(userServiceProvider, resourcesProvider);
  }

  public static GetEmailUriUseCase newInstance(UserService userService,
      StringResources resources) {
    return new GetEmailUriUseCase(userService, resources);
  }
}
