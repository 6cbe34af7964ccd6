/*
 * Entry point that injects dependencies into a SignInActivity instance.
 */
package pdf.scanner.editor.cam.ui.signin;

public interface SignInActivity_GeneratedInjector {
  void injectSignInActivity(SignInActivity signInActivity);
}
