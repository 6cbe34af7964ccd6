/*
 * Composables for the barcode result screen that lay out a scanned bitmap or product photo,
 * labelled values with tappable links, a details toggle, offer rows, an action button and a
 * shadowed card that wraps other content. They hold no state of their own. Callers pass in the
 * text, images, the expanded flag and the callbacks. Link taps go from ClickableText through urlAt
 * to the caller's onClickLink, and toggle and button presses go straight to the given lambdas.
 * Styling, fonts and the linkified text are rebuilt on each recomposition because nothing is
 * remembered.
 */
package pdf.scanner.editor.cam.barcode.presentation.components

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.GlideImage
import pdf.scanner.editor.cam.barcode.R
import pdf.scanner.editor.cam.barcode.domain.Cell
import pdf.scanner.editor.cam.core.ui.extension.linkify
import pdf.scanner.editor.cam.core.ui.extension.urlAt
import pdf.scanner.editor.cam.core.ui.theme.hintColor

/**
 * Shows the scanned bitmap as a square with 25dp rounded corners, fading in or out as its
 * isRecycled flag changes. Bitmap.isRecycled is not Compose state, so a change to it only shows up
 * when something else recomposes this function.
 */
@Composable
fun BarcodeScannedImage(
    modifier: Modifier = Modifier,
    bitmap: Bitmap
) {
    // One shape is used for both background and clip, so the fill behind the image and the clipped
    // image share the same corners.
    val shape = RoundedCornerShape(25.dp)
    AnimatedVisibility(
        visible = !bitmap.isRecycled,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The content lambda keeps composing while the exit fade runs. Android throws when it
        // draws a recycled bitmap, so this second check drops the Image as soon as the bitmap is
        // recycled.
        if (!bitmap.isRecycled) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = modifier
                    .aspectRatio(1f)
                    .background(
                        MaterialTheme.colorScheme.onPrimaryContainer,
                        shape
                    )
                    .clip(shape)
            )
        }
    }

}

/**
 * Loads the product photo from url through Glide at full width with 25dp rounded corners. An empty
 * url hides it with a fade. The url itself serves as the content description.
 */
@Composable
fun BarcodeProductImage(
    modifier: Modifier = Modifier,
    url: String
) {
    val shape = RoundedCornerShape(25.dp)
    AnimatedVisibility(
        visible = url.isNotEmpty(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        GlideImage(
            model = url,
            contentDescription = url,
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.onPrimaryContainer, shape)
                .clip(shape)
        )
    }
}

/**
 * Stacks a small 13sp hint label above its value. The value is drawn by BarcodeText, so links
 * inside it can be tapped.
 */
@Composable
fun BarcodeDetails(
    modifier: Modifier = Modifier,
    hint: String,
    text: String,
    onClickLink: (String) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = hint,
            color = hintColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
        )
        BarcodeText(text = text, onClickLink = onClickLink)
    }
}

@Composable
fun BarcodeText(
    modifier: Modifier = Modifier,
    text: String,
    onClickLink: (String) -> Unit
) {
    // linkify turns the plain text into annotated text whose link parts carry the primary color
    // and an underline. Because it is not remembered, it is recomputed on every recomposition.
    val textAnnotated = text.linkify(
        linkStyle = SpanStyle(
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline
        )
    )
    // ClickableText reports only the character offset of a tap. That offset and onClickLink are
    // handed to urlAt together with the same annotated text that was displayed.
    ClickableText(
        text = textAnnotated,
        modifier = modifier,
        style = TextStyle(
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily(Font(R.font.roboto_medium)),
            platformStyle = PlatformTextStyle(
                includeFontPadding = false
            ),
        ),
        onClick = {
            textAnnotated.urlAt(it, onClickLink)
        }
    )
}

/**
 * Plain 16sp hint text. Turning off includeFontPadding drops the extra padding Android adds above
 * and below the glyphs, so the text lines up tightly with its neighbours.
 */
@Composable
fun BarcodeHint(
    modifier: Modifier = Modifier,
    hint: String
) {
    Text(
        text = hint,
        modifier = modifier,
        color = hintColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily(Font(R.font.roboto_regular)),
        style = TextStyle(
            platformStyle = PlatformTextStyle(
                includeFontPadding = false,
            ),
        )
    )
}

/**
 * Semibold 16sp title. No color is set, so it takes the current content color from the surrounding
 * theme.
 */
@Composable
fun BarcodeHeader(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        text = text,
        modifier = modifier,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = FontFamily(Font(R.font.roboto_medium)),
    )
}

