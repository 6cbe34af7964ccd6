/*
 * Shows the document's pages in a swipeable pager for editing, with a page counter above it and a
 * delete and an add button on the corners of each page. ModifyPagerComponent measures the free
 * space once and sends LoadPages with that size. It reports the current page through SelectPage.
 * Each pager slot in ModifyViewPage registers its own state setter through LoadPage and withdraws
 * it with a null setter when it leaves, so page images arrive from outside whenever the handler
 * delivers them.
 */
package pdf.scanner.editor.cam.feature.modify.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlin.math.abs
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.CircleButton
import pdf.scanner.editor.cam.feature.common.components.PageCounterComponent
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage
import pdf.scanner.editor.cam.feature.common.data.PageId

/**
 * Corner button diameter in dp. It sets the button size and is also the space subtracted twice
 * from each side when measuring.
 */
const val CIRCLE_BUTTON_SIZE = 36

/**
 * Half the button size, 18 dp. It is the pager's side padding, the page padding and the offset
 * that centres each button on a page corner.
 */
const val PADDING_BUTTON_SIZE = CIRCLE_BUTTON_SIZE / 2

@Composable
fun ModifyPagerComponent(
    modifier: Modifier,
    pages: List<PageId>,
    onEvent: (ModifyEvent) -> Unit,
    onAddPage: () -> Unit
) {
    // The count is recomputed only when the pages key changes; the pager's page count lambda reads
    // it.
    val pageCount = remember(pages) {
        pages.size
    }

    val pagerState = rememberPagerState(
        pageCount = {
            pageCount
        },
    )

    // Runs on first composition with index 0 and again each time the current page changes. The
    // index is wrapped as a PageId, so swiping from page 0 to page 1 sends SelectPage(PageId(1)).
    LaunchedEffect(pagerState.currentPage) {
        onEvent(ModifyEvent.SelectPage(PageId(pagerState.currentPage)))
    }

    Column(
        modifier = modifier.fillMaxSize()
    ) {

        // Shown one-based: currentPage 0 reads as 1.
        PageCounterComponent(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 10.dp),
            current = pagerState.currentPage + 1,
            total = pagerState.pageCount
        )

        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            val density = LocalDensity.current

            // Keyed on Unit, so it runs once while this box stays composed, and later constraint
            // changes are not resent. Example: maxWidth 360 dp at density 2 gives 720 - 2 * 72 =
            // 576 px.
            LaunchedEffect(Unit) {
                // Leave room for the corner buttons on both sides of the page
                val maxWidthPx =
                    with(density) { maxWidth.roundToPx() - (CIRCLE_BUTTON_SIZE.dp.roundToPx() * 2) }
                val maxHeightPx =
                    with(density) { maxHeight.roundToPx() - (CIRCLE_BUTTON_SIZE.dp.roundToPx() * 2) }
                onEvent(ModifyEvent.LoadPages(maxWidthPx, maxHeightPx))
            }

            // Stops before building the pager when there are no pages; the LoadPages effect above
            // is still launched.
            if (pageCount <= 0) {
                return@BoxWithConstraints
            }

            // Items are keyed by the page's value, falling back to the index when the list is
            // shorter than the pager.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(horizontal = PADDING_BUTTON_SIZE.dp),
                pageSize = PageSize.Fill,
                beyondViewportPageCount = 1,
                key = {
                    pages.getOrNull(it)?.value ?: it
                }
            ) { page ->

                ModifyViewPage(
                    modifier = Modifier
                        .align(alignment = Alignment.Center)
                        .graphicsLayer {
                            // Signed distance of this page from the current one. Example: current
                            // 2, page 3 and fraction 0.25 give -0.75.
                            val pageOffset = pagerState.currentPage - page +
                                    pagerState.currentPageOffsetFraction
                            // Alpha is 1 at the centre and 0.7 one page away or more. For -0.75
                            // the fraction is 0.25, giving 0.775.
                            alpha = lerp(
                                start = 0.7f,
                                stop = 1f,
                                fraction = 1f - abs(pageOffset).coerceIn(0f, 1f)
                            )
                            cameraDistance = 8 * density.density
                            rotationY = lerp(
                                start = 0f,
                                stop = 0f,
                                fraction = pageOffset.coerceIn(-1f, 1f)
                            )
                            // Scale runs from 0.8 to 1 the same way; -0.75 gives 0.85, applied to
                            // both axes.
                            lerp(
                                start = 0.8f,
                                stop = 1f,
                                fraction = 1f - abs(pageOffset).coerceIn(0f, 1f)
                            ).also { scale ->
                                scaleX = scale
                                scaleY = scale
                            }
                        },
                    position = page,
                    onEvent = onEvent,
                    onAddPage = onAddPage
                )
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun ModifyViewPage(
    modifier: Modifier,
    position: Int,
    onAddPage: () -> Unit,
    onEvent: (ModifyEvent) -> Unit
) {
    // Split into value and setter; the setter is handed to the event handler, which fills the page
    // later.
    val (page, update) = remember {
        mutableStateOf<BytesImagePage?>(null)
    }

    // Keyed on position: when a slot moves to another position, the old registration is disposed
    // before the new one is sent.
    DisposableEffect(position) {
        onEvent(ModifyEvent.LoadPage(PageId(position), update))
        onDispose {
            if (page != null) {
                update(null)
            }
            // Sends LoadPage with a null setter to withdraw this slot's registration.
            onEvent(ModifyEvent.LoadPage(PageId(position), null))
        }
    }

    AnimatedVisibility(
        visible = page?.background != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // While the fade-out runs after page turns null, this return leaves the content empty. It
        // also lets page be used as non-null below.
        if (page == null) {
            return@AnimatedVisibility
        }

        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(PADDING_BUTTON_SIZE.dp),
            contentAlignment = Alignment.Center
        ) {
            // Sized to the page itself, so the buttons sit on the image corners rather than the
            // pager slot.
            Box(
                modifier = Modifier
                    .size(page.dpSize),
                contentAlignment = Alignment.TopStart
            ) {
                // A change in dpSize recreates the image composable, so a new request is made at
                // the new size.
                key(page.dpSize) {
                    // The bytes bypass Glide's memory and disk caches, so each request decodes
                    // them again.
                    GlideImage(
                        model = page.background,
                        contentDescription = null,
                        modifier = Modifier
                            .size(page.dpSize)
                            .align(Alignment.Center),
                        requestBuilderTransform = {
                            it
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        }
                    )
                }

                // Offset up and left by half its size, so its centre lies on the top-left corner.
                // It deletes by slot position.
                CircleButton(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .offset(-PADDING_BUTTON_SIZE.dp, -PADDING_BUTTON_SIZE.dp)
                        .shadow(2.dp, shape = CircleShape),
                    backgroundColor = Color.White,
                    tint = colorResource(R.color.delete_color),
                    size = CIRCLE_BUTTON_SIZE.dp,
                    iconPadding = 7.dp,
                    painter = painterResource(R.drawable.ic_delete),
                    onClick = {
                        onEvent(ModifyEvent.DeletePage(PageId(position)))
                    }
                )
                // Mirrors the delete button on the bottom-right corner and calls onAddPage with no
                // position.
                CircleButton(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .offset(PADDING_BUTTON_SIZE.dp, PADDING_BUTTON_SIZE.dp)
                        .shadow(2.dp, shape = CircleShape),
                    backgroundColor = Color.White,
                    tint = colorResource(R.color.color_primary),
                    size = CIRCLE_BUTTON_SIZE.dp,
                    iconPadding = 7.dp,
                    painter = painterResource(R.drawable.ic_add),
                    onClick = onAddPage
                )
            }
        }
    }
}
