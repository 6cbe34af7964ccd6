/*
 * Shows document pages in a horizontal pager and, on each page, draws its overlays over the page
 * image so the user can select, move, scale, rotate and delete them. OverlayPagerComponent sends
 * the available size once with LoadPages and reports each settled page index. Each pager page
 * sends LoadPage with a setter that the handler can use to supply its image, and withdraws that
 * setter when the page is disposed. ForegroundComponent draws the overlays at the image's dp size
 * and keeps a local selection seeded from overlayInEdit. Gestures change the selected overlay's
 * state objects directly, and all other changes go out through onEvent or callbacks.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.text

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import pdf.scanner.editor.cam.feature.common.components.BackgroundComponent
import pdf.scanner.editor.cam.feature.common.components.DeleteOverlayButton
import pdf.scanner.editor.cam.feature.common.components.OverlayComponent
import pdf.scanner.editor.cam.feature.common.components.PageCounterComponent
import pdf.scanner.editor.cam.feature.common.components.ResizeOverlayButton
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.Page
import pdf.scanner.editor.cam.feature.common.data.PageId
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.storage.types.Overlay

@Composable
fun OverlayPagerComponent(
    modifier: Modifier,
    pages: List<Page>,
    overlayInEdit: UiOverlay?,
    onEvent: (OverlayEvent) -> Unit,
    isKeyboardShown: Boolean
) {
    // The count lambda is read again on each use, so the pager follows changes in the size of the
    // pages list.
    val pagerState = rememberPagerState { pages.size }

    // Runs once at start for page 0 and again whenever the settled page changes; swiping to the
    // third page sends PageId(2).
    LaunchedEffect(key1 = pagerState.currentPage) {
        onEvent(OverlayEvent.CurrentPage(PageId(pagerState.currentPage)))
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // maxWidth and maxHeight are in dp, and roundToPx needs a Density receiver, so the
            // effect is placed inside this scope.
            with(LocalDensity.current) {
                // Keyed on Unit, so the pixel size and density are sent only once while this
                // component stays in composition; later size changes are not sent again.
                LaunchedEffect(Unit) {
                    onEvent(
                        OverlayEvent.LoadPages(
                            maxWidth.roundToPx(),
                            maxHeight.roundToPx(),
                            this@with.density
                        )
                    )
                }
            }

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                pageSize = PageSize.Fill,
            ) {
                OverlayViewPage(
                    modifier = Modifier.fillMaxSize(),
                    position = it,
                    overlays = pages.getOrNull(it)?.overlays,
                    overlayInEdit = overlayInEdit,
                    onEvent = onEvent,
                    isKeyboardShown = isKeyboardShown
                )
            }
        }
        // currentPage is zero-based, so index 0 of 5 pages shows as 1 of 5.
        PageCounterComponent(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 10.dp, vertical = 10.dp),
            current = pagerState.currentPage.inc(),
            total = pagerState.pageCount
        )
    }


}

@Composable
private fun OverlayViewPage(
    modifier: Modifier,
    position: Int,
    overlays: List<UiOverlay>?,
    overlayInEdit: UiOverlay?,
    onEvent: (OverlayEvent) -> Unit,
    isKeyboardShown: Boolean
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The value and its setter are split so the setter can be passed as the loader, letting
        // whoever handles LoadPage fill in this page's image later.
        val (pageData, updatePageData) = remember {
            mutableStateOf<BytesImagePage?>(null)
        }

        // Keyed on position: if this slot is recomposed for another index, the old request is
        // disposed and a new one is sent.
        DisposableEffect(position) {
            onEvent(
                OverlayEvent.LoadPage(
                    pageId = PageId(position),
                    loader = updatePageData
                )
            )

            // Clears the local image and sends the same page id with a null loader, so this slot
            // no longer offers a setter for that page.
            onDispose {
                if (pageData != null) updatePageData(null)
                onEvent(OverlayEvent.LoadPage(PageId(position), null))
            }
        }

        // Shown only once an image with a background is present; because the overlays sit inside,
        // they fade in together with the page.
        AnimatedVisibility(
            visible = pageData?.background != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            pageData?.let { pageData ->
                BackgroundComponent(
                    modifier = Modifier.align(Alignment.Center),
                    image = pageData
                )
                // Passing the image's dp size gives the overlays the same box as the background;
                // deletions carry this pager index together with the overlay's index.
                ForegroundComponent(
                    modifier = Modifier,
                    overlays = overlays,
                    size = pageData.dpSize,
                    overlayInEdit = overlayInEdit,
                    onEditOverlay = { overlay ->
                        onEvent(
                            OverlayEvent.EditOverlay(overlay)
                        )
                    },
                    onDelete = { overlayPosition ->
                        onEvent(OverlayEvent.DeleteFromPage(PageId(position), overlayPosition))
                    },
                    isKeyboardShown = isKeyboardShown
                )
            }
        }

    }
}

@Composable
fun ForegroundComponent(
    modifier: Modifier,
    overlays: List<UiOverlay>?,
    size: DpSize,
    overlayInEdit: UiOverlay?,
    onEditOverlay: (UiOverlay?) -> Unit,
    onDelete: (Int) -> Unit,
    isKeyboardShown: Boolean
) {

    // Returning here means pages with no overlays get no box, and so no tap or gesture handling.
    if (overlays.isNullOrEmpty()) {
        // There is no overlays on the current page to render
        return
    }

    // Keyed on overlayInEdit, so a new outside selection resets this state, while local taps can
    // change it without waiting for the parent.
    val overlayPosition = remember(overlayInEdit) {
        mutableStateOf(overlayInEdit)
    }

    val position = overlayPosition.value

    Box(
        modifier = modifier
            .then(Modifier.size(size))
            .then(
                if (position == null) Modifier else Modifier.pointerInput(position) {
                    // Changes the selected overlay in place: zoom multiplies scale, rotation adds
                    // to rotate, and pan adds to offset. For example, pinches of 1.5 and then 2
                    // take scale from 1.0 to 3.0. Text overlays are drawn without scale.
                    detectTransformGestures { _, pan, zoom, rotate ->
                        position.scale.floatValue *= zoom
                        position.rotate.floatValue += rotate
                        position.offset.value += pan
                    }
                }
            )
            .clickable {
                // A tap that reaches the page box deselects a text overlay only when it is in
                // MODIFY mode, but calls toggleEditMode(false) in every text case. Any other
                // selection, including none, is simply cleared.
                when (val it = overlayPosition.value) {
                    is UiOverlay.TextImpl -> {
                        if (it.editMode.value == Overlay.Text.Mode.MODIFY) {
                            overlayPosition.value = null
                            onEditOverlay(null)
                        }
                        it.toggleEditMode(false)
                    }

                    else -> {
                        overlayPosition.value = null
                        onEditOverlay(null)
                    }
                }
            }
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ) {
        // The index is kept so that the delete callbacks can name the overlay's position in the
        // list.
        overlays.onEachIndexed { index, overlay ->
            val overlayToRender =
                when (overlay.type) {
                    Overlay.Type.TEXT -> {
                        // While the keyboard is open, the selected text overlay is centred and
                        // lifted by 110 dp of bottom padding, in place of its stored offset and
                        // rotation.
                        if (isKeyboardShown && overlay == position) {
                            Modifier
                                .padding(bottom = 110.dp)
                                .align(Alignment.Center)
                        } else {
                            Modifier
                                .graphicsLayer(
                                    translationX = overlay.offset.value.x,
                                    translationY = overlay.offset.value.y,
                                    rotationZ = overlay.rotate.floatValue
                                )
                                .size(
                                    width = overlay.dpSize.width,
                                    height = overlay.dpSize.height
                                )
                        }
                    }

                    else -> {
                        // Scale is applied in the graphics layer, around the layer's centre, so
                        // the layout size stays at dpSize.
                        Modifier
                            .graphicsLayer(
                                scaleX = overlay.scale.floatValue,
                                scaleY = overlay.scale.floatValue,
                                translationX = overlay.offset.value.x,
                                translationY = overlay.offset.value.y,
                                rotationZ = overlay.rotate.floatValue
                            )
                            .size(
                                width = overlay.dpSize.width,
                                height = overlay.dpSize.height
                            )
                    }
                }

            // render overlay
            OverlayComponent(
                modifier = overlayToRender.clip(RectangleShape),
                overlay = overlay,
                selected = overlay == position,
                onClick = {
                    (overlays.filter { it != overlay}).onEach {
                        // Selecting a text overlay sets every other text overlay to DISABLE;
                        // selecting a non-text overlay leaves their modes as they are.
                        if (overlay.type == Overlay.Type.TEXT && it is UiOverlay.TextImpl) {
                            it.editMode.value =  Overlay.Text.Mode.DISABLE
                        }
                    }
                    overlayPosition.value = overlay
                    onEditOverlay(overlay)
                }
            )

            // Controls appear only on the selected overlay. After a delete, onEditOverlay(null)
            // clears the outside selection, and through the remember key that also clears the
            // local selection.
            if (overlay == position) {
                if (overlay.type != Overlay.Type.TEXT) {
                    DeleteOverlayButton(
                        overlay = overlay,
                        onDelete = {
                            onDelete(index)
                            onEditOverlay(null)
                        }
                    )
                } else if (overlay.type == Overlay.Type.TEXT && !isKeyboardShown) {
                    // Text overlays get their delete and resize controls only while the keyboard
                    // is hidden.
                    DeleteOverlayButton(
                        overlay = overlay,
                        onDelete = {
                            onDelete(index)
                            onEditOverlay(null)
                        }
                    )
                    // The cast relies on every TEXT overlay being a UiOverlay.TextImpl.
                    ResizeOverlayButton(overlay as UiOverlay.TextImpl)
                }
            }
        }
    }
}
