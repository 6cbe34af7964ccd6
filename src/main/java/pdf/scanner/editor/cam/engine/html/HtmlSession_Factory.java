/*
 * Supplies new HtmlSession objects, which need no dependencies, so create hands out one shared
 * factory.
 */
package pdf.scanner.editor.cam.engine.html;

import dagger.internal.Factory;

public final class HtmlSession_Factory implements Factory<HtmlSession> {
  @Override
  public HtmlSession get() {
    return newInstance();
  }

  public static HtmlSession_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HtmlSession newInstance() {
    return new HtmlSession();
  }

  /**
   * Loaded on first use of create, which gives lazy, thread-safe setup of the single factory.
   */
  private static final class InstanceHolder {
    private static final HtmlSession_Factory INSTANCE = new HtmlSession_Factory();
  }
}
