/*
 * Renders a PDF picker screen whose state lives in PickerViewModel. The stored rows, the selection
 * list, a first-response flag and a busy flag are collected as Compose state, so the screen
 * redraws whenever those flows emit. Until the first response arrives, only a spinner is shown.
 * After that, a lazy list puts an import entry above the stored rows, and adds an empty-state hint
 * when there are none. Tapping a row either toggles selection through the view model or, in single
 * mode, hands that one file straight to didFilesPicked; in multiple mode the bottom button hands
 * over the whole selection. Importing sets the busy flag, which blurs the content and overlays a
 * spinner until the import coroutine ends.
 */
package pdf.scanner.editor.cam.ui.picker

import android.annotation.SuppressLint
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.EventDataScope
import pdf.scanner.editor.cam.base.util.requestPdfFiles
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.core.ui.theme.hintColor
import pdf.scanner.editor.cam.core.ui.theme.hintDarkColor
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.storage.entity.PdfEntity
import timber.log.Timber

@OptIn(ExperimentalFoundationApi::class)
@SuppressLint("FrequentlyChangedStateReadInComposition")
@Composable
fun PickerView(
    modifier: Modifier = Modifier,
    allowMultiple: Boolean,
    title: String,
    actionButtonTitle: String? = null,
    viewModel: PickerViewModel = hiltViewModel(),
    didFilesPicked: (List<PdfEntity>) -> Unit,
    logSignatureEvents: Boolean = false,
    onBack: () -> Unit
) {
    // dataState is collected with an empty initial list, so the list body sees zero rows before
    // the flow's first emission. The hasFirstResponse gate further down keeps that early empty
    // list from showing the hint.
    val data by viewModel.dataState.collectAsState(initial = emptyList())
    val hasFirstResponse by viewModel.hasFirstResponse.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val currentlyWorking by viewModel.currentlyWorking.collectAsState()

    val selectedItems by viewModel.selectedItems.collectAsState()

    // The blur radius animates between 0 and 5 whenever currentlyWorking flips, and is used as dp
    // on the content Box, so the list softens gradually under the overlay spinner instead of
    // jumping.
    val blurState by animateFloatAsState(
        targetValue = if (currentlyWorking) 5f else 0f,
        label = "blur state",
    )

    val context = LocalContext.current

    Scaffold(
        modifier = modifier,
        topBar = {
            PickerTopAppBar(
                title,
                allowMultiple,
                selectedItems.isEmpty(),
                onItemsSelect = {
                    if (selectedItems.isEmpty()) {
                        viewModel.selectAll()
                    } else {
                        viewModel.deselectAll()
                    }
                },
                onBack
            )
        },
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .padding(paddingValues),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .blur(radius = blurState.dp)
            ) {
                // Before the view model reports its first response, the whole list area is
                // replaced by PickerProgressView, so neither the import entry nor the hint
                // appears.
                if (hasFirstResponse) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 8.dp),
                    ) {
                        // Row 0 is always the import entry, and stored rows start at index 1.
                        // LazyColumn keys must be unique, so -1241 must never equal a pdfEntity
                        // id. Stable keys also let animateItem move rows rather than
                        // redraw them.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth(),
                            contentPadding = PaddingValues(bottom = 100.dp),
                        ) {
                            // The first row is the import entry, with its own fixed key
                            items(
                                count = data.count() + 1,
                                key = { if (it == 0) -1241 else data[it - 1].pdfEntity.id },
                            ) { index ->
                                if (index != 0) {
                                    Row(
                                        modifier = Modifier
                                            .animateItem(placementSpec = tween(250)),
                                        verticalAlignment = Alignment.Top,
                                        horizontalArrangement = Arrangement.Start,
                                    ) {
                                        // The fourth argument is this row's position within
                                        // selectedItems, matched by pdfEntity id. indexOfFirst
                                        // yields -1 when the row is not selected; for example, the
                                        // second item picked gets 1.
                                        PickerViewItem(
                                            data[index - 1],
                                            allowMultiple,
                                            data[index - 1].isSelected,
                                            selectedItems.indexOfFirst { it.pdfEntity.id == data[index - 1].pdfEntity.id }
                                        ) {
                                            // In single-select mode a tap completes the pick at
                                            // once with a one-element list, and the view model's
                                            // selection is left untouched.
                                            if (allowMultiple) {
                                                viewModel.changeSelection(it, allowMultiple)
                                            } else {
                                                didFilesPicked(listOf(it.pdfEntity))
                                            }
                                        }
                                    }
                                } else {
                                    PickerImportFileView {
                                        (context as ComponentActivity).requestPdfFiles {
                                            // An empty result, such as a chooser closed without
                                            // picking, returns before the busy flag is set, so no
                                            // overlay flashes.
                                            if (it.isEmpty()) {
                                                return@requestPdfFiles
                                            }
                                            // The coroutine belongs to rememberCoroutineScope, so
                                            // it is cancelled when this composable leaves the
                                            // composition.
                                            coroutineScope.launch {
                                                viewModel.currentlyWorking.value = true
                                                try {
                                                    viewModel.importDocuments(
                                                        it,
                                                        context as PdfRequestPassword
                                                    )
                                                    // The signing event is logged only after
                                                    // importDocuments returns without throwing, and only
                                                    // when the caller asked for signature events.
                                                    if (logSignatureEvents) {
                                                        viewModel.logEvent(EventDataScope.SignMyFilesDone())
                                                    }
                                                } catch (error: Exception) {
                                                    // Any Exception from the import is only logged;
                                                    // nothing is shown to the user, and execution falls
                                                    // through to clear the busy flag.
                                                    Timber.e(error)
                                                }
                                                // This line is reached after both success and a
                                                // caught exception, so the blur and overlay are
                                                // lifted in either case.
                                                viewModel.currentlyWorking.value = false
                                            }
                                        }
                                    }
                                }
                            }
                            // The hint is appended after the import entry rather than replacing
                            // it, so the user can still import when no documents are stored.
                            if (data.isEmpty()) {
                                item {
                                    HintDocuments()
                                }

                            }
                        }
                        // The bottom button exists only in multiple mode, because single mode
                        // completes on the row tap.
                        if (allowMultiple) {
                            MainRoundedCornerButton(
                                Modifier
                                    .padding(vertical = 30.dp)
                                    .align(Alignment.BottomCenter)
                                    .defaultMinSize(minWidth = 160.dp),
                                actionButtonTitle ?: stringResource(R.string.next),
                                selectedItems.size > 1,
                            ) {
                                // An empty selection never calls didFilesPicked. Otherwise the
                                // selected entities are passed in the order held by selectedItems,
                                // not the order of the list.
                                if (selectedItems.isEmpty()) {
                                    return@MainRoundedCornerButton
                                }
                                didFilesPicked(selectedItems.map { it.pdfEntity })
                            }
                        }
                    }
                } else {
                    PickerProgressView()
                }
            }
            // The overlay sits outside the blurred Box, so the spinner stays sharp while it fades
            // in and out with currentlyWorking.
            AnimatedVisibility(
                visible = currentlyWorking,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = accentColor)
                }
            }
        }
    }
}

