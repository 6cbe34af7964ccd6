/*
 * Builds the screen that shows one barcode scan result from a BarcodeResultState and sends every
 * user action out through onEvent, onBack or onClose, so the screen keeps only the expand/collapse
 * flag of the main card. The state's image, loading flag and first two sections are stacked in a
 * scrolling column. Section 0 goes to a main card with a copy button and a fold after three cells.
 * Section 1 goes to a plain card with an optional header. An optional action button sits below the
 * scrolling area, and AddCellType turns each Cell into its widget by switching on its type.
 */
package pdf.scanner.editor.cam.barcode.presentation

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import pdf.scanner.editor.cam.barcode.R
import pdf.scanner.editor.cam.barcode.domain.Cell
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeActionButton
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeCard
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeDetails
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeHeader
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeHint
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeLink
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeOffer
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeProductImage
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeScannedImage
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeText
import pdf.scanner.editor.cam.barcode.presentation.components.BarcodeToggleButton
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.ProgressIndicator
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.core.ui.components.fadingEdges

@Composable
fun BarcodeResultScreen(
    modifier: Modifier = Modifier,
    state: BarcodeResultState,
    onEvent: (BarcodeEvent) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    // The top bar offers two exits: back through onBack and the close icon through onClose, so the
    // caller decides what each does.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBarSimplified(
                titleResId = state.titleResId,
                onBack = onBack,
                actions = {
                    ActionImageButton(
                        size = 48.dp,
                        painter = rememberVectorPainter(Icons.Filled.Close),
                        onClick = onClose,
                    )
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The same scroll state feeds verticalScroll and fadingEdges, so the faded edges
            // follow the real scroll position.
            val scrollState = rememberScrollState()
            // weight(1f) makes this column take only the height left after the action button, so
            // the button stays visible below it instead of scrolling away.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .fadingEdges(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // A product image from a URL wins over the scanned bitmap, and an empty URL counts
                // as missing. If both are absent, no image is drawn.
                if (!state.imageUrl.isNullOrEmpty()) {
                    BarcodeProductImage(
                        modifier = Modifier.padding(top = 10.dp),
                        url = state.imageUrl,
                    )
                } else if (state.bitmap != null) {
                    BarcodeScannedImage(
                        modifier = Modifier.padding(top = 10.dp),
                        bitmap = state.bitmap,
                    )
                }

                // The spinner is added in addition to the other content, so cells that are already
                // present stay visible while loading.
                if (state.isLoading) {
                    ProgressIndicator(
                        modifier = Modifier
                            .padding(top = 50.dp)
                            .align(Alignment.CenterHorizontally),
                    )
                }

                // A null sections list, null cells or an empty cell list all skip the main card
                // without any placeholder.
                state.sections?.get(0)?.cells?.let { cells ->
                    if (cells.isNotEmpty()) {
                        BarcodeMainContentCard(
                            modifier = Modifier.padding(
                                start = 1.dp,
                                top = 20.dp,
                                end = 1.dp,
                                bottom = 10.dp,
                            ),
                            cells = cells,
                            onEvent = onEvent,
                        )
                    }
                }

                // Section 1 follows the same null and empty rules as section 0.
                state.sections?.get(1)?.let {
                    it.cells?.let { cells ->
                        if (cells.isNotEmpty()) {
                            // A titleId of -1 means the section has no header, and only then is
                            // stringResource skipped.
                            if (it.titleId != -1) {
                                BarcodeHeader(
                                    modifier = Modifier.padding(start = 10.dp, top = 15.dp),
                                    text = stringResource(it.titleId),
                                )
                            }
                            BarcodeContentCard(
                                modifier = Modifier.padding(
                                    start = 1.dp,
                                    top = 10.dp,
                                    end = 1.dp,
                                    bottom = 10.dp,
                                ),
                                cells = cells,
                                onEvent = onEvent,
                            )
                        }
                    }
                }
            }

            // This sits outside the scrolling column, so it stays pinned at the bottom. The click
            // sends only BarcodeEvent.Action, with no data of its own.
            state.action?.let { action ->
                BarcodeActionButton(
                    modifier = Modifier.padding(top = 10.dp, bottom = 25.dp),
                    action = action,
                    onClick = { onEvent(BarcodeEvent.Action) },
                )
            }
        }
    }
}

/**
 * expandable is remembered inside this composable, so it starts collapsed and goes back to
 * collapsed whenever the card leaves composition.
 */
