/*
 * Declares a single injection method that takes a ReorderActivity.
 */
package pdf.scanner.editor.cam.feature.reorder.editor;

public interface ReorderActivity_GeneratedInjector {
  void injectReorderActivity(ReorderActivity reorderActivity);
}
