/*
 * Shows saved signatures as thumbnails and, while a placed one is selected, an opacity slider for
 * it. SignatureBar lays a fixed add tile first, then one tile per thumbnail, drawing picture
 * signatures through Glide and drawn ones as stroked paths, and reports taps and long presses
 * through callbacks. EditorSignatureBar writes the slider value straight into the overlay's alpha
 * state.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.GlideImage
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.feature.common.data.Thumbnail
import pdf.scanner.editor.cam.feature.common.data.UiOverlay
import pdf.scanner.editor.storage.types.Overlay

/**
 * The kept signatures in a row after a "+" button. A tap puts that signature on the current page,
 * a long press asks to delete it, and "+" adds a new one.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SignatureBar(
    modifier: Modifier,
    thumbnails: List<Thumbnail>,
    onCreate: () -> Unit,
    onSelect: (Int) -> Unit,
    onDelete: (Overlay) -> Unit,
) {
    // Tiles sit 10 dp apart and centred vertically; each uses the same Thumbnail.size, 8 dp
    // rounded clip and outline border.
    LazyRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The add tile has no key and stays at the start of the row; it handles only a click.
        item {
            Box(
                modifier = Modifier
                    .size(Thumbnail.size)
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
                    .combinedClickable(onClick = onCreate),
                contentAlignment = Alignment.Center,
            ) {
                ComposableSingletonsSignatureBarKt.lambda_1()
            }
        }
        // Keys come from thumbnail ids, which keeps each tile's state with its signature as the
        // list changes; LazyRow requires unique keys, so two thumbnails sharing an id fail at
        // layout.
        itemsIndexed(thumbnails, key = { _, it -> it.id }) { _, thumbnail ->
            Box(
                modifier = Modifier
                    .size(Thumbnail.size)
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
                    .combinedClickable(
                        onClick = { onSelect(thumbnail.id) },
                        onLongClick = { onDelete(thumbnail) },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // A thumbnail that is neither picture nor vector leaves its tile empty but still
                // clickable.
                when (thumbnail) {
                    is Thumbnail.PictureImpl -> GlideImage(
                        model = thumbnail.uri,
                        contentDescription = null,
                        modifier = Modifier.size(Thumbnail.size),
                        contentScale = ContentScale.Fit,
                    )

                    is Thumbnail.VectorImpl -> Canvas(modifier = Modifier.size(Thumbnail.size)) {
                        // The path is shifted by the thumbnail's own offset and stroked at its
                        // thickness in canvas pixels with the default butt caps, unlike the
                        // rounded stroke OverlayVector uses on the page.
                        translate(thumbnail.offset.x, thumbnail.offset.y) {
                            drawPath(
                                path = thumbnail.path.asComposePath(),
                                color = Color(thumbnail.color),
                                style = Stroke(width = thumbnail.thickness),
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}

/**
 * Laid over [SignatureBar] while a placed signature is selected: its opacity slider.
 */
@Composable
fun EditorSignatureBar(
    modifier: Modifier,
    signatureInEdit: UiOverlay?,
) {
    // With nothing selected this bar emits nothing, so SignatureBar beneath stays in view.
    val overlay = signatureInEdit ?: return
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(R.drawable.ic_modify_transparency),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSecondary,
        )
        // The slider keeps its default 0 to 1 range, and each change writes the overlay's alpha
        // state directly, so anything reading that state follows the thumb without a callback.
        Slider(
            modifier = Modifier.weight(1f),
            value = overlay.alpha.floatValue,
            onValueChange = { overlay.alpha.floatValue = it },
        )
    }
}