@Composable
fun BarcodeMainContentCard(
    modifier: Modifier,
    cells: List<Cell>,
    onEvent: (BarcodeEvent) -> Unit,
) {
    var expandable by remember { mutableStateOf(false) }

    BarcodeCard(modifier = modifier) {
        // The copy button is aligned to the top-right corner of the card. Its large zIndex draws
        // it over the column declared after it, which would otherwise cover it.
        ActionImageButton(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .zIndex(123f),
            size = 50.dp,
            padding = 14.dp,
            painter = painterResource(R.drawable.ic_action_copy),
            tint = MaterialTheme.colorScheme.primary,
            onClick = { onEvent(BarcodeEvent.Copy) },
        )

        // animateContentSize animates the height change when the hidden cells appear or disappear.
        Column(
            modifier = Modifier
                .animateContentSize()
                .defaultMinSize(minHeight = 50.dp)
                .padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The toggle is drawn in place of the fourth position. With five cells and the card
            // collapsed, cells 0–2 are shown, then the toggle, then drawing stops. Expanded, cells
            // 3 and 4 follow the toggle. With three cells or fewer, no toggle appears.
            cells.forEachIndexed { index, cell ->
                // Cells after the first three are shown only when expanded
                if (index == 3) {
                    BarcodeToggleButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp),
                        expanded = expandable,
                        onExpandableChange = { expandable = it },
                    )
                    // The labelled return leaves the whole BarcodeCard content lambda, not just
                    // this iteration, so nothing after the toggle is composed while collapsed.
                    if (!expandable) return@BarcodeCard
                }

                AddCellType(cell = cell, onEvent = onEvent)
            }
        }
    }
}

/**
 * Shows every cell with no copy button and no folding.
 */
@Composable
fun BarcodeContentCard(
    modifier: Modifier,
    cells: List<Cell>,
    onEvent: (BarcodeEvent) -> Unit,
) {
    BarcodeCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            cells.forEach { cell ->
                AddCellType(cell = cell, onEvent = onEvent)
            }
        }
    }
}

/**
 * Each cast assumes that cell.type matches the Cell subclass. A mismatch throws ClassCastException
 * during composition.
 */
@Composable
private fun AddCellType(cell: Cell, onEvent: (BarcodeEvent) -> Unit) {
    when (cell.type) {
        // Link cells send the tapped link text back as BarcodeEvent.Link.
        Cell.Type.LINK -> {
            val link = (cell as Cell.Link).text
            BarcodeLink(
                modifier = Modifier.padding(end = 30.dp),
                text = link,
                onClickLink = { onEvent(BarcodeEvent.Link(it)) },
            )
        }
        // Text cells also report links found in them through BarcodeEvent.Link, the same as link
        // cells.
        Cell.Type.TEXT -> {
            val text = (cell as Cell.Text).text
            BarcodeText(
                modifier = Modifier.padding(end = 30.dp),
                text = text,
                onClickLink = { onEvent(BarcodeEvent.Link(it)) },
            )
        }
        // Hint cells store a string resource id, which is resolved here. They have no click
        // handling.
        Cell.Type.HINT -> {
            val textId = (cell as Cell.Hint).textId
            BarcodeHint(
                modifier = Modifier.padding(end = 30.dp),
                hint = stringResource(textId),
            )
        }
        // Details cells pair a label taken from the resource id with their own text. Taps on links
        // in that text go out as BarcodeEvent.Link.
        Cell.Type.DETAILS -> {
            val details = (cell as Cell.Details)
            BarcodeDetails(
                modifier = Modifier.padding(end = 30.dp, bottom = 10.dp),
                hint = stringResource(details.textId),
                text = details.text,
                onClickLink = { onEvent(BarcodeEvent.Link(it)) },
            )
        }
        // The whole offer row is clickable and sends offer.link. Because padding comes after
        // clickable, the 5.dp padding is inside the touch area. Any cell type not listed falls to
        // the empty else and draws nothing.
        Cell.Type.OFFER -> {
            val offer = (cell as Cell.Offer)
            BarcodeOffer(
                modifier = Modifier
                    .defaultMinSize(minHeight = 50.dp)
                    .clickable { onEvent(BarcodeEvent.Link(offer.link)) }
                    .padding(5.dp),
                title = offer.title,
                description = offer.details,
                actionText = offer.price,
            )
        }
        else -> {}
    }
}
