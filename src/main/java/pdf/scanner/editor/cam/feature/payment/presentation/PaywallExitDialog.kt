/*
 * Shows a modal offer dialog that lists, in a two-column grid, icon-and-label pairs passed by the
 * caller, followed by an offer button and a text button. Each entry's key is a drawable resource
 * id and its value is a string resource id, both resolved in PaywallDetailsItem. The offer button
 * and the system dismiss request both call onDismiss, and only the text button calls onContinue.
 * Tapping outside the card does not close it.
 */
package pdf.scanner.editor.cam.feature.payment.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.feature.payment.R

/**
 * A null details hides the grid entirely, while an empty list still places an empty grid with its
 * 15dp padding between the texts and the buttons.
 */
@Composable
fun PaywallExitDialog(
    details: List<Map.Entry<Int, Int>>?,
    onContinue: () -> Unit,
    onDismiss: () -> Unit
) {
    // Because usePlatformDefaultWidth is false, the platform's default dialog width does not
    // apply, so the Column's own padding and minimum size decide how wide the card is.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnClickOutside = false,
            securePolicy = SecureFlagPolicy.Inherit,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        )
    ) {


        // Padding comes before background, so a 10dp transparent margin surrounds the white
        // rounded card. The card is at least 320 by 345 dp, and SpaceEvenly only spreads out the
        // children when that minimum height is more than they need.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .defaultMinSize(minWidth = 320.dp, minHeight = 345.dp)
                .background(Color.White, RoundedCornerShape(16.dp)),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceEvenly,
        ) {
            Text(
                text = stringResource(R.string.paywall_exit_title), color = Color.Black,
                modifier = Modifier, fontSize = 20.sp
            )
            Text(
                text = stringResource(R.string.paywall_exit_details), color = Color.Black,
                modifier = Modifier.padding(horizontal = 20.dp),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            details?.let {

                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(15.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Item keys are the icon resource ids, so every entry needs a different icon.
                    // Lazy grids reject a key that appears twice, and would throw if two benefits
                    // shared one drawable. With five entries, the grid fills three rows of two,
                    // and the last row has one item.
                    itemsIndexed(
                        items = details,
                        key = { index, page ->
                            page.key
                        }
                    )
                    { index, page ->
                        PaywallDetailsItem(
                            modifier = Modifier.padding(3.dp),
                            page.key,
                            page.value
                        )
                    }
                }
            }


            // The offer button calls onDismiss, the same callback as the dialog's dismiss request,
            // so it closes the dialog without choosing the limited path.
            Button(
                modifier = Modifier
                    .padding(horizontal = 20.dp, vertical = 5.dp)
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(10.dp),
                elevation = ButtonDefaults.buttonElevation(5.dp),
                onClick = onDismiss
            ) {
                Text(
                    text = stringResource(R.string.upto_60_off_on_aweekly_plan), color = Color.White,
                    modifier = Modifier
                        .padding(vertical = 3.dp)
                        .fillMaxWidth(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }

            // Leaving with the limited version is the dialog's continue; the offer button above
            // only dismisses it, back to the paywall.
            TextButton(
                modifier = Modifier,
                onClick = onContinue
            ) {
                Text(
                    text = stringResource(R.string.continue_with_limited_version), color = Color.Black,
                    modifier = Modifier,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }


    }
}

/**
 * icon is passed to painterResource as a drawable id and text to stringResource as a string id, so
 * both must be valid resource ids or resolving them fails.
 */
@Composable
private fun PaywallDetailsItem(modifier: Modifier, icon: Int, text: Int) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified as the tint draws the drawable in its own colours instead of tinting
        // it with the content colour.
        Icon(
            modifier = Modifier
                .padding(start = 10.dp)
                .size(35.dp),
            painter = painterResource(id = icon),
            contentDescription = "",
            tint = Color.Unspecified
        )

        // With includeFontPadding turned off, the label has no extra top and bottom font padding,
        // so its glyphs centre more evenly against the 35dp icon in the vertically centred Row.
        Text(
            modifier = Modifier
                .padding(start = 10.dp),
            text = stringResource(text),
            color = mainTextColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            style = TextStyle(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            )
        )
    }
}
