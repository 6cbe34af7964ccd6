/*
 * Declares the single method through which an AccountActivity receives injection.
 */
package pdf.scanner.editor.cam.ui.account;

public interface AccountActivity_GeneratedInjector {
  void injectAccountActivity(AccountActivity accountActivity);
}
