/*
 * Builds the first onboarding screen, with a full-screen background image under a headline, a
 * subtitle and a continue button, all stacked at the bottom. OnboardingFirstPageView puts the
 * other two functions together. Its only way out is goNext, which is passed straight to the
 * button's click handler and runs on each tap. The only state is the button's two animated colors.
 */
package pdf.scanner.editor.cam.ui.onboarding

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.elrono.show.repository.util.capitalizeWords
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.accentColor

@Composable
fun OnboardingFirstPageView(goNext: () -> Unit) {
    // Box stacks its children in order, so the image, drawn first, sits beneath the text column.
    Box(modifier = Modifier.Companion.fillMaxSize()) {
        OnboardingBackgroundImage(
            modifier = Modifier.fillMaxSize(),
            drawableRes = R.drawable.new_onboarding_first
        )
        // systemBarsPadding and imePadding keep the text and button clear of the system bars and
        // the keyboard, and Arrangement.Bottom pushes all three children to the lower edge.
        Column(
            modifier = Modifier.Companion
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom
        ) {
            // capitalizeWords is applied only to the headline, so the subtitle shows exactly as
            // written in resources.
            Text(
                text = stringResource(R.string.label_scan_documents).capitalizeWords(),
                modifier = Modifier.Companion.padding(horizontal = 16.dp),
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.height(16.dp))
            // No color is given here, so this text takes the ambient content color rather than the
            // headline's explicit white.
            Text(
                text = stringResource(R.string.label_ai_technologry),
                modifier = Modifier.Companion.padding(horizontal = 16.dp),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
            Box(modifier = Modifier.Companion.height(16.dp))
            OnboardingContinueButton(
                buttonText = stringResource(R.string.button_continue),
                onClick = goNext
            )
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OnboardingBackgroundImage(modifier: Modifier, drawableRes: Int) {
    // ContentScale.Crop fills the whole area while keeping the aspect ratio and cutting off
    // whatever overflows. skipMemoryCache(true) stops Glide from keeping the decoded image in its
    // memory cache, so each load decodes it again.
    GlideImage(
        model = drawableRes,
        contentDescription = "",
        modifier = modifier,
        contentScale = ContentScale.Crop,
        requestBuilderTransform = {
            it.skipMemoryCache(true)
        }
    )
}

@Composable
fun OnboardingContinueButton(buttonText: String, onClick: () -> Unit) {
    val animatedButtonCornerRadius = 8.dp
    // animateColorAsState begins at its target on first composition and animates only when the
    // target changes, so the 750 ms tween runs only if accentColor later differs.
    val animatedButtonBackgroundColor by animateColorAsState(
        targetValue = accentColor,
        animationSpec = tween(
            durationMillis = 750,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        ),
        label = "Animated continue button"
    )
    // The target is the constant Color.White, so this value stays white.
    val animatedButtonTextColor by animateColorAsState(
        targetValue = Color.White,
        animationSpec = tween(
            durationMillis = 750,
            delayMillis = 0,
            easing = FastOutSlowInEasing
        ),
        label = "Animated continue button"
    )

    // The 32 dp bottom padding adds to the column's system bar padding, leaving a gap under the
    // button.
    Box(
        modifier = Modifier.Companion
            .padding(start = 0.dp, end = 0.dp, bottom = 32.dp)
    ) {
        // clickable sits on the box wrapping the whole 50 dp row, so the full button width is the
        // tap target.
        Box(
            modifier = Modifier.Companion
                .clickable(onClick = onClick)
        ) {
            Box(
                modifier = Modifier.Companion
                    .height(50.dp)
                    .fillMaxWidth()
                    .drawBehind {
                        // The animated color is read inside the draw lambda, so a color change
                        // only redraws the rectangle. The 8 dp radius is turned into pixels with
                        // the current density on each draw.
                        drawRoundRect(
                            color = animatedButtonBackgroundColor,
                            cornerRadius = CornerRadius(
                                animatedButtonCornerRadius.toPx(),
                                animatedButtonCornerRadius.toPx()
                            )
                        )
                    },
                contentAlignment = Alignment.Companion.Center
            ) {
                // maxLines = 1 with Ellipsis cuts a long label down to one line, and the 4 dp
                // bottom padding lifts the text slightly inside the centered box.
                Text(
                    text = buttonText,
                    modifier = Modifier.Companion
                        .padding(bottom = 4.dp),
                    color = animatedButtonTextColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Companion.Center,
                    overflow = TextOverflow.Companion.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}
