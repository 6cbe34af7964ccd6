/*
 * Builds AttributionService objects from a Context provider. The static create method wraps the
 * provider. Each get call reads a Context from it and passes it to newInstance, which constructs a
 * new AttributionService every time without caching.
 */
package pdf.scanner.editor.cam.base.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AttributionService_Factory implements Factory<AttributionService> {
  private final Provider<Context> contextProvider;

  public AttributionService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AttributionService get() {
    return newInstance(contextProvider.get());
  }

  public static AttributionService_Factory create(Provider<Context> contextProvider) {
    return new AttributionService_Factory(contextProvider);
  }

  public static AttributionService newInstance(Context context) {
    return new AttributionService(context);
  }
}
