/*
 * Shows a document's pages in a full-screen pager, with top and bottom bars that hide and show
 * together, a progress overlay and three dialogs. UI state comes from PreviewViewModel.state, and
 * one-shot effects from viewModel.effect become snackbars, a return via onBack, or a subscription
 * screen. Each dialog and the bars are driven by a remembered flag in PreviewScreen, which the
 * click handlers set and the dialogs clear on dismiss. Menu ids 130 to 134 are shared by the
 * bottom bar and the options sheet, so one id must mean the same action in both handlers.
 */
package pdf.scanner.editor.cam.feature.preview

import android.app.Activity
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEffect
import pdf.scanner.editor.cam.base.model.Subscription
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.feature.common.components.NavigationItem
import pdf.scanner.editor.cam.ui.main.components.BottomSheet
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.main.myfiles.components.RenameItemDialog
import pdf.scanner.editor.cam.ui.render.DocumentFinishedException
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity

@Composable
internal fun PreviewScreen(modifier: Modifier, viewModel: PreviewViewModel, onBack: () -> Unit) {
  val context = LocalContext.current
  // Collected with lifecycle awareness, so state updates are not collected while the screen is
  // below the started state.
  val state by viewModel.state.collectAsStateWithLifecycle()

  val snackbarHostState = remember { SnackbarHostState() }
  val topBottomBarsVisible = remember { mutableStateOf(true) }
  // Zero-based pager index handed to PreviewPagerComponent; the go-to-page dialog writes it.
  val pageToScroll = remember { mutableIntStateOf(0) }

  val goToPageDialogVisible = remember { mutableStateOf(false) }
  val bottomMenuVisible = remember { mutableStateOf(false) }
  val renameDialogVisible = remember { mutableStateOf(false) }

  // Message and Warning both give a short snackbar with the title, while Failure shows its details
  // instead.
  viewModel.effect.CollectAsEffect { effect ->
    when (effect) {
      is BaseEffect.Message -> {
        snackbarHostState.showSnackbar(
          effect.title,
          duration = SnackbarDuration.Short,
        )
      }

      is BaseEffect.Warning -> {
        snackbarHostState.showSnackbar(
          effect.title,
          duration = SnackbarDuration.Short,
        )
      }

      is BaseEffect.Failure -> {
        // A finished document closes the screen instead of showing an error.
        if (effect.cause is DocumentFinishedException) {
          onBack()
        } else {
          snackbarHostState.showSnackbar(
            effect.details,
            duration = SnackbarDuration.Short,
          )
        }
      }

      is Subscription -> {
        // With a non-Activity context the subscription request is dropped without any message.
        if (context is Activity) {
          context.startActivity(SubscriptionActivity.newInstance(context, effect.request))
        }
      }

      is BaseEffect.Complete -> {
        onBack()
      }
    }
  }

  // The bars fade in and out with topBottomBarsVisible; the pager's toggleBars passes true or
  // false to force a state, or null to flip the current one.
  Scaffold(
    modifier = modifier,
    topBar = {
      AnimatedVisibility(topBottomBarsVisible.value) {
        // Tapping the title or the settings icon sets its flag to whether pages exist, so with no
        // pages loaded neither the rename dialog nor the menu opens.
        TopAppBarSimplified(
          title = state.fileName,
          onTitleClick = {
            renameDialogVisible.value = state.pages.isNotEmpty()
          },
          actions = {
            ActionImageButton(
              size = 48.dp,
              painter = painterResource(R.drawable.ic_setting),
              onClick = {
                bottomMenuVisible.value = state.pages.isNotEmpty()
              },
            )
          },
          onBack = onBack,
        )
      }
    },

    bottomBar = {
      AnimatedVisibility(topBottomBarsVisible.value) {
        // Ids: 130 share, 131 go to page, 132 rotate
        val bottomItems = arrayOf(
          Cell.Item(
            id = 130,
            drawableId = R.drawable.ic_modify_share,
            stringId = R.string.action_share,
          ),
          Cell.Item(
            id = 131,
            drawableId = R.drawable.ic_number,
            stringId = R.string.action_page,
          ),
          Cell.Item(
            id = 132,
            drawableId = R.drawable.ic_rotate_right,
            stringId = R.string.action_rotate,
          ),
        )

        // Keyed on state, viewModel and context, so the handler is rebuilt whenever any of them
        // changes.
        val onClick = remember(state, viewModel, context) {
          { id: Int ->
            val ready = state.pages.isNotEmpty()
            // Every bar action is ignored until at least one page is loaded.
            if (ready) {
              when (id) {
                130 -> {
                  viewModel.onEvent(PreviewEvent.Share())
                }

                131 -> {
                  goToPageDialogVisible.value = true
                }

                132 -> {
                  // Toggle between portrait and landscape
                  if (context is Activity) {
                    // Flips between the two fixed orientations: unspecified or portrait becomes
                    // landscape, and every other value, landscape included, becomes portrait. From
                    // the default unspecified, the first tap gives landscape and the second gives
                    // portrait.
                    context.requestedOrientation = when (context.requestedOrientation) {
                      SCREEN_ORIENTATION_UNSPECIFIED -> SCREEN_ORIENTATION_LANDSCAPE
                      SCREEN_ORIENTATION_PORTRAIT -> SCREEN_ORIENTATION_LANDSCAPE
                      else -> SCREEN_ORIENTATION_PORTRAIT
                    }
                  }
                }
              }
            }
          }
        }
        PreviewBottomBar(bottomItems, onClick)
      }
    },

    snackbarHost = {
      SnackbarHost(snackbarHostState)
    },

    content = {
      PreviewPagerComponent(
        modifier = Modifier
          .padding(it)
          .fillMaxSize(),
        pageToScroll = pageToScroll.intValue,
        pages = state.pages,
        blankPageSize = state.blankPageSize,
        onEvent = viewModel::onEvent,
        toggleBars = {
          topBottomBarsVisible.value = it ?: !topBottomBarsVisible.value
        },
      )
    },
  )
  // The overlay's visibility and progress come straight from state.inProgress and state.progress.
  MainProgressBox(
    visible = state.inProgress,
    isDarkMode = true,
    progress = state.progress,
  )
  // The dialog leaves the composition when hidden, so its text field starts empty each time it
  // opens.
  if (goToPageDialogVisible.value) {
    // onChange receives a zero-based index: typing 3 sets pageToScroll to 2.
    PageNumberDialog(
      totalPages = state.pages.size,
      onChange = {
        pageToScroll.intValue = it
      },
      onDismiss = {
        goToPageDialogVisible.value = false
      },
    )
  }
  if (bottomMenuVisible.value) {
    // Null metadata values are shown as empty strings, so the sheet always gets a full map of
    // strings.
    val details = state.fileMetaData.mapValues { it.value.orEmpty() }
    // Keyed only on viewModel; it still sets the right flag, because renameDialogVisible is the
    // same remembered state object across recompositions.
    val onMenuItem = remember(viewModel) {
      { id: Int ->
        when (id) {
          130 -> {
            viewModel.onEvent(PreviewEvent.Share())
          }

          // Rename from the menu opens the dialog even with no pages, unlike the title tap, which
          // checks pages first.
          133 -> {
            renameDialogVisible.value = true
          }

          134 -> {
            viewModel.onEvent(PreviewEvent.Delete())
          }
        }
      }
    }
    BottomOptionsMenu(
      details = details,
      onMenuItem = onMenuItem,
      onDismiss = {
        bottomMenuVisible.value = false
      },
    )
  }

  if (renameDialogVisible.value) {
    RenameItemDialog(
      name = state.fileName,
      onConfirm = remember(viewModel) {
        { newName ->
          viewModel.onEvent(PreviewEvent.Rename(newName))
        }
      },
      onDismiss = {
        renameDialogVisible.value = false
      },
    )
  }
}

