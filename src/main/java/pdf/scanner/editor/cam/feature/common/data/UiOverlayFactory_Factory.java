/*
 * Creates UiOverlayFactory objects from an Android Context, which is fetched from the stored
 * provider on each get() call and passed to the constructor through newInstance.
 */
package pdf.scanner.editor.cam.feature.common.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UiOverlayFactory_Factory implements Factory<UiOverlayFactory> {
  private final Provider<Context> contextProvider;

  public UiOverlayFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UiOverlayFactory get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Builds a new factory on each call and does not resolve the Context.
   */
  public static UiOverlayFactory_Factory create(Provider<Context> contextProvider) {
    return new UiOverlayFactory_Factory(contextProvider);
  }

  public static UiOverlayFactory newInstance(Context context) {
    return new UiOverlayFactory(context);
  }
}
