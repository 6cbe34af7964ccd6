/*
 * Draws one page's text overlays and routes gestures and taps between them and the parent. The
 * selection lives in state that is remembered and keyed on overlayInEdit. A tap on an overlay sets
 * the selection and reports it upward, and a tap on the page background clears it. Pan and
 * rotation anywhere on the page write straight into the selected overlay's offset and rotate
 * states. The overlay composables read those states, so they redraw without a callback.
 */
package pdf.scanner.editor.cam.feature.overlay.modify.text.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.feature.common.components.DeleteOverlayButton
import pdf.scanner.editor.cam.feature.common.components.OverlayComponent
import pdf.scanner.editor.cam.feature.common.components.ResizeOverlayButton
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.storage.types.Overlay

/**
 * The text overlays of one page laid over its image, [pageSize] large. The selected text moves
 * and turns with gestures, and gets delete and resize handles while the keyboard is hidden; while
 * the keyboard is up it is lifted above it. A tap on the page leaves edit mode, then the selection.
 */
@Composable
fun OverlayTextForegroundComponent(
    modifier: Modifier,
    overlays: List<UiOverlay.TextImpl>,
    pageSize: DpSize,
    overlayInEdit: UiOverlay.TextImpl?,
    onChangeOverlay: (UiOverlay.TextImpl?) -> Unit,
    onDelete: (Int) -> Unit,
    isKeyboardShown: Boolean,
) {
    // Local selection, reset whenever the parent passes another overlay.
    val selected = remember(overlayInEdit) { mutableStateOf(overlayInEdit) }
    // Read once per composition. pointerInput is keyed on it, so the gesture detector restarts
    // whenever the selection changes.
    val position = selected.value

    Box(
        modifier = modifier
            .size(pageSize)
            .then(
                if (position == null) Modifier else Modifier.pointerInput(position) {
                    // Text overlays keep scale 1: only pan and rotation apply.
                    detectTransformGestures { _, pan, _, rotate ->
                        position.rotate.floatValue += rotate
                        // Pan comes in pixels, the same unit graphicsLayer uses for translation.
                        // For example, a drag of (10, -5) moves the text 10 px right and 5 px up.
                        position.offset.value += pan
                    }
                }
            )
            .clickable {
                // With nothing selected, a background tap does nothing.
                val current = selected.value ?: return@clickable
                // In MODIFY mode the tap drops the selection both locally and in the parent. In
                // either case toggleEditMode(false) then runs, so in any other mode the overlay
                // stays selected.
                if (current.editMode.value == Overlay.Text.Mode.MODIFY) {
                    selected.value = null
                    onChangeOverlay(null)
                }
                current.toggleEditMode(false)
            }
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        // The index sent to onDelete is the overlay's position in overlays.
        overlays.forEachIndexed { index, overlay ->
            val placement = if (isKeyboardShown && overlay == position) {
                // This branch ignores offset, rotation and dpSize without changing them, so the
                // text returns to its place once the keyboard hides.
                Modifier
                    .padding(bottom = 110.dp)
                    .align(Alignment.Center)
            } else {
                // Translation is applied at draw time on top of the TopStart alignment, so offset
                // counts from the page's top-left corner.
                Modifier
                    .graphicsLayer(
                        translationX = overlay.offset.value.x,
                        translationY = overlay.offset.value.y,
                        rotationZ = overlay.rotate.floatValue
                    )
                    .size(width = overlay.dpSize.width, height = overlay.dpSize.height)
            }

            OverlayComponent(
                modifier = placement.clip(RectangleShape),
                overlay = overlay,
                selected = overlay == position,
                onClick = {
                    // Only one text is edited at a time.
                    overlays.filter { it != overlay }.forEach {
                        // Every other overlay is set to DISABLE before this one becomes the
                        // selection.
                        it.editMode.value = Overlay.Text.Mode.DISABLE
                    }
                    selected.value = overlay
                    onChangeOverlay(overlay)
                }
            )

            // Handles appear only on the selected text, and only while the keyboard is hidden.
            if (overlay == position && !isKeyboardShown) {
                // Deleting reports the index and then clears the parent's selection. The local
                // selection resets only when the parent passes a different overlayInEdit.
                DeleteOverlayButton(
                    overlay = overlay,
                    onDelete = {
                        onDelete(index)
                        onChangeOverlay(null)
                    }
                )
                ResizeOverlayButton(overlay)
            }
        }
    }
}