/**
 * Builds the options sheet in a fixed order: one details row for each metadata entry, a divider,
 * then rename, share and delete.
 */
@Composable
private fun BottomOptionsMenu(
  details: Map<String, String>,
  onMenuItem: (Int) -> Unit,
  onDismiss: () -> Unit,
) {
  // Ids: 133 rename, 130 share, 134 delete
  val items = buildList<Cell> {
    // Details rows and the divider use id -1, which matches no branch in the screen's menu
    // handler, so they trigger nothing.
    details.forEach { (title, value) ->
      add(Cell.Details(-1, title, value))
    }
    add(Cell.Divider(-1))
    add(
      Cell.Item(
        id = 133,
        drawableId = R.drawable.ic_rename_black,
        stringId = R.string.action_rename,
      ),
    )
    add(
      Cell.Item(
        id = 130,
        drawableId = R.drawable.ic_modify_share,
        stringId = R.string.action_share,
      ),
    )
    add(
      Cell.Item(
        id = 134,
        drawableId = R.drawable.ic_modify_delete,
        stringId = R.string.action_delete,
      ),
    )
  }
  // Always asked to show; the caller controls visibility by composing this only while its flag is
  // set.
  BottomSheet(true, items.toTypedArray(), onMenuItem, onDismiss)
}

