/*
 * Declares the single method through which a ModifyActivity instance receives its injected
 * members.
 */
package pdf.scanner.editor.cam.feature.modify.presentation;

public interface ModifyActivity_GeneratedInjector {
  void injectModifyActivity(ModifyActivity modifyActivity);
}
