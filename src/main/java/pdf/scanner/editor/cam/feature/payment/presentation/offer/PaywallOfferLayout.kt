/*
 * Builds the paywall offer screen in Compose from one PaywallOfferState, read through a State
 * holder. The screen is a column: close button, bundled image, title, header, details, a pulsing
 * continue button, footer and subscription terms. On first composition it asks for prices to be
 * reloaded. The subscribe and restore callbacks run in a scope tied to the composition, and while
 * either runs a local flag blurs the column and shows a progress box. Text fields that are null
 * become spacers, so the column's weights and padding still hold.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.core.ui.components.CircleCloseButton
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.ProgressIndicator
import pdf.scanner.editor.cam.feature.payment.R
import pdf.scanner.editor.cam.feature.payment.presentation.base.SubscriptionTermsView
import timber.log.Timber

/**
 * Every read goes through state.value, so a new PaywallOfferState in the holder recomposes the
 * screen. Any Throwable from onSubscribe or onRestoreSubscription is logged at info level and not
 * rethrown.
 */
@Composable
fun PaywallOfferLayout(
    modifier: Modifier,
    state: State<PaywallOfferState>,
    reloadPrices: () -> Unit,
    onSubscribe: suspend CoroutineScope.() -> Unit,
    onRestoreSubscription: suspend CoroutineScope.() -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // This scope is cancelled when the layout leaves composition. A running subscribe or restore
    // call then gets a CancellationException, which the catch blocks below log like any other
    // error.
    val softwareScope = rememberCoroutineScope()
    // This flag is shared by the continue and restore actions. It drives both the blur and
    // MainProgressBox.
    var isSubscriptionProgressWorking by remember { mutableStateOf(false) }
    // Animates between 0 and 7 dp when the flag flips, and is used as the blur radius of the whole
    // column. When the flag goes false the radius eases back to 0 rather than snapping.
    val borderLevel by animateDpAsState(
        if (isSubscriptionProgressWorking) 7.dp else 0.dp,
        label = "Blur level animation"
    )

    // The Unit key runs this once each time the layout enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadPrices()
    }

    // The background comes before systemBarsPadding, so the colour fills behind the system bars
    // while the content is inset. Blur is last, so it applies to everything drawn inside the
    // column.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Color(0xFF001B39))
            .systemBarsPadding()
            .imePadding()
            .blur(borderLevel),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CircleCloseButton(
            modifier = Modifier.padding(start = 15.dp, top = 25.dp),
            tint = Color(0xFFF5EFF7),
            backgroundColor = Color.Gray.copy(alpha = 0.15f),
            size = 35.dp,
            onClose = onClose
        )
        // The URI is built from the app package name and the drawable id, so Glide loads a
        // resource bundled with the app. aspectRatio fixes the height from the padded width.
        GlideImage(
            model = Uri.parse("android.resource://${context.applicationContext.packageName}/${R.drawable._30_days}"),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 20.dp, end = 20.dp)
                .aspectRatio(1.4f),
            contentScale = ContentScale.FillWidth
        )
        // The negative y offset moves the drawn title 25 dp up over the image without changing the
        // space reserved for it.
        PaywallOfferTitle(
            modifier = Modifier
                .padding(start = 30.dp, end = 30.dp)
                .offset(x = 0.dp, y = (-25).dp)
                .align(Alignment.End),
            title = state.value.title
        )
        // While loading, the indicator also takes weight 1f. It shares the leftover height with
        // the header and details: with 300 dp to spare, each of the three gets 100 dp.
        if (state.value.isDataLoading) {
            ProgressIndicator(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .weight(1f)
            )
        }
        PaywallOfferHeader(
            modifier = Modifier
                .weight(1f)
                .padding(start = 30.dp, top = 20.dp, end = 30.dp),
            header = state.value.header
        )
        PaywallOfferDetails(
            modifier = Modifier
                .weight(1f)
                .padding(start = 30.dp, top = 25.dp, end = 30.dp),
            details = state.value.details
        )
        // The click is ignored while data loads because isDataLoading disables the button. A null
        // action turns the whole button into a spacer.
        ContinueButton(
            modifier = Modifier.padding(16.dp),
            isDataLoading = state.value.isDataLoading,
            action = state.value.action,
            onClick = {
                softwareScope.launch {
                    // The flag is set before the suspend call and cleared in finally, so the blur
                    // and progress box go away after success, error or cancellation.
                    try {
                        isSubscriptionProgressWorking = true
                        onSubscribe()
                    } catch (e: Throwable) {
                        Timber.i(e)
                    } finally {
                        isSubscriptionProgressWorking = false
                    }
                }
            }
        )
        PaywallOfferFooter(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 50.dp)
                .padding(start = 30.dp, end = 30.dp),
            details = state.value.footer
        )

        // Restore follows the same pattern as subscribe: flag on, call, log any Throwable, flag
        // off.
        SubscriptionTermsView(
            onClickRestore = {
                softwareScope.launch {
                    try {
                        isSubscriptionProgressWorking = true
                        onRestoreSubscription()
                    } catch (e: Throwable) {
                        Timber.i(e)
                    } finally {
                        isSubscriptionProgressWorking = false
                    }
                }
            }
        )
    }

    // Emitted after the column and outside it, so the blur modifier does not apply to the progress
    // box.
    MainProgressBox(isSubscriptionProgressWorking, false)
}

