/*
 * Draws a tappable offer banner: a gift icon, a two-line title and details text, and a close
 * button in one rounded, tinted row. Every interaction goes through the single onClick callback,
 * whose Boolean tells the caller which part was tapped.
 */
package pdf.scanner.editor.cam.feature.payment.presentation.offer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.core.ui.components.CircleCloseButton
import pdf.scanner.editor.cam.feature.payment.R

/**
 * The caller gets true when the banner body is tapped and false when the close button is tapped,
 * so one handler must branch on the flag.
 */
@Composable
fun OfferBanner(
    modifier: Modifier,
    onClick: (isOpen: Boolean) -> Unit
) {
    // One shape serves both the background and the clip, so the tint and the click ripple share
    // the same 15 dp corners. The clip comes before clickable, which keeps the ripple inside the
    // rounded outline.
    val shape = RoundedCornerShape(15.dp)

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f),
                shape = shape
            )
            .clip(shape)
            .clickable { onClick.invoke(true) }
    ) {
        Image(
            painter = painterResource(R.drawable.ic_gift),
            contentDescription = "",
            modifier = Modifier
                .padding(10.dp)
                .size(38.dp)
        )
        // weight(1f) gives the text column all the width the icon and close button leave free,
        // which pins the close button to the end of the row.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.weight(1f)
        ) {
            Text(
                text = stringResource(R.string.banner_offer_title, 30),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            Text(
                text = stringResource(R.string.banner_offer_details),
                modifier = Modifier.padding(top = 5.dp),
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
        }
        CircleCloseButton(
            modifier = Modifier.padding(end = 15.dp),
            backgroundColor = MaterialTheme.colorScheme.background.copy(alpha = 0.5f),
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.4f),
            size = 25.dp
        ) {
            // The close button reports false through the same callback that the row uses for true.
            onClick.invoke(false)
        }
    }
}
