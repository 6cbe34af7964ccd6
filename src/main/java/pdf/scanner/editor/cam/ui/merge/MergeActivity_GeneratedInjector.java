/*
 * Declares the method through which Dagger injects members into a MergeActivity instance.
 */
package pdf.scanner.editor.cam.ui.merge;

public interface MergeActivity_GeneratedInjector {
  void injectMergeActivity(MergeActivity mergeActivity);
}
