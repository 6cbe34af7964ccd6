package pdf.scanner.editor.cam.ui.settings

/**
 * A one-off message for the settings screen's snackbar, such as the result of restoring purchases.
 */
data class SettingsEffect(val message: String)
