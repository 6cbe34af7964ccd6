/*
 * Builds AssistantScannerViewModel instances for Dagger from an analytics service provider and an
 * AssistantRepository provider. The constructor and create only store the providers. get then
 * obtains analytics first and the repository second, and passes both to newInstance, which calls
 * the view model constructor.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.scanner.ai.data.AssistantRepository;

public final class AssistantScannerViewModel_Factory implements Factory<AssistantScannerViewModel> {
  private final Provider<AnalyticsService> analyticsProvider;

  private final Provider<AssistantRepository> repositoryProvider;

  public AssistantScannerViewModel_Factory(Provider<AnalyticsService> analyticsProvider,
      Provider<AssistantRepository> repositoryProvider) {
    this.analyticsProvider = analyticsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AssistantScannerViewModel get() {
    // No instance is kept between calls, so each get yields a distinct view model with
    // dependencies requested anew from both providers.
    return newInstance(analyticsProvider.get(), repositoryProvider.get());
  }

  public static AssistantScannerViewModel_Factory create(
      Provider<AnalyticsService> analyticsProvider,
      Provider<AssistantRepository> repositoryProvider) {
    return new AssistantScannerViewModel_Factory(analyticsProvider, repositoryProvider);
  }

  public static AssistantScannerViewModel newInstance(AnalyticsService analytics,
      AssistantRepository repository) {
    return new AssistantScannerViewModel(analytics, repository);
  }
}
