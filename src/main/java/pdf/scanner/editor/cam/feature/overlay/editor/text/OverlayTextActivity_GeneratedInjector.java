/*
 * Declares the hook a Dagger component calls to inject an OverlayTextActivity.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text;

public interface OverlayTextActivity_GeneratedInjector {
  void injectOverlayTextActivity(OverlayTextActivity overlayTextActivity);
}
