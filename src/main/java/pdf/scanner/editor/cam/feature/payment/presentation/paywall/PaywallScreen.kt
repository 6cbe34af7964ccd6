/*
 * Builds a full-screen Compose paywall with a cropped background image, a title, a rating badge, a
 * grid of feature bullets, a subscribe button, a price area, terms with a restore action, and a
 * close icon. PaywallDefaultLayout asks for prices once when it enters composition. It then reads
 * the caller's State objects while composing, so changes to loading, pricing visibility or the
 * product recompose the screen. Subscribe and restore taps run the caller's suspend callbacks in a
 * scope tied to the composition. Around each call they raise a shared isBlurred flag, which blurs
 * the background and shows a progress overlay until the call returns.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall

import android.annotation.SuppressLint
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage
import com.elrono.show.repository.util.capitalizeWords

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import pdf.scanner.editor.cam.base.service.purchase.PaywallProduct
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.core.ui.theme.NotoSansFontFamily
import pdf.scanner.editor.cam.core.ui.theme.subscriptionText
import pdf.scanner.editor.cam.feature.payment.R
import pdf.scanner.editor.cam.feature.payment.presentation.base.SubscriptionTermsView

/**
 * Every dynamic input is a State read through .value inside composition, so callers must pass
 * Compose-observable state for updates to appear. onSubscribe and onRestoreSubscription run with
 * the launching CoroutineScope as receiver.
 */
@SuppressLint("DiscouragedApi")
@Deprecated("")
@Composable
internal fun PaywallDefaultLayout(
    modifier: Modifier,
    isPricesLoading: State<Boolean>,
    paywallState: State<PaywallProduct?>,
    showSubscriptionPricing: State<Boolean>,
    reloadPrices: () -> Unit,
    onSubscribe: suspend CoroutineScope.() -> Unit,
    onRestoreSubscription: suspend CoroutineScope.() -> Unit,
    onClose: () -> Unit,
) {
    // The context supplies the package name for the background resource URI and the localized
    // subscribe label.
    val context = LocalContext.current
    // Jobs launched here are cancelled when this composable leaves composition, and an in-flight
    // subscribe or restore job is cancelled with them.
    val coroutineScope = rememberCoroutineScope()

    // for blur
    val isBlurred = remember { mutableStateOf(false) }
    // Moves between 0 dp and 7 dp with the default animation spec whenever isBlurred flips. The
    // value is applied only to the background box, so the foreground content stays sharp.
    val blurLevel by animateDpAsState(
        if (isBlurred.value) 7.dp else 0.dp,
        label = "Blur level animation"
    )

    // Keying on Unit runs reloadPrices once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadPrices()
    }

    // Children stack in order: background image, then content, then the progress overlay. Because
    // it is drawn last, the overlay sits on top of everything.
    Box(modifier = modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .blur(blurLevel),
        ) {

            // background layer
            GlideImage(
                model = Uri.parse(
                    "android.resource://" + context.applicationContext.packageName + "/" + R.drawable.new_wooden_rating_paywall
                ), contentDescription = "",
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }

        // System-bar and IME insets keep the content clear of the status bar, the navigation bar
        // and the keyboard. The background box above has no insets, so the image still fills the
        // whole screen.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
        ) {


            // The middle rating column takes weight(1f), so it absorbs all leftover height between
            // the title and the bottom block. Center arrangement only matters when the children do
            // not fill the height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(PaddingValues(start = 16.dp, end = 16.dp, bottom = 8.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                // top title
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // The explicit fontSize and fontWeight arguments take precedence over the
                    // style copy. The title therefore renders at 44 sp, not 40 sp, while the font
                    // family still comes from the style.
                    Text(
                        text = stringResource(R.string.label_unlimited_full_access_splat),
                        fontSize = 44.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                        style = LocalTextStyle.current.copy(
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = NotoSansFontFamily,
                            fontSize = 40.sp,
                        )
                    )
                }

                // rating block
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // ratings block
                    Column(
                        modifier = Modifier
                            .padding(top = 36.dp)
                            .weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // BottomCenter alignment and the column's 20 dp bottom padding lift the
                        // rating text above the bottom edge of the wings image.
                        Box(contentAlignment = Alignment.BottomCenter) {
                            Column(
                                modifier = Modifier.padding(bottom = 20.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The rating figure is a literal, not a value from paywall state.
                                Text(
                                    "4.8",
                                    modifier = Modifier,
                                    fontSize = 40.sp,
                                    style = TextStyle.Default.copy(color = Color.White, fontWeight = FontWeight.ExtraBold)
                                )

                                Text(
                                    text = stringResource(R.string.label_app_of_the_year),
                                    modifier = Modifier,
                                    fontSize = 12.sp,
                                    style = TextStyle.Default.copy(color = Color.White, fontWeight = FontWeight.Medium)
                                )
                            }
                            // Drawn after the text column inside the same Box, so the wings image
                            // layers above the rating text wherever the two overlap.
                            Image(
                                painter = painterResource(id = R.drawable.wooden_wings),
                                contentDescription = "",
                            )
                        }
                    }

                    // feature list
                    WoodenFeaturesView()
                }

                // bottom subscribe button block
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Adds a fixed 10 dp gap between the feature list and the subscribe button.
                    Spacer(modifier = Modifier.height(10.dp))

                    // While prices load, the button ignores clicks and shows a spinner. A tap
                    // therefore cannot start onSubscribe until isPricesLoading is false.
                    ContinueButton(
                        isLoading = isPricesLoading.value,
                        buttonText = context.getString(R.string.button_subscribe),
                        onClick = {
                            // Call onSubscribe when the button is clicked
                            coroutineScope.launch {
                                // The flag stays up for the whole suspend call: the blur and
                                // overlay appear before onSubscribe starts and clear only after it
                                // returns.
                                isBlurred.value = true
                                onSubscribe()
                                isBlurred.value = false
                            }
                        }
                    )

                    // The 54 dp minimum height keeps this slot's space even when neither animated
                    // child is visible. The terms view below does not jump as the pricing fades in
                    // or out.
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minHeight = 54.dp),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        // Loading Indicator for paywall
                        androidx.compose.animation.AnimatedVisibility(
                            visible = isPricesLoading.value,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                        }

                        // main price block
                        androidx.compose.animation.AnimatedVisibility(
                            visible = showSubscriptionPricing.value,
                            enter = fadeIn(),
                            exit = fadeOut()
                        ) {
                            // A null product shows nothing, even when showSubscriptionPricing is
                            // true.
                            paywallState.value?.let { product: PaywallProduct ->
                                OnboardingSubscriptionWoodenPriceView(
                                    paywallState = product,
                                )
                            }
                        }
                    }

                    // Restore follows the same sequence as subscribe: raise the blur flag, await
                    // the callback, then clear the flag.
                    SubscriptionTermsView(onClickRestore = {
                        coroutineScope.launch {
                            isBlurred.value = true
                            onRestoreSubscription()
                            isBlurred.value = false
                        }
                    })
                }

                // Close button block
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(PaddingValues(top = 8.dp, end = 8.dp)),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The modifiers apply in order: 10 dp outer padding, a 25 dp box, then 5 dp
                    // inner padding. The clickable area and the drawn icon are the inner 15 by 15
                    // dp, inside a 45 dp footprint.
                    Icon(
                        modifier = Modifier
                            .padding(10.dp)
                            .size(25.dp, 25.dp)
                            .padding(5.dp)
                            .clickable(onClick = onClose),
                        painter = painterResource(id = R.drawable.crown_paywall_close),
                        contentDescription = "",
                        tint = Color.White
                    )
                }

            }
        }

        // ProgressBar
        MainProgressBox(visible = isBlurred.value, isDarkMode = false)
    }
}



