/*
 * Supplies new QRGenerator objects, which take no dependencies, through one shared factory
 * returned by create.
 */
package pdf.scanner.editor.cam.engine.qr;

import dagger.internal.Factory;

public final class QRGenerator_Factory implements Factory<QRGenerator> {
  @Override
  public QRGenerator get() {
    return newInstance();
  }

  public static QRGenerator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QRGenerator newInstance() {
    return new QRGenerator();
  }

  /**
   * Initialised only when create first touches it, so the shared factory is built once and lazily.
   */
  private static final class InstanceHolder {
    private static final QRGenerator_Factory INSTANCE = new QRGenerator_Factory();
  }
}
