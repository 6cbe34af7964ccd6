/*
 * Supplies GeolocationDataSource objects through a stateless factory that everyone shares as one
 * object.
 */
package pdf.scanner.editor.cam.barcode.data.geo;

import dagger.internal.Factory;

public final class GeolocationDataSource_Factory implements Factory<GeolocationDataSource> {
  @Override
  public GeolocationDataSource get() {
    return newInstance();
  }

  public static GeolocationDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static GeolocationDataSource newInstance() {
    return new GeolocationDataSource();
  }

  /**
   * Lazy holder idiom: the JVM creates INSTANCE once, on the first call to create(), and class
   * initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    private static final GeolocationDataSource_Factory INSTANCE = new GeolocationDataSource_Factory();
  }
}
