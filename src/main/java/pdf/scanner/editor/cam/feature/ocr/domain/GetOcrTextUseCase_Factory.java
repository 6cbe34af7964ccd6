/*
 * Supplies GetOcrTextUseCase instances to Dagger from four providers: strings, backend, PDF
 * modifier connection and settings. The providers are stored unresolved. get resolves all four in
 * constructor order and passes them to newInstance, which calls the constructor. create is a
 * static shorthand for the constructor.
 */
package pdf.scanner.editor.cam.feature.ocr.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.engine.settings.SettingsManager;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;
import pdf.scanner.editor.cam.pro.backend.BackendManager;

public final class GetOcrTextUseCase_Factory implements Factory<GetOcrTextUseCase> {
  private final Provider<StringResources> resProvider;

  private final Provider<BackendManager> backendProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<SettingsManager> settingsProvider;

  public GetOcrTextUseCase_Factory(Provider<StringResources> resProvider,
      Provider<BackendManager> backendProvider, Provider<PdfModifierConnection> connectionProvider,
      Provider<SettingsManager> settingsProvider) {
    this.resProvider = resProvider;
    this.backendProvider = backendProvider;
    this.connectionProvider = connectionProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Returns a new use case on every call, with the providers resolved in order at this moment
   * rather than when the factory was built.
   */
  @Override
  public GetOcrTextUseCase get() {
    return newInstance(resProvider.get(), backendProvider.get(), connectionProvider.get(), settingsProvider.get());
  }

  public static GetOcrTextUseCase_Factory create(Provider<StringResources> resProvider,
      Provider<BackendManager> backendProvider, Provider<PdfModifierConnection> connectionProvider,
      Provider<SettingsManager> settingsProvider) {
    return new GetOcrTextUseCase_Factory(resProvider, backendProvider, connectionProvider, settingsProvider);
  }

  /**
   * Forwards its four arguments unchanged to the GetOcrTextUseCase constructor, so it can be used
   * without providers.
   */
  public static GetOcrTextUseCase newInstance(StringResources res, BackendManager backendManager,
      PdfModifierConnection connection, SettingsManager settingsManager) {
    return new GetOcrTextUseCase(res, backendManager, connection, settingsManager);
  }
}
