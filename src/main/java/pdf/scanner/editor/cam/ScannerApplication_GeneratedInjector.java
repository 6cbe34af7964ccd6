/*
 * Declares one method that injects a ScannerApplication; SingletonC below implements it.
 */
package pdf.scanner.editor.cam;

public interface ScannerApplication_GeneratedInjector {
  void injectScannerApplication(ScannerApplication scannerApplication);
}
