/*
 * Draws one 28dp-high row of three small centred labels: terms of use, restore purchases and
 * privacy policy. The two outer labels are underlined and open fixed web addresses through the
 * context's openWebLink. The middle label only passes taps to the caller's onClickRestore. All
 * three labels share one colour, which defaults to subscriptionText at 40% opacity.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elrono.show.repository.util.capitalizeWords
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.core.ui.theme.subscriptionText
import pdf.scanner.editor.cam.feature.payment.R

private const val URL_TERMS_OF_USE = "https://docs-app.example/termsofuse"
private const val URL_PRIVACY_POLICY = "https://docs-app.example/privacy"

@Composable
fun SubscriptionTermsView(
	modifier: Modifier = Modifier,
	color: Color = subscriptionText.copy(alpha = 0.4f),
	onClickRestore: () -> Unit,
) {
	// The context is captured during composition so the click lambdas can open links with it
	// later.
	val context = LocalContext.current
	// SpaceAround gives each label equal space on both sides, spreading the three across the full
	// width.
	Row(
		modifier = modifier
			.fillMaxWidth()
			.height(28.dp),
		horizontalArrangement = Arrangement.SpaceAround,
		verticalAlignment = Alignment.CenterVertically,
	) {
		// The label text is a string resource passed through capitalizeWords.
		Text(
			modifier = Modifier.clickable {
				context.openWebLink(URL_TERMS_OF_USE)
			},
			text = stringResource(R.string.terms_of_use).capitalizeWords(),
			fontSize = 10.sp,
			color = color,
			textAlign = TextAlign.Center,
			textDecoration = TextDecoration.combine(
				listOf(TextDecoration.Underline)
			)
		)
		// This label has no underline and no link; tapping it only calls onClickRestore.
		Text(
			modifier = Modifier.clickable {
				onClickRestore()
			},
			text = stringResource(R.string.restore_purchases),
			fontSize = 10.sp,
			color = color,
			textAlign = TextAlign.Center,
		)
		Text(
			modifier = Modifier.clickable {
				context.openWebLink(URL_PRIVACY_POLICY)
			},
			text = stringResource(R.string.privacy_policy).capitalizeWords(),
			fontSize = 10.sp,
			color = color,
			textAlign = TextAlign.Center,
			textDecoration = TextDecoration.combine(
				listOf(TextDecoration.Underline)
			)
		)
	}
}

/**
 * The preview draws the row on black so the translucent default colour stays visible.
 */
@Composable
@Preview
fun SubscriptionTermsViewPreview() {
	SubscriptionTermsView(
		modifier = Modifier
			.background(Color.Black),
		onClickRestore = {},
	)
}
