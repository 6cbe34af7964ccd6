/*
 * Supplies DocDetector instances to Dagger. create returns one lazily created shared factory,
 * while get and newInstance build a new no-argument DocDetector on every call.
 */
package pdf.scanner.editor.cam.scanner.data;

import dagger.internal.Factory;

public final class DocDetector_Factory implements Factory<DocDetector> {
  @Override
  public DocDetector get() {
    return newInstance();
  }

  public static DocDetector_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DocDetector newInstance() {
    return new DocDetector();
  }

  private static final class InstanceHolder {
    private static final DocDetector_Factory INSTANCE = new DocDetector_Factory();
  }
}