/**
 * Uses the same linkify and urlAt flow as BarcodeText. The difference is that text outside links
 * is drawn in the hint color with regular weight, while the links themselves stay primary and
 * underlined.
 */
@Composable
fun BarcodeLink(
    modifier: Modifier = Modifier,
    text: String,
    onClickLink: (String) -> Unit
) {
    val textAnnotated = text.linkify(
        linkStyle = SpanStyle(
            color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline
        )
    )
    ClickableText(
        text = textAnnotated,
        modifier = modifier,
        style = TextStyle(
            color = hintColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            platformStyle = PlatformTextStyle(
                includeFontPadding = false
            ),
        ),
        onClick = {
            textAnnotated.urlAt(it, onClickLink)
        }
    )
}

/**
 * Stateless expand and collapse control. A tap calls onExpandableChange with the negation of
 * expanded, and the new value only appears once the caller passes it back in.
 */
@Composable
fun BarcodeToggleButton(
    modifier: Modifier,
    expanded: Boolean,
    onExpandableChange: (Boolean) -> Unit
) {
    // The first padding sits outside the touch area as a margin. The second sits inside
    // toggleable, so the tap target reaches 5dp past the text and icon on each side. Role.Checkbox
    // makes accessibility services announce it as a checked or unchecked item.
    Row(
        modifier = modifier
            .padding(5.dp)
            .toggleable(expanded, role = Role.Checkbox, onValueChange = onExpandableChange)
            .padding(5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When expanded, the label shows the hide string in the hint color with an up arrow. When
        // collapsed, it shows the open string in the primary color with a down arrow.
        Text(
            text = stringResource(
                if (expanded) R.string.qr_result_hide_details
                else R.string.qr_result_open_details
            ),
            color = if (expanded) hintColor else MaterialTheme.colorScheme.primary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            style = TextStyle(
                platformStyle = PlatformTextStyle(includeFontPadding = false)
            )
        )
        Icon(
            imageVector = if (expanded) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown,
            contentDescription = "",
            tint = if (expanded) hintColor else MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * A row with a title and an optional description on the left and an optional action label on the
 * right. It has no click handling of its own.
 */
@Composable
fun BarcodeOffer(
    modifier: Modifier = Modifier,
    title: String,
    description: String?,
    actionText: String?
) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all width left over after the action label, so the
        // action text keeps its natural width and stays at the end of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSecondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    ),
                ),
            )
            // Both null and empty descriptions are skipped, so no blank line takes up space under
            // the title.
            if (!description.isNullOrEmpty()) {
                Text(
                    text = description,
                    color = hintColor,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                )
            }
        }
        // As with the description, a null or empty action text leaves the title column alone in
        // the row.
        if (!actionText.isNullOrEmpty()) {
            Text(
                text = actionText,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                style = TextStyle(
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    ),
                ),
            )
        }
    }
}

/**
 * Draws nothing when action is null, so callers can pass an optional action without checking it
 * first.
 */
@Composable
fun BarcodeActionButton(modifier: Modifier, action: Cell.ActionClick?, onClick: () -> Unit) {
    if (action == null)
        return
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp)
    ) {
        // Color.Unspecified as the tint keeps the drawable's own colors instead of tinting it with
        // the button's content color.
        Icon(
            painter = painterResource(action.drawableId),
            contentDescription = "",
            modifier = Modifier
                .padding(start = 10.dp)
                .size(25.dp),
            tint = Color.Unspecified
        )
        // The font comes from the core ui module's R, not from the barcode module's R used
        // elsewhere in this file.
        Text(
            text = stringResource(action.textId),
            modifier = Modifier
                .padding(start = 10.dp)
                .align(Alignment.CenterVertically),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = FontFamily(Font(pdf.scanner.editor.cam.core.ui.R.font.roboto_medium)),
        )
    }
}

/**
 * The outer Box takes the caller's modifier for size and placement. The inner Box fills that width
 * and draws a 1dp shadow and a rounded 10dp background, and content is laid out in its BoxScope.
 */
@Composable
fun BarcodeCard(
    modifier: Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(modifier = modifier) {
        // shadow comes before background so that both use the same rounded shape. With a non-zero
        // elevation, Modifier.shadow also clips the content to that shape by default.
        Box(
            modifier = Modifier
                .shadow(
                    elevation = 1.dp,
                    shape = RoundedCornerShape(10.dp),
                    ambientColor = Color.LightGray
                )
                .fillMaxWidth()
                .background(
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    shape = RoundedCornerShape(10.dp)
                ),
            content = content
        )
    }
}
