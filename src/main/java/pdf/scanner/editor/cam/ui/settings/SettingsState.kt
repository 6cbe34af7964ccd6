/*
 * Settings screen state as a UiState; isLoading defaults to false, isPurchased must be given.
 */
package pdf.scanner.editor.cam.ui.settings

import pdf.scanner.editor.cam.base.model.UiState

data class SettingsState(
    val isLoading: Boolean = false,
    val isPurchased: Boolean
) : UiState
