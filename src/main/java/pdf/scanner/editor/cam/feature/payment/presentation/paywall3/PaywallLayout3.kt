/*
 * Builds a paywall screen in Compose from a PaywallState3 snapshot: an image pager with page dots
 * and a close button, a header, an icon-and-text feature list, a pulsing continue button, an offer
 * line, an explanation with one tappable link, and the subscription terms. PaywallLayout3 reads
 * each state field and hands it to a small composable, and most of these draw only a Spacer when
 * their value is null. onRefresh runs once when the layout enters composition. While a purchase is
 * in progress the column blurs and a progress overlay shows, and while data loads the button shows
 * a spinner and ignores taps. Screens shorter than 760dp get different button padding and a
 * different image aspect ratio.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.paywall3

import android.net.Uri
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.core.ui.components.AutoScroll
import pdf.scanner.editor.cam.core.ui.components.CircleCloseButton
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.theme.accentColor
import pdf.scanner.editor.cam.core.ui.theme.hintColor
import pdf.scanner.editor.cam.core.ui.theme.hintLightColor
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.feature.payment.R
import pdf.scanner.editor.cam.feature.payment.presentation.base.SubscriptionTermsView

/**
 * Each read of state.value inside this body subscribes it to the state, so any new PaywallState3
 * recomposes the whole layout; the callbacks are invoked with no arguments.
 */
@Composable
fun PaywallLayout3(
    modifier: Modifier,
    state: State<PaywallState3>,
    onRefresh: MainCallback,
    onSubscribe: MainCallback,
    onRestoreSubscription: MainCallback,
    onClose: MainCallback
) {
    // Eases between 0dp and 7dp whenever isPurchaseInProgress flips, so the screen fades into and
    // out of the blur instead of jumping.
    val blurLevel: Dp by animateDpAsState(
        targetValue = if (state.value.isPurchaseInProgress) 7.dp else 0.dp,
        label = "Blur level animation"
    )

    // The 760dp threshold is applied both here and in PaywallPager, so a short screen changes the
    // button spacing and the image shape together.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // The Unit key means the refresh fires once per entry into composition, not on each
    // recomposition; if the layout leaves and later returns, it fires again.
    LaunchedEffect(Unit) {
        onRefresh()
    }

    // The blur is the last modifier, so it softens everything drawn in the column, including the
    // gradient. The two weighted spacers below take the leftover height, so SpaceBetween has
    // nothing left to spread.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(Color(0xFFD9F0FF), Color.White)))
            .systemBarsPadding()
            .imePadding()
            .blur(blurLevel),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {

        // When images is null the pager emits nothing, and the header moves up to the top of the
        // column.
        PaywallPager(
            drawables = state.value.images,
            onClose = onClose
        )

        PaywallHeader(
            modifier = Modifier.padding(
                start = 30.dp,
                top = 5.dp,
                end = 30.dp
            ),
            string = state.value.header
        )

        PaywallDetails(
            modifier = Modifier.padding(
                top = 7.dp
            ),
            map = state.value.details
        )

        val isLoading = state.value.isDataLoading

        // A 700dp-tall screen gets 25dp of top padding and an 800dp one gets 10dp. With no action,
        // orEmpty gives an empty label, but the button still draws.
        PaywallContinueButton(
            modifier = Modifier.padding(
                top = if (screenHeight < 760.dp) 25.dp else 10.dp,
                start = 30.dp,
                end = 30.dp
            ), isLoading = isLoading,
            buttonText = state.value.action?.text.orEmpty(),
            onClick = onSubscribe
        )

        // This spacer and the one below the offer have equal weights, so the spare height splits
        // evenly above and below the offer text.
        Spacer(
            modifier = Modifier.weight(1f)
        )

        PaywallOffer(
            modifier = Modifier.padding(
                top = 7.dp,
                start = 30.dp,
                end = 30.dp
            ),
            string = state.value.offer
        )

        Spacer(
            modifier = Modifier.weight(1f)
        )

        PaywallExplanation(
            modifier = Modifier.padding(top = 7.dp, start = 30.dp, end = 30.dp),
            string = state.value.explanation
        )

        SubscriptionTermsView(
            color = hintLightColor,
            onClickRestore = onRestoreSubscription
        )
    }

    // It is emitted outside the Column, so the column's blur modifier does not reach the overlay.
    MainProgressBox(
        visible = state.value.isPurchaseInProgress,
        isDarkMode = false
    )
}

