/*
 * Declares one method that injects dependencies into a given SignatureActivity.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation;

public interface SignatureActivity_GeneratedInjector {
  void injectSignatureActivity(SignatureActivity signatureActivity);
}
