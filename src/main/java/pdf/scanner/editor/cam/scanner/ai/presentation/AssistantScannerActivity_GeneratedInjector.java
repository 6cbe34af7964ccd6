/*
 * Declares the method through which Dagger injects dependencies into an AssistantScannerActivity
 * instance.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation;

public interface AssistantScannerActivity_GeneratedInjector {
  void injectAssistantScannerActivity(AssistantScannerActivity assistantScannerActivity);
}
