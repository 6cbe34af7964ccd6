/*
 * Builds GetBarcodeCellsUseCase objects from three providers: a Context, StringResources and a
 * BarcodeRepository. The static create method wraps the providers in a factory. Each get call asks
 * every provider for a value and passes the values to newInstance, which calls the use case
 * constructor. Nothing is cached, so every get constructs a separate use case.
 */
package pdf.scanner.editor.cam.barcode.domain;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;

public final class GetBarcodeCellsUseCase_Factory implements Factory<GetBarcodeCellsUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<StringResources> resProvider;

  private final Provider<BarcodeRepository> repositoryProvider;

  public GetBarcodeCellsUseCase_Factory(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<BarcodeRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.resProvider = resProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetBarcodeCellsUseCase get() {
    return newInstance(contextProvider.get(), resProvider.get(), repositoryProvider.get());
  }

  public static GetBarcodeCellsUseCase_Factory create(Provider<Context> contextProvider,
      Provider<StringResources> resProvider, Provider<BarcodeRepository> repositoryProvider) {
    return new GetBarcodeCellsUseCase_Factory(contextProvider, resProvider, repositoryProvider);
  }

  /**
   * Needs no providers, so a caller that already holds the three values can build the use case
   * directly.
   */
  public static GetBarcodeCellsUseCase newInstance(Context context, StringResources res,
      BarcodeRepository repository) {
    return new GetBarcodeCellsUseCase(context, res, repository);
  }
}