/**
 * Lays out four bullet items in a two-by-two grid of rows. Each item is a gradient dot followed by
 * a capitalized, localized label in the subscription text colour at 89 percent alpha.
 */
@Composable
internal fun WoodenFeaturesView() {
    // One list feeds a single brush that is shared by all four dots.
    val gradientColors = listOf(
        Color(0xFFFFD301),  // Bright yellow
        Color(0xFFD49C00)   // Dark gold
    )

    // Apply the vertical gradient
    val gradientBrush = Brush.verticalGradient(colors = gradientColors)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // An empty Box with 3 dp top padding is 3 dp tall. It pushes the dot down so
                    // it sits nearer the text's vertical centre.
                    Box(modifier = Modifier.padding(top = 3.dp))
                    // drawCircle with no radius or centre fills the canvas, giving an 8 dp dot.
                    Canvas(modifier = Modifier
                        .width(8.dp)
                        .height(8.dp)) { drawCircle(brush = gradientBrush) }
                }
                // Sets a fixed 6 dp gap between the dot and its label.
                Box(modifier = Modifier.width(6.dp))
                Text(
                    capitalizeWords(stringResource(R.string.unlimited_documents)),
                    color = subscriptionText.copy(alpha = 0.89f),
                    fontSize = 15.sp,
                    style = TextStyle.Default.copy(fontWeight = FontWeight.Medium),
                )
            }
            // The 6 dp start padding separates the second item from the first in the same row.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.padding(start = 6.dp)
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Box(modifier = Modifier.padding(top = 3.dp))
                    Canvas(modifier = Modifier
                        .width(8.dp)
                        .height(8.dp)) { drawCircle(brush = gradientBrush) }
                }
                Box(modifier = Modifier.width(6.dp))
                Text(
                    capitalizeWords(stringResource(R.string.no_ads_watermarks)),
                    color = subscriptionText.copy(alpha = 0.89f), fontSize = 15.sp,
                    style = TextStyle.Default.copy(fontWeight = FontWeight.Medium),
                )
            }
        }
        // The second row repeats the first row's layout for the other two features.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Box(modifier = Modifier.padding(top = 3.dp))
                    Canvas(modifier = Modifier
                        .width(8.dp)
                        .height(8.dp)) { drawCircle(brush = gradientBrush) }
                }
                Box(modifier = Modifier.width(6.dp))
                Text(
                    capitalizeWords(stringResource(R.string.password_protection)),
                    color = subscriptionText.copy(alpha = 0.89f), fontSize = 15.sp,
                    style = TextStyle.Default.copy(fontWeight = FontWeight.Medium),
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.padding(start = 6.dp)
            ) {
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Box(modifier = Modifier.padding(top = 3.dp))
                    Canvas(modifier = Modifier
                        .width(8.dp)
                        .height(8.dp)) { drawCircle(brush = gradientBrush) }
                }
                Box(modifier = Modifier.width(6.dp))
                Text(
                    capitalizeWords(stringResource(R.string.family_subscription)),
                    color = subscriptionText.copy(alpha = 0.89f), fontSize = 15.sp,
                    style = TextStyle.Default.copy(fontWeight = FontWeight.Medium),
                )
            }
        }
    }
}



