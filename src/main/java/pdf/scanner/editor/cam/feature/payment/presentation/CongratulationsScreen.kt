/*
 * Shows a full-screen confirmation after premium is activated, layering a width-filling image, a
 * bottom-aligned column of texts and a button, and a corner close button inside one white Box. The
 * caller's onShown runs when the screen enters composition, and both the continue button and the
 * close button call the same onClose, so the caller cannot tell them apart. The screen sets no
 * size of its own and relies on the modifier passed in.
 */
package pdf.scanner.editor.cam.feature.payment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bumptech.glide.integration.compose.GlideImage

import pdf.scanner.editor.cam.core.ui.components.CircleCloseButton
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.payment.R

@Composable
fun CongratulationsScreen(
    modifier: Modifier,
    onShown: () -> Unit,
    onClose: () -> Unit
) {
    // Keying the effect on the constant true means recomposition never relaunches it, so onShown
    // runs once each time the screen enters composition rather than on every redraw.
    LaunchedEffect(true) { onShown() }
    // Box draws its children in declaration order, so the image sits at the back, the gradient
    // column covers it, and the close button, declared last, draws on top and gets touches first.
    Box(modifier = modifier.background(color = Color.White)) {
        // FillWidth scales the image to the Box width while keeping its aspect ratio, and the bare
        // Modifier leaves its height to follow from that scaling.
        GlideImage(
            model = pdf.scanner.editor.cam.feature.payment.R.drawable.paywall_final_img,
            contentDescription = "",
            contentScale = ContentScale.FillWidth,
            modifier = Modifier
        )
        // The gradient is transparent over the top 30% of the height and reaches opaque white at
        // 60%, so the image shows at the top while the bottom-aligned text sits on plain white.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.3f to Color.Transparent,
                        0.6f to Color.White
                    )
                )
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The padding is applied after size, so the 60dp box keeps its size but the crown
            // draws in a 50 by 60dp area, shifted away from the end edge.
            Icon(
                painter = painterResource(id = R.drawable.ic_crown),
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp)
                    .padding(end = 10.dp),
                tint = Color.Black
            )
            Text(
                text = stringResource(id = R.string.premium_congrat),
                fontSize = 35.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(id = R.string.premium_activated),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 35.sp,
                fontWeight = FontWeight.Bold

            )

            Text(
                text = stringResource(id = R.string.premium_benefits),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 10.dp)
            )

            // The 55dp bottom padding is the only gap between the button and the bottom edge,
            // because the column is arranged from the bottom.
            MainRoundedCornerButton(
                modifier = Modifier
                    .padding(top = 30.dp, bottom = 55.dp)
                    .fillMaxWidth(),
                text = stringResource(id = R.string.premium_continue),
                onClick = onClose,
            )
        }

        // The 40dp top and 15dp end padding place this 45dp button inside the top-end corner,
        // above the image.
        CircleCloseButton(
            modifier = Modifier
                .padding(top = 40.dp, end = 15.dp)
                .align(Alignment.TopEnd),
            backgroundColor = Color.White,
            tint = Color.Transparent,
            size = 45.dp,
            onClose = onClose
        )
    }
}

@Preview
@Composable
fun CongratulationsScreenPreview() {
    MainTheme {
        // The preview supplies fillMaxSize itself, because the screen only adds a background to
        // the modifier it receives and sets no size.
        CongratulationsScreen(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            onShown = {},
            onClose = {}
        )
    }
}