/**
 * Top bar with a back arrow and, only when allowMultiple is true, a text action labelled select
 * all when isItemsEmpty is true and deselect all otherwise. The click goes straight to
 * onItemsSelect, which decides what actually happens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PickerTopAppBar(
    title: String,
    allowMultiple: Boolean,
    isItemsEmpty: Boolean,
    onItemsSelect: () -> Unit,
    onBack: () -> Unit,
) {
    listOf(LocalContext.current)
    val colors =
        TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
    TopAppBar(
        title = {
            Text(
                text = title,
                color = Color.Black
            )
        }, navigationIcon = {
            IconButton(onBack) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                )
            }
        }, actions = {
            if (allowMultiple) {
                TextButton(onItemsSelect) {
                    Text(
                        text = stringResource(if (isItemsEmpty) R.string.select_all else R.string.deselect_all),
                        color = Color(0xFF0079FF)
                    )
                }
            }
        }, colors = colors
    )
}

/**
 * Full-size centred spinner, shown in place of the list while waiting for the view model's first
 * response.
 */
@Composable
private fun PickerProgressView() {
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(), contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(36.dp),
            color = accentColor,
            strokeWidth = 3.6.dp
        )
    }
}

/**
 * Empty-state block with an illustration at 70% width, then a bold title and a normal-weight
 * description. Font sizes come from dimension resources, and .value drops the unit, so a dimen of
 * 18dp becomes 18sp.
 */
@Composable
internal fun HintDocuments() {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Bottom
    ) {
        Image(
            modifier = Modifier
                .padding(top = 40.dp)
                .fillMaxWidth(0.7f),
            painter = painterResource(id = R.drawable.main_empty_view),
            contentDescription = null
        )
        Text(
            modifier = Modifier
                .padding(top = 10.dp),
            text = stringResource(R.string.label_home_empty),
            color = hintDarkColor,
            fontSize = dimensionResource(R.dimen.hint_title_size).value.sp,
            fontWeight = FontWeight.Bold
        )
        // The description uses the lighter hintColor and its own dimen, so it reads as secondary
        // to the title above it.
        Text(
            modifier = Modifier
                .padding(top = 10.dp),
            text = stringResource(R.string.sign_no_docs),
            color = hintColor,
            fontSize = dimensionResource(R.dimen.hint_description_size).value.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