/**
 * Renders a 50 dp full-width rounded button. While isLoading is true, it ignores clicks and swaps
 * its label for a spinner.
 */
@Composable
internal fun ContinueButton(
    isLoading: Boolean,
    buttonText: String,
    onClick: () -> Unit
) {
    // The target is a constant, so the colour simply stays accentColor. The 750 ms tween runs only
    // if accentColor itself changes between compositions.
    val animatedBackgroundColor by animateColorAsState(
        targetValue = accentColor,
        animationSpec = tween(
            durationMillis = 750, easing = FastOutSlowInEasing
        ), label = "Animated continue button",
    )

    // The label colour animates in the same way, toward a constant white.
    val animatedContentColor by animateColorAsState(
        targetValue = Color.White,
        animationSpec = tween(
            durationMillis = 750, easing = FastOutSlowInEasing
        ), label = "Animated continue button"
    )

    Box(modifier = Modifier.padding(PaddingValues(start = 0.dp, end = 0.dp, bottom = 0.dp))) {
        // Clicks are disabled for the whole 50 dp box while loading, so repeated taps during a
        // price load do nothing.
        Box(modifier = Modifier.clickable(enabled = !isLoading, onClick = onClick)) {
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .drawBehind {
                        // The rounded background is drawn behind the content, across the full box
                        // size. The 8 dp radius is converted to pixels using the draw scope's
                        // density.
                        drawRoundRect(
                            color = animatedBackgroundColor,
                            cornerRadius = CornerRadius(8.dp.toPx())
                        )
                    },
                contentAlignment = Alignment.Center
            ) {
                // The 22 dp spinner replaces the text, not overlays it, so the label is hidden for
                // the whole loading period.
                if (isLoading) {
                    CircularProgressIndicator(
                        Modifier
                            .width(22.dp)
                            .height(22.dp),
                        color = Color.White,
                        strokeWidth = 2.2.dp,
                        strokeCap = StrokeCap.Round
                    )
                } else {
                    // The label is limited to one line and ends with an ellipsis when too long.
                    // The 4 dp bottom padding nudges it slightly above centre.
                    Text(
                        text = buttonText,
                        modifier = Modifier.padding(bottom = 4.dp),
                        color = animatedContentColor,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}


/**
 * The parameter is never read, so even a non-null product adds nothing to the price area. Only the
 * 54 dp reserved slot remains visible there.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun OnboardingSubscriptionWoodenPriceView(paywallState: PaywallProduct) {
    // Renders nothing in this layout.
}


/**
 * Previews the layout on a Pixel 5 profile with the English locale.
 */
@Preview(showBackground = true,  device = "id:pixel_5", locale = "en")
@Composable
fun PaywallScreenPreview() {
    // Constant states give a ready button with pricing hidden and no product. Because the
    // callbacks are empty, a tap raises and then immediately clears the blur flag.
    PaywallDefaultLayout(
        modifier = Modifier,
        isPricesLoading = mutableStateOf(false),
        paywallState = mutableStateOf(null),
        showSubscriptionPricing = mutableStateOf(false),
        reloadPrices = {},
        onSubscribe = {},
        onRestoreSubscription = {},
        onClose = {},
    )
}
