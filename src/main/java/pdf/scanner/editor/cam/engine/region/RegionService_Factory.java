/*
 * Supplies new RegionService objects, which need no dependencies, through one shared factory from
 * create.
 */
package pdf.scanner.editor.cam.engine.region;

import dagger.internal.Factory;

public final class RegionService_Factory implements Factory<RegionService> {
  @Override
  public RegionService get() {
    return newInstance();
  }

  public static RegionService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RegionService newInstance() {
    return new RegionService();
  }

  /**
   * The holder class delays building the single factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final RegionService_Factory INSTANCE = new RegionService_Factory();
  }
}
