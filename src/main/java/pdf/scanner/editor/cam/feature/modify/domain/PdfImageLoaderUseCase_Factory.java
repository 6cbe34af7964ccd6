/*
 * Builds PdfImageLoaderUseCase from a PdfModifierConnection provider and a Float density provider.
 * get() resolves both and passes them to newInstance, where the boxed density is unboxed to a
 * primitive float.
 */
package pdf.scanner.editor.cam.feature.modify.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class PdfImageLoaderUseCase_Factory implements Factory<PdfImageLoaderUseCase> {
  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<Float> densityProvider;

  public PdfImageLoaderUseCase_Factory(Provider<PdfModifierConnection> connectionProvider,
      Provider<Float> densityProvider) {
    this.connectionProvider = connectionProvider;
    this.densityProvider = densityProvider;
  }

  @Override
  public PdfImageLoaderUseCase get() {
    // The Float from densityProvider is auto-unboxed when passed to the float parameter, so a null
    // from that provider throws NullPointerException here.
    return newInstance(connectionProvider.get(), densityProvider.get());
  }

  public static PdfImageLoaderUseCase_Factory create(
      Provider<PdfModifierConnection> connectionProvider, Provider<Float> densityProvider) {
    return new PdfImageLoaderUseCase_Factory(connectionProvider, densityProvider);
  }

  /**
   * Takes a primitive float, so direct callers must supply a concrete density value.
   */
  public static PdfImageLoaderUseCase newInstance(PdfModifierConnection connection, float density) {
    return new PdfImageLoaderUseCase(connection, density);
  }
}
