/*
 * Builds the sign-in screen as one vertical column: a close button, an illustration, a heading,
 * three bullet rows, a Google sign-in button, a labelled divider, a row of alternative sign-in
 * tiles and a privacy-policy link. Every sign-in choice goes through the single onClick callback
 * as an integer id: the Google button sends 90, and each tile sends its own Cell.Item id. The
 * caller tells the choices apart by that id, so a tile whose id is also 90 would look the same as
 * the Google button. Only the image and the privacy text take weights, and they split whatever
 * height the fixed-size children leave.
 */
package pdf.scanner.editor.cam.ui.signin

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.core.ui.components.CircleCloseButton
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.main.components.Cell

@Composable
fun SignInContent(modifier: Modifier, signInItems: Array<Cell.Item>, onClick: (Int) -> Unit, onClose: () -> Unit) {
    Column(
        modifier = modifier
            .padding(start = 17.dp, end = 17.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The context is read here during composition because the clickable lambda below is not
        // composable and cannot read LocalContext itself. Both the image URI and the link handler
        // reuse this value.
        val context = LocalContext.current
        CircleCloseButton(
            modifier = Modifier
                .padding(top = 20.dp)
                .align(Alignment.End),
            backgroundColor = MaterialTheme.colorScheme.onSecondary,
            tint = Color.Transparent,
            onClose = onClose,
            size = 45.dp
        )
        // The drawable is loaded through an android.resource URI made from the package name and
        // the resource id. The negative offset moves only where the image is drawn, so its layout
        // slot stays in place. Weight 1.6 against the privacy text's 0.2 gives it 1.6/1.8 of the
        // spare height: with 360dp spare, the image gets 320dp and the text gets 40dp.
        GlideImage(
            model = Uri.parse("android.resource://${context.applicationContext.packageName}/${R.drawable.sign_up_bg}"),
            contentDescription = "",
            modifier = Modifier
                .offset(y = (-30).dp)
                .padding(start = 55.dp, end = 55.dp)
                .weight(1.6f),
            contentScale = ContentScale.FillWidth,
        )

        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 22.dp),
            text = stringResource(R.string.sign_up_will_give_you),
            color = MaterialTheme.colorScheme.onSecondary,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            fontSize = 24.sp,
        )

		// The three benefit rows are fixed and always shown in this order.
		DetailsComponent(textId = R.string.store_your_documentation_in_cloud)
		DetailsComponent(textId = R.string.personal_account_with_10_gb)
		DetailsComponent(textId = R.string.premium_support)


		MainRoundedCornerButton(
			modifier = Modifier
				.fillMaxWidth()
				.padding(top = 30.dp, bottom = 5.dp),
			// Google sign-in is reported through onClick with id 90
			onClick = { onClick.invoke(90) },
			text = stringResource(R.string.sign_in_with_google)
		)

        // The divider separates the Google button from the alternative providers in the row below.
        ButtonsDivider(
            Modifier.padding(top = 20.dp)
        )

		// Tile clicks are passed straight to the same onClick the Google button uses.
		ActionsContentRow(
			modifier = Modifier.align(Alignment.CenterHorizontally),
			items = signInItems,
			onClick = onClick
		)

        // The clickable modifier comes before the weight, so the whole weighted slot responds to
        // taps. wrapContentHeight(Alignment.Bottom) then pins the text to the bottom of that slot,
        // which keeps it at the foot of the screen.
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .clickable {
                    openWebLink(context, "https://app-site.example/privacy")
                }
                .weight(0.2f)
                .wrapContentHeight(Alignment.Bottom),
            text = stringResource(R.string.privacy_policy),
            color = MaterialTheme.colorScheme.onSecondary,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            textDecoration = TextDecoration.Underline,
            fontSize = 12.sp,
        )
    }
}

/**
 * Draws one bullet line: a 13dp filled circle followed by a string resource.
 */
@Composable
private fun DetailsComponent(modifier: Modifier = Modifier, textId: Int) {
    // Top alignment keeps the bullet beside the first line when the text wraps onto several lines.
    Row(
        modifier = modifier.padding(start = 8.dp, top = 5.dp, end = 8.dp, bottom = 5.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 5dp top padding lowers the 13dp bullet to sit level with the first line of the 16sp
        // text.
        Icon(
            imageVector = Icons.Filled.Circle,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 5.dp)
                .size(13.dp),
            tint = MaterialTheme.colorScheme.primary
        )
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = stringResource(textId),
            color = MaterialTheme.colorScheme.onSecondary,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            fontSize = 16.sp,
        )
    }
}

/**
 * Draws a full-width line with a caption centred over it.
 */
@Composable
private fun ButtonsDivider(modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // The Box stacks its children in order, so the divider is drawn first and the text sits on
        // top of it.
        HorizontalDivider(
            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
        )
        // The text's background, in the screen background colour, hides the line behind the
        // caption. The 15dp side padding widens that gap on each side.
        Text(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .padding(start = 15.dp, end = 15.dp),
            text = stringResource(R.string.sign_up_more),
            color = MaterialTheme.colorScheme.onSecondary,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            fontSize = 14.sp,
        )
    }
}

/**
 * Shows one square tile per item in a horizontally scrolling row. Tapping a tile reports that
 * item's id.
 */
@Composable
fun ActionsContentRow(
    modifier: Modifier = Modifier,
    items: Array<Cell.Item>,
    onClick: (Int) -> Unit
) {
    LazyRow(modifier = modifier) {
        // Item ids are used as LazyRow keys, and Compose requires those keys to be unique. An
        // array with duplicate ids therefore fails at layout time.
        items(items, key = { item -> item.id }) { item ->
            Box(
                modifier = Modifier
                    .size(90.dp, 90.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .clickable {
                        onClick.invoke(item.id)
                    },
                contentAlignment = Alignment.Center
            ) {
                // One shape is shared by the shadow and the background so that their outlines
                // match.
                val shape = RoundedCornerShape(5.dp)
                // The padding is applied last, so it insets only the painted icon: a 62dp box
                // minus 15dp on each side leaves a 32dp icon on the coloured rounded background.
                Image(
                    modifier = Modifier
                        .shadow(
                            1.dp,
                            shape = shape,
                            ambientColor = Color.LightGray
                        )
                        .size(62.dp)
                        .background(
                            MaterialTheme.colorScheme.onPrimaryContainer,
                            shape,
                        )
                        .padding(15.dp),
                    painter = painterResource(item.drawableId),
                    contentDescription = null
                )
            }
        }
    }
}

@Preview
@Composable
fun SignInScreenPreview() {
	MainTheme {
	}
}
