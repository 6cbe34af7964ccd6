/*
 * Declares the single method through which a DebugActivity receives injection.
 */
package pdf.scanner.editor.cam.ui.debug;

public interface DebugActivity_GeneratedInjector {
  void injectDebugActivity(DebugActivity debugActivity);
}