/**
 * A null header still produces a Spacer carrying the same modifier, so its 5dp top and 30dp side
 * padding stay reserved.
 */
@Composable
fun PaywallHeader(
    modifier: Modifier,
    string: AnnotatedString?
) {

    if (string == null) Spacer(modifier)
    else {

        Text(
            text = string,
            modifier = modifier.fillMaxWidth(),
            color = mainTextColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            textAlign = TextAlign.Center
        )

    }

}

/**
 * Keys are drawable resource ids and values are string resource ids, one row per entry in the
 * map's iteration order. Because keys are unique, no two rows can share an icon.
 */
@Composable
fun PaywallDetails(
    modifier: Modifier,
    map: Map<Int, Int>?
) {

    // A null map and an empty map both count as empty, and each gets a Spacer.
    val isEmpty = map?.isEmpty() ?: true

    if (isEmpty) Spacer(modifier)
    else {

        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The centered Box places the list as one block in the middle, while the Column keeps
            // the rows left-aligned with each other.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The safe call is needed because the null check lives in isEmpty and does not
                // smart-cast map.
                map?.forEach { item ->
                    PaywallDetailsItem(
                        modifier = Modifier.padding(3.dp),
                        resDraw = item.key,
                        resText = item.value
                    )
                }

            }
        }

    }

}

/**
 * One feature row: a 25dp icon and a 14sp label, each indented 10dp and vertically centered.
 */
@Composable
fun PaywallDetailsItem(
    modifier: Modifier,
    resDraw: Int,
    resText: Int
) {

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Color.Unspecified leaves the drawable's own colors untinted.
        Icon(
            painter = painterResource(id = resDraw),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(25.dp),
            tint = Color.Unspecified
        )

        Text(
            text = stringResource(id = resText),
            modifier = Modifier
                .padding(start = 10.dp)
                .align(Alignment.CenterVertically),
            color = mainTextColor,
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(R.font.roboto_regular))
        )

    }

}

/**
 * Same null rule as the header: a null offer leaves only the padded Spacer.
 */
@Composable
fun PaywallOffer(
    modifier: Modifier,
    string: AnnotatedString?
) {

    if (string == null) Spacer(modifier)
    else {

        Text(
            text = string,
            modifier = modifier.fillMaxWidth(),
            color = mainTextColor,
            fontSize = 20.sp,
            fontWeight = FontWeight(400),
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            textAlign = TextAlign.Center
        )

    }

}

/**
 * Renders the explanation as tappable text with the same null-to-Spacer rule.
 */
