/*
 * Builds the editor's bottom bar: a row of editor actions and, above it, an animated row of filter
 * thumbnails that appears only while the ENHANCE action is toggled on. Taps on actions other than
 * ENHANCE go out through onAction. Thumbnail taps and thumbnail loading go out as ModifyEvent
 * values through onEvent. Each thumbnail asks for its preview with a LoadFilterThumbnail event
 * that carries a callback, and sends the same event with a null callback when it leaves
 * composition. The toggle state lives inside the bar, while the highlighted filter comes from the
 * caller through selectedEnhance.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import pdf.scanner.editor.cam.engine.editor.GraphEnhance
import pdf.scanner.editor.cam.feature.common.components.NavigationItem
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.ui.editor.PdfEditorAction

@Composable
fun ModifyBottomBar(
    modifier: Modifier,
    selectedEnhance: GraphEnhance?,
    onAction: (PdfEditorAction) -> Unit,
    onEvent: (ModifyEvent) -> Unit,
) {
    // Holds the ordinal of the toggled action, or DESELECTED (-1). No ordinal equals -1, so at
    // first no action is highlighted and the filter row stays hidden.
    val selected = remember { mutableIntStateOf(DESELECTED) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The filter row shows only while the toggle holds ENHANCE's ordinal, so the bar grows by
        // 100dp on top of the fixed 70dp action row.
        AnimatedVisibility(selected.intValue == PdfEditorAction.ENHANCE.ordinal) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(MaterialTheme.colorScheme.onPrimaryContainer)
            ) {
                // Filters are keyed by ordinal, so each thumbnail keeps its remembered image while
                // the list recomposes.
                items(
                    GraphEnhance.entries,
                    key = { it.ordinal },
                ) {
                    // A thumbnail is highlighted only when the caller's selectedEnhance equals it,
                    // so a null selectedEnhance highlights none.
                    FilterThumbnail(
                        modifier = Modifier
                            .height(100.dp)
                            .defaultMinSize(minWidth = 70.dp),
                        enhance = it,
                        selected = selectedEnhance == it,
                        onEvent = onEvent
                    )
                }
            }
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(70.dp)
                .background(MaterialTheme.colorScheme.onPrimaryContainer)
        ) {
            // An action is highlighted when its ordinal equals the toggle state. Only the ENHANCE
            // branch below writes that state, so ENHANCE is the only action that can appear
            // selected.
            items(
                PdfEditorAction.entries,
                key = { it.ordinal }
            ) { action ->
                NavigationItem(
                    modifier = Modifier
                        .width(70.dp)
                        .clickable {
                            // ENHANCE toggles the filter row instead of being forwarded
                            if (action == PdfEditorAction.ENHANCE) {
                                // Example: the state starts at -1. The first ENHANCE tap sets it
                                // to ENHANCE's ordinal, and the next tap resets it to -1, which
                                // hides the filter row again.
                                selected.intValue = if (selected.intValue == DESELECTED) {
                                    PdfEditorAction.ENHANCE.ordinal
                                } else {
                                    DESELECTED
                                }
                            } else onAction(action)
                        },
                    icon = painterResource(action.icon),
                    text = stringResource(action.textRes),
                    selected = action.ordinal == selected.intValue,
                )
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun FilterThumbnail(
    modifier: Modifier,
    enhance: GraphEnhance,
    selected: Boolean,
    onEvent: (ModifyEvent) -> Unit
) {
    Column(
        modifier = modifier
            .padding(5.dp)
            .clickable {
                // Tapping only sends the selection. The highlight changes once the caller passes
                // the new selectedEnhance back in.
                onEvent.invoke(ModifyEvent.SelectPageFilter(enhance))
            },
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Bottom
    ) {
        // Each thumbnail starts with no image and stays blank until the load callback delivers
        // one.
        val (image, setImage) = remember { mutableStateOf<BytesImagePage?>(null) }
        // Keyed on enhance, so if this slot's filter changes, the old effect is disposed before a
        // load is requested for the new filter.
        DisposableEffect(enhance) {
            onEvent.invoke(ModifyEvent.LoadFilterThumbnail(
                enhance,
                {
                    setImage(it)
                }))
            onDispose {
                if (image != null) setImage(null)
                // Sends the same filter with a null callback when the thumbnail leaves composition
                // or its filter changes.
                onEvent.invoke(ModifyEvent.LoadFilterThumbnail(enhance, null))
            }
        }
        // Weight 1 lets the image fill the space above the title. The image fades in when the
        // callback delivers it.
        AnimatedVisibility(
            visible = image != null,
            modifier = Modifier.weight(1f),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            image?.let { image ->
                GlideImage(
                    model = image.background,
                    contentDescription = null
                ) {
                    // Both Glide caches are skipped, so each load decodes image.background again
                    // instead of reusing a stored result.
                    it
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                }
            }
        }
        // The title colour alone marks the selected filter.
        val color = if (selected) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSecondary
        }
        Text(
            text = stringResource(enhance.title),
            modifier = Modifier.padding(top = 5.dp),
            color = color,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Sentinel value for the toggle, chosen so that it matches no enum ordinal.
 */
private const val DESELECTED = -1
