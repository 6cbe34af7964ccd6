/*
 * Renders the outcome of an assistant scan: a square image loaded from `state.imageUri`, the
 * detection's description once one exists, and a progress box while work is running, with one
 * bottom action chosen from the detection. Data arrives only through `AssistantState`. User
 * actions leave as `AssistantEvent` values passed to `onEvent`, except back navigation, which
 * calls `onClose`. `BottomBar` picks between retry, open-link and search actions by checking
 * whether a detection exists and which of its links are non-empty.
 */
package pdf.scanner.editor.cam.scanner.ai.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.accompanist.systemuicontroller.SystemUiController
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.components.ProgressRoundedBox
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.core.ui.components.fadingEdges
import pdf.scanner.editor.cam.scanner.ai.R

@Composable
fun AssistantResultScreen(
    padding: PaddingValues,
    systemUiController: SystemUiController,
    state: AssistantState,
    onEvent: (AssistantEvent) -> Unit,
    onClose: () -> Unit,
) {
    // Keyed on `Unit`, so the system bars are set to transparent with dark icons only when the
    // screen first enters composition, not on every state-driven recomposition; nothing here
    // restores the previous colors afterwards.
    LaunchedEffect(Unit) {
        systemUiController.setNavigationBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
        systemUiController.setStatusBarColor(
            color = Color.Transparent,
            darkIcons = true
        )
    }
    // Only the bottom inset of the outer padding is applied; the top spacing comes from the
    // Scaffold's own content padding below the top bar.
    Scaffold(
        modifier = Modifier.padding(bottom = padding.calculateBottomPadding()).fillMaxSize(),
        topBar = {
            TopAppBarSimplified(
                title = state.detection?.name
                    ?: stringResource(R.string.assist_scan_result),
                onBack = onClose
            )
        },
        bottomBar = {
            BottomBar(state, onEvent)
        }
    ) { paddingValues ->
        val state1 = rememberScrollState()
        // The order of modifiers matters. Top padding sits outside the scroll, so content starts
        // below the top bar. Bottom padding sits inside the scrolled content, so the last item can
        // scroll clear of the bottom bar. `fadingEdges` reads the same scroll state to fade the
        // edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding())
                .padding(horizontal = 10.dp, vertical = 5.dp)
                .verticalScroll(state1)
                .padding(bottom = paddingValues.calculateBottomPadding())
                .fadingEdges(state1),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val shape = RoundedCornerShape(25.dp)
            // The memory cache and disk cache are both skipped, so each load reads the URI again
            // instead of showing an earlier cached bitmap for the same URI.
            GlideImage(
                model = state.imageUri,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .background(
                        MaterialTheme.colorScheme.onPrimaryContainer,
                        shape = shape
                    )
                    .clip(shape),
                contentScale = ContentScale.Crop,
                requestBuilderTransform = {
                    it.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                }
            )
            // The description is shown only when a detection exists; the top bar title falls back
            // to the generic result string in the same case.
            state.detection?.let {
                Text(text = it.description, modifier = Modifier.padding(vertical = 10.dp))
            }
            // The progress box fades in and out with `state.inProgress` and is centered
            // horizontally below the image and text.
            AnimatedVisibility(
                state.inProgress,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                ProgressRoundedBox(
                    modifier = Modifier,
                    isDarkMode = false,
                    progress = state.progress
                )
            }
        }
    }
}

/**
 * Shows at most one button. With no detection, a retry button appears only when no work is in
 * progress. With a detection, `url` takes priority over `searchUrl`, and both send an `OpenUrl`
 * event.
 */
@Composable
private fun BottomBar(state: AssistantState, onEvent: (AssistantEvent) -> Unit) {
    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = 10.dp, end = 10.dp, bottom = 30.dp)
    // For example, with `detection` null and `inProgress` true, nothing is drawn. With
    // `inProgress` false, retry is offered.
    if (state.detection == null) {
        if (!state.inProgress) {
            MainRoundedCornerButton(
                modifier = modifier,
                text = stringResource(R.string.assist_scan_retry),
                onClick = {
                    onEvent(AssistantEvent.Retry())
                }
            )
        }
    } else {
        // If both `url` and `searchUrl` are null or empty, the bar stays blank. `state.detection`
        // is used without a null check here, relying on the `else` branch after the null test.
        if (!state.detection.url.isNullOrEmpty()) {
            MainRoundedCornerButton(
                modifier = modifier,
                text = stringResource(R.string.assist_action_browser),
                icon = painterResource(R.drawable.ic_action_browser),
                onClick = {
                    onEvent(AssistantEvent.OpenUrl(state.detection.url))
                }
            )
        } else if (!state.detection.searchUrl.isNullOrEmpty()) {
            MainRoundedCornerButton(
                modifier = modifier,
                text = stringResource(R.string.assist_action_search),
                icon = painterResource(R.drawable.ic_action_google),
                onClick = {
                    onEvent(AssistantEvent.OpenUrl(state.detection.searchUrl))
                }
            )
        }
    }
}
