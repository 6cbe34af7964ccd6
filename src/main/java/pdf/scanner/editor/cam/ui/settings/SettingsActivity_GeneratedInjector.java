/*
 * Entry point that injects dependencies into a SettingsActivity instance.
 */
package pdf.scanner.editor.cam.ui.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
