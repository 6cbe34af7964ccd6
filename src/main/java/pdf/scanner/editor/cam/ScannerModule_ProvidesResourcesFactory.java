/*
 * Supplies StringResources by handing the provided Context to ScannerModule.providesResources.
 * get() and the static providesResources follow the same path.
 */
package pdf.scanner.editor.cam;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.domain.StringResources;

public final class ScannerModule_ProvidesResourcesFactory implements Factory<StringResources> {
  private final ScannerModule module;

  private final Provider<Context> contextProvider;

  public ScannerModule_ProvidesResourcesFactory(ScannerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public StringResources get() {
    // The Context provider is queried anew on each call and the module method runs each time, so
    // repeated calls are not cached here.
    return providesResources(module, contextProvider.get());
  }

  public static ScannerModule_ProvidesResourcesFactory create(ScannerModule module,
      Provider<Context> contextProvider) {
    return new ScannerModule_ProvidesResourcesFactory(module, contextProvider);
  }

  public static StringResources providesResources(ScannerModule module, Context context) {
    return Preconditions.checkNotNullFromProvides(module.providesResources(context));
  }
}
