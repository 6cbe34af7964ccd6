/*
 * Single method through which a MainActivity receives its injected dependencies.
 */
package pdf.scanner.editor.cam.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
