/*
 * Declares the method through which Dagger injects members into a PasswordActivity instance.
 */
package pdf.scanner.editor.cam.ui.password;

public interface PasswordActivity_GeneratedInjector {
  void injectPasswordActivity(PasswordActivity passwordActivity);
}
