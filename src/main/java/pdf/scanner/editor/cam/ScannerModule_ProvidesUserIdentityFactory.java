/*
 * Supplies a UserIdentity by passing the provided Context to ScannerModule.providesUserIdentity.
 * The static providesUserIdentity lets callers that already hold a Context skip the provider.
 */
package pdf.scanner.editor.cam;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pdf.scanner.editor.cam.base.UserIdentity;

public final class ScannerModule_ProvidesUserIdentityFactory implements Factory<UserIdentity> {
  private final ScannerModule module;

  private final Provider<Context> contextProvider;

  public ScannerModule_ProvidesUserIdentityFactory(ScannerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserIdentity get() {
    return providesUserIdentity(module, contextProvider.get());
  }

  public static ScannerModule_ProvidesUserIdentityFactory create(ScannerModule module,
      Provider<Context> contextProvider) {
    return new ScannerModule_ProvidesUserIdentityFactory(module, contextProvider);
  }

  public static UserIdentity providesUserIdentity(ScannerModule module, Context context) {
    // A null from the module method raises NullPointerException; otherwise the module's result is
    // returned as is, with no caching between calls.
    return Preconditions.checkNotNullFromProvides(module.providesUserIdentity(context));
  }
}
