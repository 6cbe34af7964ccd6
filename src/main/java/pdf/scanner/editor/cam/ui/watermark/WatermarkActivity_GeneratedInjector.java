/*
 * Entry point that injects dependencies into a WatermarkActivity instance.
 */
package pdf.scanner.editor.cam.ui.watermark;

public interface WatermarkActivity_GeneratedInjector {
  void injectWatermarkActivity(WatermarkActivity watermarkActivity);
}
