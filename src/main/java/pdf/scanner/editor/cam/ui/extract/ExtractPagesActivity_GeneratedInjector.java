/*
 * Single method through which an ExtractPagesActivity receives its injected dependencies.
 */
package pdf.scanner.editor.cam.ui.extract;

public interface ExtractPagesActivity_GeneratedInjector {
  void injectExtractPagesActivity(ExtractPagesActivity extractPagesActivity);
}
