/*
 * Draws the second onboarding page as a full-screen background image with a bottom-aligned column
 * of title, subtitle and continue button over it. The page holds no state; the button hands
 * control back through the goNext callback.
 */
package pdf.scanner.editor.cam.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elrono.show.repository.util.capitalizeWords

import pdf.scanner.editor.cam.R

@Composable
fun OnboardingSecondPageView(
    goNext: () -> Unit
) {
    // Box stacks its children, so the column is drawn on top of the background image.
    Box(modifier = Modifier.fillMaxSize()) {
        OnboardingBackgroundImage(
            modifier = Modifier.fillMaxSize(),
            drawableRes = R.drawable.new_onboarding_second
        )
        // System bar and keyboard insets keep the text and button clear of them, and
        // Arrangement.Bottom pushes everything to the lower edge.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .padding(PaddingValues(horizontal = 16.dp)),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The localized title passes through capitalizeWords and is drawn in white over the
            // image.
            Text(
                capitalizeWords(stringResource(id = R.string.label_save_and_share)),
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                textAlign = TextAlign.Center,
            )
            // An empty Box of fixed height serves as a 16 dp spacer.
            Box(modifier = Modifier.height(16.dp))
            // No color is given, so the subtitle takes the surrounding default content color.
            Text(
                stringResource(id = R.string.label_share_in_any_formats),
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
            )
            Box(modifier = Modifier.height(16.dp))
            // Tapping the button only calls goNext, so navigation is left to the caller.
            OnboardingContinueButton(
                buttonText = stringResource(id = R.string.button_continue),
            ) { goNext() }
        }
    }
}
