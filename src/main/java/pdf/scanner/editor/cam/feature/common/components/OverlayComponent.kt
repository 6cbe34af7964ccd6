/*
 * Renders one overlay on a page and picks a drawing method from the overlay's type: pictures and
 * raster marks load through Glide, vector strokes are drawn on a Canvas, and text goes to
 * TextOverlay2. Selection borders and stroke widths are divided by the overlay's scale value, so
 * they shrink as that value grows. Text overlays read an edit mode (DISABLE, MODIFY or EDIT) that
 * sets their look, focus and keyboard, and a tap can move that mode forward through
 * toggleEditMode. Every branch passes taps to onClick through a clickable that shows no ripple.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.storage.types.Overlay

/**
 * Each branch casts overlay to the class its type implies, so a type that does not match its class
 * throws ClassCastException. PICTURE and RASTER both expect PictureImpl. The border is 2dp divided
 * by scale, so a selected overlay at scale 2 gets a 1dp border.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OverlayComponent(modifier: Modifier, overlay: UiOverlay, selected: Boolean, onClick: () -> Unit) {
    when (overlay.type) {
        Overlay.Type.PICTURE -> with(overlay as UiOverlay.PictureImpl) {
            val border = if (selected) Modifier.border(
                2.dp / scale.floatValue,
                MaterialTheme.colorScheme.primary
            ) else Modifier
            // Only this branch applies the overlay's alpha through graphicsLayer, so a change to
            // alpha changes layer opacity without reloading the image.
            GlideImage(
                model = uri, contentDescription = null,
                modifier = modifier
                    .then(border)
                    .graphicsLayer(alpha = alpha.floatValue)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, onClick = onClick
                    )
            )
        }

        // RASTER uses the same PictureImpl fields as PICTURE but ignores alpha and recolors the
        // image with colorState instead.
        Overlay.Type.RASTER -> with(overlay as UiOverlay.PictureImpl) {
            val border = if (selected) Modifier.border(
                2.dp / scale.floatValue,
                MaterialTheme.colorScheme.primary
            ) else Modifier
            // ColorFilter.tint uses SrcIn blending by default, so every non-transparent pixel
            // takes colorState's color while the image's shape and transparency stay. Color(int)
            // reads the int as ARGB.
            GlideImage(
                model = uri, contentDescription = null,
                colorFilter = ColorFilter.tint(Color(colorState.intValue)),
                modifier = modifier
                    .then(border)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, onClick = onClick
                    )
            )
        }

        Overlay.Type.VECTOR -> with(overlay as UiOverlay.VectorImpl) {
            val border = if (selected) Modifier.border(
                2.dp / scale.floatValue,
                MaterialTheme.colorScheme.primary
            ) else Modifier
            // The drawing is clipped to the modifier's size, so path points outside those bounds
            // are not seen.
            Canvas(
                modifier = modifier
                    .then(border)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null, onClick = onClick
                    )
            ) {
                // The stroke width is thickness divided by scale. For example, a thickness of 8 at
                // scale 4 draws a 2px stroke. The platform path is converted to a Compose path on
                // every draw.
                drawPath(
                    path = path.asComposePath(), color = Color(colorState.intValue),
                    style = Stroke(width = thicknessState.floatValue / scale.floatValue)
                )
            }
        }

        Overlay.Type.TEXT -> TextOverlay2(modifier, overlay as UiOverlay.TextImpl, selected, onClick)
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun TextOverlay(modifier: Modifier, impl: UiOverlay.TextImpl, selected: Boolean, onClick: () -> Unit) {
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    // This state is remembered without keys, so the initial selection is set only once. If
    // selected is true, the whole text is selected, for example TextRange(0, 5) for "Hello". Later
    // changes to impl.text or selected do not reset it.
    val textField = remember {
        mutableStateOf(
            TextFieldValue(impl.text, if (selected) TextRange(0, impl.text.length) else TextRange.Zero)
        )
    }

    // Focus the field and show the keyboard in EDIT mode
    LaunchedEffect(impl.editMode.value) {
        // The effect restarts on each mode change and runs after composition, so focusRequester is
        // already attached when requestFocus is called.
        if (impl.editMode.value == Overlay.Text.Mode.EDIT) {
            focusRequester.requestFocus()
            keyboard?.show()
        } else {
            // Scroll to top and remove focus when not in EDIT mode
            scrollState.scrollTo(0)
            // freeFocus only releases focus that the requester has captured. It does not move
            // focus off the field, unlike the clearFocus call in TextOverlay2.
            focusRequester.freeFocus()
            keyboard?.hide()
        }
    }

    // onValueChange keeps the full TextFieldValue, including selection and cursor, in local state,
    // and passes only the plain text on to impl.textState.
    TextField(
        value = textField.value,
        onValueChange = { value -> textField.value = value;impl.textState.value = value.text },
        modifier = Modifier
            .focusRequester(focusRequester)
            .then(
                when (impl.editMode.value) {
                    // DISABLE has no border and a light background. Because the field is both
                    // disabled and read-only, it cannot be typed into.
                    Overlay.Text.Mode.DISABLE -> modifier
                        .animateContentSize()
                        .background(Color(1f, 1f, 1f).copy(0.25f))

                    // MODIFY adds a scroll container but turns off user scrolling, so drags cannot
                    // scroll the text in this mode.
                    Overlay.Text.Mode.MODIFY  -> modifier
                        .border(2.dp, MaterialTheme.colorScheme.primary)
                        .animateContentSize()
                        .verticalScroll(scrollState, false)
                        .background(Color(1f, 1f, 1f).copy(0.65f))

                    // EDIT enables user scrolling and sets zIndex 9, so the field draws above
                    // sibling overlays while it is being typed in. The background is added after
                    // the border, so it fills the area inside the border.
                    Overlay.Text.Mode.EDIT    -> modifier
                        .zIndex(9f)
                        .border(2.dp, MaterialTheme.colorScheme.primary)
                        .animateContentSize()
                        .verticalScroll(scrollState, true)
                        .background(Color(1f, 1f, 1f).copy(0.95f))
                }
            ).clickable(
                onClick = {
                    impl.toggleEditMode(true)
                    onClick()
                },
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            )
            .onFocusChanged { focusState ->
                if (focusState.isFocused && impl.editMode.value == Overlay.Text.Mode.MODIFY) {
                    impl.toggleEditMode(true) // Enable edit mode if the TextField gains focus in MODIFY mode
                }
            },
        enabled = impl.editMode.value != Overlay.Text.Mode.DISABLE, // Enable interaction unless in DISABLE mode
        readOnly = impl.editMode.value == Overlay.Text.Mode.DISABLE, // Make text non-editable in DISABLE mode
        textStyle = TextStyle(fontSize = impl.fontSize.sp),
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color(impl.color),
            unfocusedTextColor = Color(impl.color),
            disabledTextColor = Color(impl.color),
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            disabledIndicatorColor = Color.Transparent,
            focusedPlaceholderColor = Color.Transparent,
        )
    )
}


@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TextOverlay2(modifier: Modifier, overlay: UiOverlay.TextImpl, selected: Boolean, onClick: () -> Unit) {
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val scrollState = rememberScrollState()
    val textField = remember {
        mutableStateOf(
            TextFieldValue(overlay.text, if (selected) TextRange(0, overlay.text.length) else TextRange.Zero)
        )
    }

    // Focus the field and show the keyboard in EDIT mode
    LaunchedEffect(overlay.editMode.value) {
        if (overlay.editMode.value == Overlay.Text.Mode.EDIT) {
            focusRequester.requestFocus()
            keyboard?.show()
        } else {
            // Scroll to top and remove focus when not in EDIT mode
            scrollState.scrollTo(0)
            // clearFocus works through the focus manager, so focus leaves whatever node holds it
            // and not only this field. This takes the cursor out of the text when the mode
            // changes.
            focusManager.clearFocus()
            keyboard?.hide()
        }
    }

    BasicTextField(
        value = textField.value,
        onValueChange = { value -> textField.value = value;overlay.textState.value = value.text },
        modifier = Modifier
            .focusRequester(focusRequester)
            .then(
                when (overlay.editMode.value) {
                    // All three modes use the same 8dp padding, and a border takes up no layout
                    // space, so the text stays in the same place when the mode changes.
                    Overlay.Text.Mode.DISABLE ->  modifier.animateContentSize().padding(8.dp)
                    // As in TextOverlay, MODIFY shows a scroll container that the user cannot
                    // scroll. Its background is less opaque than the one used in EDIT.
                    Overlay.Text.Mode.MODIFY  -> modifier
                        .border(2.dp, MaterialTheme.colorScheme.primary)
                        .animateContentSize()
                        .verticalScroll(scrollState, false)
                        .background(Color(1f, 1f, 1f).copy(0.65f))
                        .padding(8.dp)

                    Overlay.Text.Mode.EDIT    -> modifier
                        .zIndex(9f)
                        .border(2.dp, MaterialTheme.colorScheme.primary)
                        .animateContentSize()
                        .verticalScroll(scrollState, true)
                        .background(Color(1f, 1f, 1f).copy(0.95f))
                        .padding(8.dp)
                }
            ).clickable(
                onClick = {
                    overlay.toggleEditMode(true)
                    onClick()
                },
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            )
            .onFocusChanged { focusState ->
                if (focusState.isFocused && overlay.editMode.value == Overlay.Text.Mode.MODIFY) {
                    overlay.toggleEditMode(true) // Enable edit mode if the TextField gains focus in MODIFY mode
                }
            },
        enabled = overlay.editMode.value != Overlay.Text.Mode.DISABLE, // Enable interaction unless in DISABLE mode
        readOnly = overlay.editMode.value == Overlay.Text.Mode.DISABLE, // Make text non-editable in DISABLE mode
        textStyle = TextStyle(color = Color(overlay.color), fontSize = overlay.fontSize.sp),
    )
}
