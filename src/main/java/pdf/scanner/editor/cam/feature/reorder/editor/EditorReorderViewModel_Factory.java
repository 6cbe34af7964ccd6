/*
 * Builds EditorReorderViewModel for Dagger from StringResources, a PdfModifierConnection and an
 * AnalyticsService held as providers. get resolves the three providers and passes them to
 * newInstance, which calls the constructor, while create builds a factory around the given
 * providers without resolving them.
 */
package pdf.scanner.editor.cam.feature.reorder.editor;

import dagger.internal.Factory;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.AnalyticsService;
import pdf.scanner.editor.cam.base.domain.StringResources;
import pdf.scanner.editor.cam.feature.modify.data.PdfModifierConnection;

public final class EditorReorderViewModel_Factory implements Factory<EditorReorderViewModel> {
  private final Provider<StringResources> resProvider;

  private final Provider<PdfModifierConnection> connectionProvider;

  private final Provider<AnalyticsService> analyticsProvider;

  public EditorReorderViewModel_Factory(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    this.resProvider = resProvider;
    this.connectionProvider = connectionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public EditorReorderViewModel get() {
    // Every call queries all three providers again and returns a new view model, so whether the
    // connection or the services are shared depends on how their own providers are scoped.
    return newInstance(resProvider.get(), connectionProvider.get(), analyticsProvider.get());
  }

  public static EditorReorderViewModel_Factory create(Provider<StringResources> resProvider,
      Provider<PdfModifierConnection> connectionProvider,
      Provider<AnalyticsService> analyticsProvider) {
    return new EditorReorderViewModel_Factory(resProvider, connectionProvider, analyticsProvider);
  }

  public static EditorReorderViewModel newInstance(StringResources res,
      PdfModifierConnection connection, AnalyticsService analytics) {
    return new EditorReorderViewModel(res, connection, analytics);
  }
}
