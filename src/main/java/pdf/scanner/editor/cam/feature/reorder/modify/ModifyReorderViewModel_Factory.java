/*
 * Builds ModifyReorderViewModel instances for Dagger from a provider of string resources and a
 * provider of PdfModifierConnection. The constructor and create only store the two providers. Each
 * get asks both providers for a value, resources first and then the connection, and hands them to
 * newInstance, which is the one place here that calls the view model constructor.
 */
package pdf.scanner.editor.cam.feature.reorder.modify;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class ModifyReorderViewModel_Factory implements Factory<ModifyReorderViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  public ModifyReorderViewModel_Factory(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider) {
    this.resProvider = resProvider;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public ModifyReorderViewModel get() {
    // Nothing is cached, so every get builds a separate view model from freshly requested
    // dependencies.
    return newInstance(resProvider.get(), connectionProvider.get());
  }

  public static ModifyReorderViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider) {
    return new ModifyReorderViewModel_Factory(resProvider, connectionProvider);
  }

  public static ModifyReorderViewModel newInstance(StringResources res,
      PdfModifierConnection connection) {
    return new ModifyReorderViewModel(res, connection);
  }
}
