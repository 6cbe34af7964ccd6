/*
 * Renders one row of a PDF picker list: a first-page thumbnail, the document name, its date and
 * size, and, when multiple selection is allowed, a round marker showing the 1-based selection
 * order. When the row enters composition, a DisposableEffect posts work to the PDF render thread.
 * That work finds the file through a Hilt entry point, renders page 0 to a bitmap and stores it in
 * remembered state, and the row then fades the thumbnail in. When the row leaves composition, the
 * latest bitmap is cleared from state and recycled. Tapping the row only reports the item; the
 * caller owns the selection and passes selected and selectedIndex back in.
 */
package pdf.scanner.editor.cam.ui.picker

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dagger.hilt.EntryPoints
import java.text.SimpleDateFormat
import java.util.Locale
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import timber.log.Timber

/**
 * selectedIndex is zero-based and is shown one higher, and the marker reads selected and
 * selectedIndex only when allowedMultiple is true.
 */
@Composable
fun PickerViewItem(
    item: PickerItem,
    allowedMultiple: Boolean,
    selected: Boolean,
    selectedIndex: Int,
    changeSelection: (PickerItem) -> Unit,
) {
    // The pattern gives an abbreviated month, a two-digit day and a four-digit year, and Locale.US
    // keeps month names in English whatever the device locale is.
    val format = SimpleDateFormat("MMM dd yyyy", Locale.US)
    val interactionSource = remember { MutableInteractionSource() }
    // image is the value read in this composition, while updateImage is the state setter that the
    // render thread calls to trigger a recomposition.
    val (image, updateImage) = remember { mutableStateOf<Bitmap?>(null) }
    val context = LocalContext.current
    // onDispose needs the bitmap stored after the effect started, so it reads this updated holder
    // instead of the value captured at the first composition.
    val latestImage = rememberUpdatedState(image)
    // Keyed on Unit, so the effect starts once per entry into composition and does not restart
    // when the parameters change.
    DisposableEffect(Unit) {
        // Render the first page as a thumbnail on the PDF render thread
        Parallel.PDF_RENDER_THREAD.execute {
            try {
                // The files manager comes from the application component through an entry point
                // because this composable has no injection of its own.
                val nightHiltEntryPoint = EntryPoints.get(
                    context.applicationContext, NightHiltEntryPoint::class.java
                )
                // use closes the renderer once the page is rendered or an exception is thrown.
                PdfiumRenderer(
                    context, Uri.fromFile(nightHiltEntryPoint.filesManager.getFile(item.pdfEntity)), item.pdfEntity.pwd, 270
                ).use { renderer ->
                    if (renderer.pageCount != 0) {
                        // The page is requested at 450 by 450 and later cropped to fill the 64 by
                        // 90 dp box.
                        updateImage(renderer.getPage(0, Size(450, 450)))
                    }
                }
            } catch (th: Exception) {
                // Render failures are only logged, so the row still shows its text without a
                // thumbnail.
                Timber.i(th)
                if (image != null) {
                    updateImage(null)
                    image.recycle()
                }
            }
        }

        // Clearing state before recycling keeps recomposition from drawing a recycled bitmap.
        onDispose {
            val image = latestImage.value
            if (image != null) {
                updateImage(null)
                image.recycle()
            }
        }
    }

    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(108.dp)
            .drawBehind {
                // Draws the bottom divider from 16 dp to 32 dp short of the right edge. For
                // example, at density 1 and a width of 360 px it runs from x=16 to x=328.
                val lineWidth = 1.dp
                drawLine(
                    color = Color(0xFFC4C4C4).copy(alpha = 0.6f),
                    start = Offset(16.dp.toPx(), size.height),
                    end = Offset(size.width - 32.dp.toPx(), size.height),
                    strokeWidth = lineWidth.toPx()
                )
            }
            .clickable(interactionSource = interactionSource, indication = ripple(color = Color(0xFF0079FF))) {
            // Any tap on the row, with a blue ripple, passes the item up, and the caller decides
            // whether it becomes selected or deselected.
            changeSelection(item)
        }, contentAlignment = androidx.compose.ui.Alignment.Center
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.padding(start = 16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {

                Box(
                    modifier = Modifier
                        .width(64.dp)
                        .height(90.dp)
                        .clip(shape = RoundedCornerShape(8.dp)), contentAlignment = androidx.compose.ui.Alignment.Center
                ) {
                    // During the fade-out the content is still composed while image is already
                    // null, so the inner null check guards against that.
                    androidx.compose.animation.AnimatedVisibility(visible = image != null, enter = fadeIn(), exit = fadeOut()) {
                        if (image != null) {
                            Image(bitmap = image.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop)
                        }
                    }
                }

                Spacer(Modifier.width(8.dp))
                // weight(1f) gives the text column the remaining width, so long names wrap instead
                // of pushing the marker off the row.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center, horizontalAlignment = androidx.compose.ui.Alignment.Start) {

                    // Names wrap to at most two lines using loose, simple line breaking.
                    Text(
                        text = item.pdfEntity.name, color = mainTextColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 2, style = LocalTextStyle.current.copy(
                            lineBreak = LineBreak(
                                strategy = LineBreak.Strategy.Simple, strictness = LineBreak.Strictness.Loose, wordBreak = LineBreak.WordBreak.Default
                            )
                        )
                    )
                    Text(
                        text = format.format(item.pdfEntity.date.time), color = Color(0xFFAFAFAF), fontSize = 12.sp, fontWeight = FontWeight.Medium, maxLines = 2
                    )

                    // fileSize is shown exactly as the item formats it.
                    Text(
                        text = item.fileSize, color = Color(0xFFAFAFAF), fontSize = 12.sp, fontWeight = FontWeight.Medium
                    )

                }
            }
            // In single-select mode no marker is drawn, and a fixed spacer holds the right margin.
            if (!allowedMultiple) {
                Spacer(Modifier.width(15.dp))
            } else {
                Spacer(Modifier.width(8.dp))
                Box(modifier = Modifier.padding(end = 16.dp), contentAlignment = androidx.compose.ui.Alignment.Center) {
                    Box(
                        modifier = Modifier
                            .width(20.dp)
                            .height(20.dp)
                            .drawBehind {
                                // The grey outline is always drawn, and the blue fill covers it
                                // when the item is selected.
                                drawCircle(color = Color(0xFFAFAFAF), style = Stroke(width = 1f))
                                if (selected) {
                                    drawCircle(color = Color(0xFF0079FF), style = Fill)
                                }
                            }, contentAlignment = Alignment.Center
                    ) {

                        androidx.compose.animation.AnimatedVisibility(
                            visible = selected, enter = fadeIn(), exit = fadeOut()
                        ) {
                            if (allowedMultiple) {
                                // Shows the order of selection, so selectedIndex 0 appears as "1".
                                Text(
                                    text = (selectedIndex+1).toString(),
                                    modifier = Modifier.width(20.dp).height(20.dp),
                                    color = Color.White,
                                    textAlign = TextAlign.Center,
                                    style = LocalTextStyle.current.copy(
                                        fontSize = 14.sp
                                    )
                                )
                            } else {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_picker_check),
                                    contentDescription = null
                                )
                            }
                        }

                    }
                }
            }
        }
    }
}
