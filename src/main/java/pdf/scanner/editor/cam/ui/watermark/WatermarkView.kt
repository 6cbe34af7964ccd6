/*
 * Shows a watermark screen. A pager previews each page of a PDF with the current watermark text, a
 * text field edits that text, and a button hands the text to the caller. When the screen first
 * appears, a background render thread opens the file only to count its pages. It builds one
 * WatermarkPage per index and posts that list to the main thread into the pages state. The pager's
 * page count reads that state, so the pager is empty until the list arrives. The previews and the
 * button share the single watermarkText state, so each edit passes the new text to the visible
 * pages.
 */
package pdf.scanner.editor.cam.ui.watermark

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.google.android.material.math.MathUtils
import dagger.hilt.EntryPoints
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.cam.render.PdfiumRenderer
import pdf.scanner.editor.storage.entity.PdfEntity
import kotlin.math.abs

/**
 * backCallback is wired straight to the app bar arrow. setWatermarkCallback gets the field's
 * current text only when the button is pressed, and that text may be empty because nothing checks
 * it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WatermarkView(entity: PdfEntity, backCallback: () -> Unit, setWatermarkCallback: (watermark: String) -> Unit) {
    // The render thread uses this scope to get back onto the main dispatcher. The scope is
    // cancelled when the screen leaves composition, so a late result is then not posted.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The list starts empty. The pager's count lambda reads it, so the pager shows zero pages
    // until the render thread replaces it.
    val pages = remember {
        mutableStateOf(emptyList<WatermarkPage>())
    }

    // Keyed on Unit, so it runs once per entry into composition. It only hands a block to
    // Parallel.PDF_RENDER_THREAD, so cancelling the effect does not stop that block.
    LaunchedEffect(Unit) {
        Parallel.PDF_RENDER_THREAD.execute {
            // Any exception while resolving or opening the file is swallowed. The list then stays
            // empty and the pager stays blank.
            try {
                // The Hilt entry point supplies filesManager, which maps the entity to its file on
                // disk.
                val entryPoint = EntryPoints.get(
                    context.applicationContext,
                    NightHiltEntryPoint::class.java
                )
                // The renderer gets the entity's password and the value 70. It is used only for
                // pageCount and is closed by use. For a 3-page file, 0..<3 yields
                // WatermarkPage(entity, 0), (entity, 1) and (entity, 2).
                val dui = PdfiumRenderer(
                    context,
                    Uri.fromFile(
                        entryPoint.filesManager.getFile(entity)
                    ),
                    entity.pwd,
                    70
                ).use { r ->
                    (0..<r.pageCount).map { idx ->
                        WatermarkPage(entity, idx)
                    }
                }

                // The state write is posted to Dispatchers.Main rather than done on the render
                // thread.
                scope.launch(Dispatchers.Main) {
                    pages.value = dui.toImmutableList()
                }
            } catch (e: Exception) {
                // no-op
            }
        }
    }

    // The pager reads this count lambda again, so it grows from 0 to the page count once the list
    // is set.
    val wPagerState = rememberPagerState { pages.value.size }
    val pageWidth = 300.dp
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val watermarkText = remember {
        mutableStateOf(context.getString(R.string.confidential))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.watermark),
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                navigationIcon = {
                    IconButton(
                        onClick = backCallback,
                    ) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.onPrimaryContainer)
            )
        }
    ) { pd ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(pd),
            verticalArrangement = Arrangement.SpaceEvenly
        ) {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                val dp = 16.dp
                // The side padding centres one fixed-width page. On a 400 dp screen each side gets
                // (400 - 300) / 2 = 50 dp, which leaves the neighbours peeking past the 16 dp
                // spacing.
                val paddingDp = (screenWidth - pageWidth) / 2
                HorizontalPager(
                    state = wPagerState,
                    modifier = Modifier.height(396.dp),
                    contentPadding = PaddingValues(start = paddingDp, end = paddingDp),
                    pageSize = PageSize.Fixed(pageWidth),
                    pageSpacing = dp,
                ) { page ->
                    WatermarkPageView(
                        Modifier
                            .graphicsLayer {
                                // Fade and shrink pages the further they are from the current one
                                val pageOffset = abs(wPagerState.currentPage - page + wPagerState.currentPageOffsetFraction)
                                // The offset is 0 for the settled current page and grows by 1 per
                                // page of distance. After clamping and inverting, the current page
                                // gets alpha 1 and a page half a swipe away (offset 0.5) gets
                                // lerp(0.8, 1, 0.5) = 0.9.
                                alpha = MathUtils.lerp(0.8f, 1f, 1f - pageOffset.coerceIn(0f, 1f))
                                // The Modifier.scale below multiplies with this scale, so a page a
                                // full step away ends at 0.95 × 0.9 ≈ 0.855 of full size.
                                val scale = MathUtils.lerp(0.95f, 1f, 1f - pageOffset.coerceIn(0f, 1f))
                                // The layer scales around its centre, so shifting up by half the
                                // lost height keeps the top edges aligned. For a 400 px page at
                                // scale 0.95 the shift is (400 - 380) / 2 = 10 px upward.
                                translationY = -(size.height - size.height * scale) / 2
                                scaleX = scale
                                scaleY = scale
                            }
                            .scale(
                                MathUtils.lerp(
                                    0.9f,
                                    1f,
                                    1f - abs(wPagerState.currentPage - page + wPagerState.currentPageOffsetFraction).coerceIn(0f, 1f)
                                )
                            ),
                        pages.value[page],
                        watermarkText.value
                    )
                }
            }

            // The bottom panel takes its natural height, and the weighted pager box above it fills
            // the remaining space.
            Column(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.onPrimaryContainer),
                verticalArrangement = Arrangement.Top
            ) {
                // Each keystroke writes watermarkText, which also recomposes the previews with the
                // new text. ImeAction.Done only sets the keyboard key, and no action handler is
                // attached.
                TextField(
                    value = watermarkText.value,
                    onValueChange = {
                        watermarkText.value = it
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = {
                        Text(text = stringResource(R.string.watermark_label))
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    ),
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = MaterialTheme.colorScheme.onPrimaryContainer, unfocusedTextColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        disabledTextColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        focusedContainerColor = MaterialTheme.colorScheme.onPrimaryContainer, unfocusedContainerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        disabledContainerColor = Color.Transparent,
                        cursorColor = accentColor, focusedIndicatorColor = accentColor, focusedLabelColor = accentColor,
                        focusedPlaceholderColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    ))
                MainRoundedCornerButton(
                    modifier = Modifier
                        .padding(vertical = 25.dp)
                        .defaultMinSize(minWidth = 160.dp)
                        .align(Alignment.CenterHorizontally),
                    text = stringResource(R.string.add_watermark)
                ) {
                    // The button sends whatever the field holds at the moment of the press,
                    // including the default confidential string if the user never edited it.
                    setWatermarkCallback(watermarkText.value)
                }
            }
        }
    }
}