@Composable
private fun PaywallOfferTitle(
    modifier: Modifier,
    title: String
) {
    // Picks the font by the current locale language. For "ru" it uses the light Sofia Sans font;
    // any other language gets the regular Text Me One font.
    val font = if (Locale.current.language == "ru") FontFamily(Font(R.font.sofia_sans_light, FontWeight.Light)) else FontFamily(Font(R.font.text_me_one_regular, FontWeight.Normal))
    Text(
        text = title,
        modifier = modifier,
        color = Color.White,
        fontFamily = font,
        fontSize = 38.sp
    )
}

/**
 * A null header still emits a Spacer with the caller's modifier, so its weight and padding keep
 * reserving space.
 */
@Composable
fun PaywallOfferHeader(
    modifier: Modifier,
    header: AnnotatedString?
) {
    if (header == null) {
        Spacer(modifier)
    } else {
        Text(
            modifier = modifier.fillMaxWidth(),
            text = header,
            color = Color.White,
            fontWeight = FontWeight.W700,
            fontSize = 32.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun PaywallOfferDetails(
    modifier: Modifier,
    details: String?
) {
    // Same null rule as the header: a Spacer keeps the weighted slot, and text is drawn only when
    // details are present.
    if (details == null) {
        Spacer(modifier)
    } else {
        Text(
            modifier = modifier.fillMaxWidth(),
            text = details,
            color = Color(0xFFC0C0C0),
            fontWeight = FontWeight.W400,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws a pill button with a gradient and a label laid over it. The label is a separate Text
 * centred in the Box, not the button's content.
 */
@Composable
private fun ContinueButton(
    modifier: Modifier,
    isDataLoading: Boolean,
    action: String?,
    onClick: () -> Unit,
) {
    if (action == null) {
        Spacer(modifier)
    } else {
        // The scale runs from 1 to 1.05 over 1234 ms and then reverses, so one full
        // grow-and-shrink cycle lasts 2468 ms.
        val infiniteTransition = rememberInfiniteTransition("infinite transition")
        val scale by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 1.05f,
            animationSpec = infiniteRepeatable(
                animation = tween(1234),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "scale"
        )
        // The Box is sized by the button; the label is aligned to its centre on top of the button.
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // graphicsLayer scales only the drawing around the centre, so the pulse never changes
            // the measured 54 dp height or the width. The transparent container lets the gradient
            // background show. RoundedCornerShape(50) means 50 percent corners, which makes the
            // pill ends.
            Button(
                modifier = Modifier
                    .graphicsLayer {
                        scaleX = scale
                        scaleY = scale
                        transformOrigin = TransformOrigin.Center
                    }
                    .height(54.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                Color(0xFF7D2E99),
                                Color(0xFFFF4CA6)
                            )
                        ),
                        shape = RoundedCornerShape(50)
                    ),
                onClick = onClick,
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                enabled = !isDataLoading
            ) {
            }
            // The label sits outside the graphicsLayer, so it does not pulse with the button.
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = action,
                color = Color.White,
                fontWeight = FontWeight.W700,
                fontSize = 18.sp,
            )
        }
    }
}

/**
 * A null footer becomes a Spacer carrying the caller's minimum height and padding. Otherwise the
 * annotated text is shown with link handling.
 */
@Composable
fun PaywallOfferFooter(
    modifier: Modifier,
    details: AnnotatedString?
) {
    if (details == null) {
        Spacer(modifier)
    } else {
        AnimatedVisibility(
            visible = true,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            val context = LocalContext.current
            // getStringAnnotations with the range offset to offset returns annotations of any tag
            // that cover the tapped character. Only the first one is checked, and a tap outside
            // any annotation does nothing.
            ClickableText(
                modifier = modifier.fillMaxWidth(),
                text = details,
                style = TextStyle(
                    color = Color(0xFFC0C0C0),
                    fontWeight = FontWeight.W400,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
                onClick = { offset ->
                    // Only the subscriptions management link is opened
                    val annotation = details.getStringAnnotations(offset, offset).firstOrNull()
                    if (annotation != null && annotation.item == "https://play.google.com/store/account/subscriptions") {
                        context.openWebLink(annotation.item)
                    }
                }
            )
        }
    }
}

@Composable
@Preview
fun PaywallOfferScreenPreview() {
    // The state is a plain mutableStateOf, not remembered, which is enough for a static preview. A
    // null action makes the continue button render as a spacer.
    val state = mutableStateOf(
        PaywallOfferState(
            isDataLoading = false,
            details2 = null,
            title = "Title",
            details = "Details",
            action = null,
            footer = AnnotatedString("Footer")
        )
    )
    // Every callback is a no-op, so in the preview the reload effect and the button actions do
    // nothing.
    PaywallOfferLayout(
        modifier = Modifier,
        state = state,
        reloadPrices = {  },
        onSubscribe = {  },
        onRestoreSubscription = {  },
        onClose = {  }
    )
}
