/*
 * Declares a single injection entry point that takes a PreviewActivity.
 */
package pdf.scanner.editor.cam.feature.preview;

public interface PreviewActivity_GeneratedInjector {
  void injectPreviewActivity(PreviewActivity previewActivity);
}
