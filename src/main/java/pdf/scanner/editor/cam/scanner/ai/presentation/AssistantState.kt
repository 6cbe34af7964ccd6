/*
 * Holds an immutable snapshot of the assistant screen. The view model replaces it with copy() on
 * each change.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import android.net.Uri
import android.util.Size
import pdf.scanner.editor.cam.base.model.UiState

data class AssistantState(
    val inProgress: Boolean,
    val progress: Float = -1f,
    val imageUri: Uri?,
    val viewCenterCropSize: Size?,
    val viewFullSize: Size?,
    val detection: DetectedObject?
) : UiState {

    companion object {
        /**
         * The getter builds a new instance on each access. progress keeps its -1f default.
         */
        val EMPTY: AssistantState
            get() = AssistantState(
                inProgress = false,
                imageUri = null,
                viewCenterCropSize = null,
                viewFullSize = null,
                detection = null
            )
    }
}
