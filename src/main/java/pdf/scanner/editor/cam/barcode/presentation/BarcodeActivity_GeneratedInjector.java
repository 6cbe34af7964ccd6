/*
 * Declares one injection method that takes a BarcodeActivity instance.
 */
package pdf.scanner.editor.cam.barcode.presentation;

public interface BarcodeActivity_GeneratedInjector {
  void injectBarcodeActivity(BarcodeActivity barcodeActivity);
}