@Composable
fun PaywallExplanation(
    modifier: Modifier,
    string: AnnotatedString?
) {

    if (string == null) Spacer(modifier)
    else {

        val context = LocalContext.current

        // On a tap, the character offset selects the string annotations at that position and only
        // the first is examined. Its item must equal one fixed subscriptions URL exactly before it
        // is opened; any other annotation is ignored.
        ClickableText(
            text = string,
            modifier = modifier.fillMaxWidth(),
            style = TextStyle(
                color = hintColor,
                fontSize = 11.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                textAlign = TextAlign.Center,
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        ) { offset ->
            string.getStringAnnotations(offset, offset).firstOrNull()?.let { item ->
                if (item.item == "https://play.google.com/store/account/subscriptions")
                    context.openWebLink(item.item)
            }
        }

    }

}

/**
 * The outer Box owns the padding and the click, an inner Box draws the pulsing background, and the
 * spinner or label sits on top unscaled.
 */
@Composable
fun PaywallContinueButton(
    modifier: Modifier,
    isLoading: Boolean,
    buttonText: String,
    onClick: MainCallback
) {

    // The infinite transition keeps running for as long as the button is composed, whether or not
    // data is loading.
    val inf = rememberInfiniteTransition(label = "infinite transition")
    // Scale goes from 1 to 1.15 over 1234ms and then back. A 300dp-wide bar grows to 345dp, 22.5dp
    // past each side, and the 50dp height grows to 57.5dp.
    val scale by inf.animateFloat(
        initialValue = 1f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1234
            ),
            repeatMode = RepeatMode.Reverse
        ), label = "scale"
    )

    // The target is fixed, so the value stays at accentColor unless accentColor gives a different
    // value on a later composition; the same holds for colorContent below.
    val colorBackground by animateColorAsState(
        targetValue = accentColor,
        animationSpec = tween(
            durationMillis = 850,
            easing = FastOutSlowInEasing
        ),
        label = "Animated continue button"
    )

    val colorContent by animateColorAsState(
        targetValue = Color.White,
        animationSpec = tween(
            durationMillis = 850,
            easing = FastOutSlowInEasing
        ),
        label = "Animated continue button"
    )

    // The padding comes before clickable, so only the area inside the padding reacts to taps, and
    // taps are ignored while isLoading is true.
    Box(
        modifier = modifier.clickable(enabled = !isLoading, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {

        Box(
            modifier = Modifier
                .graphicsLayer {
                    // Scaling in the graphics layer changes only the drawing, not the measured
                    // size, so the pulse never moves neighbouring views.
                    scaleX = scale
                    scaleY = scale
                    // The origin is the center, so the bar grows evenly in all directions.
                    transformOrigin = TransformOrigin(0.5f, 0.5f)
                }
                .height(50.dp)
                .fillMaxWidth()
                .drawBehind {
                    // Drawing inside the scaled layer lets the rounded rectangle pulse with it;
                    // the 8dp radius is converted to pixels on every draw.
                    drawRoundRect(
                        color = colorBackground,
                        cornerRadius = androidx.compose.ui.geometry.CornerRadius(
                            8.dp.toPx(),
                            8.dp.toPx()
                        )
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {}

        // The spinner replaces the label while loading, and the 50dp bar stays the same size.
        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .width(22.dp)
                    .height(22.dp),
                color = Color.White,
                strokeWidth = 2.2.dp,
                strokeCap = StrokeCap.Round
            )
        } else {

            // Capped at one line with an ellipsis, so a long label cannot make the bar taller; the
            // 4dp bottom padding lifts the text slightly.
            Text(
                text = buttonText,
                modifier = Modifier.padding(bottom = 4.dp),
                color = colorContent,
                fontSize = 20.sp,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

        }

    }

}

/**
 * Shows the drawables as swipeable rounded images with a close button over the top-left corner and
 * a row of page dots below.
 */
@Composable
fun PaywallPager(
    modifier: Modifier = Modifier,
    drawables: List<Int>?,
    onClose: MainCallback,
) {

    // A null list returns before any state is remembered, so the pager, the dots and AutoScroll
    // are all skipped.
    if (drawables == null) return

    val pagerState = rememberPagerState { drawables.size }
    val context = LocalContext.current

    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // aspectRatio takes width over height, so on short screens 1.5 makes a 320dp-wide image about
    // 213dp tall instead of 320dp.
    val imagesHeight = if (screenHeight < 760.dp) 1.5f else 1f

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {

            // Two pages on each side are composed off-screen, so their images start loading before
            // the user swipes. Each page loads an android.resource URI built from the app package
            // and the numeric drawable id.
            HorizontalPager(
                state = pagerState,
                beyondViewportPageCount = 2
            ) { pos ->

                GlideImage(
                    model = Uri.parse(
                        "android.resource://${context.applicationContext.packageName}/${
                            drawables[pos]
                        }"
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            top = 5.dp,
                            end = 20.dp
                        )
                        .aspectRatio(imagesHeight)
                        .clip(RoundedCornerShape(15.dp)),
                    contentScale = ContentScale.FillWidth
                )

            }

            // Declared after the pager in the same Box, so it draws over the images; its 20dp
            // start and 5dp top padding match the image padding, aligning it with the image
            // corner.
            CircleCloseButton(
                Modifier
                    .padding(
                        start = 20.dp,
                        top = 5.dp
                    )
                    .align(Alignment.TopStart),
                tint = Color.DarkGray,
                backgroundColor = Color.White.copy(alpha = 0.35f),
                size = 25.dp,
                onClose = onClose
            )

        }


        // One 10dp dot per drawable with 4dp padding around each, which fits the 20dp row height.
        Row(
            modifier = Modifier
                .padding(top = 20.dp)
                .height(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {

            // Reading currentPage here recomposes the dots whenever the page changes; the current
            // page is fully opaque and the others use 30% alpha.
            repeat(drawables.size) { i ->
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(
                            color = if (pagerState.currentPage == i)
                                mainTextColor
                            else mainTextColor.copy(
                                alpha = 0.3f
                            )
                        )
                        .size(10.dp)
                )
            }

        }

    }

    // Shares pagerState with the pager and the dots, so any page change it makes through that
    // state also shows in the dot row.
    AutoScroll(
        delayMillis = 2000,
        durationMillis = 800,
        pagerState = pagerState
    )
}