/**
 * Lays out the given items in an 84dp bar, evenly spaced, each 70dp wide, and reports the id of
 * the tapped item.
 */
@Composable
private fun PreviewBottomBar(items: Array<Cell.Item>, onClick: (Int) -> Unit) {
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .height(84.dp)
      .background(MaterialTheme.colorScheme.onPrimaryContainer),
    horizontalArrangement = Arrangement.SpaceEvenly,
    verticalAlignment = Alignment.Top,
  ) {
    items.forEach {
      NavigationItem(
        Modifier
          .width(70.dp)
          .clickable { onClick(it.id) },
        painterResource(it.drawableId),
        stringResource(it.stringId),
        false,
      )
    }
  }
}

/**
 * Asks for a one-based page number and reports it as a zero-based index, closing only after an
 * accepted entry.
 */
@Composable
fun PageNumberDialog(totalPages: Int, onChange: (Int) -> Unit, onDismiss: () -> Unit) {
  val textStyle = MaterialTheme.typography.titleLarge.copy(textAlign = TextAlign.Center)
  // The text stays either empty or a number within 1..totalPages, because onValueChange clears
  // anything else. With 5 pages, typing 7 or 0 clears the field and typing 4 keeps it.
  val textFieldValue = remember { mutableStateOf("") }
  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {
      Button(
        onClick = {
          EntryNumber(textFieldValue.value).toIntOrNull()?.let {
            // Subtracting 1 turns the typed page into the pager index; if parsing yields null, Ok
            // neither reports nor closes.
            onChange(it - 1)
            onDismiss()
          }
        },
        content = { Text("Ok") },
      )
    },
    dismissButton = {
      TextButton(onDismiss, content = { Text("Cancel") })
    },
    title = { Text("To go page") },
    text = {
      TextField(
        value = textFieldValue.value,
        onValueChange = {
          // Only page numbers within 1..totalPages are kept, anything else clears the field
          textFieldValue.value = if ((EntryNumber(it).toIntOrNull() ?: 0) in 1..totalPages) it else ""
        },
        modifier = Modifier.wrapContentHeight(Alignment.Bottom),
        textStyle = textStyle,
        keyboardOptions = KeyboardOptions(
          keyboardType = KeyboardType.Number,
          imeAction = ImeAction.Done,
        ),
        singleLine = true,
        colors = TextFieldDefaults.colors(
          unfocusedContainerColor = MaterialTheme.colorScheme.background,
          focusedContainerColor = MaterialTheme.colorScheme.background,
        ),
      )
    },
  )
}
