/*
 * Renders an onboarding screen: a full-screen background image with content stacked at the bottom.
 * The content is a centered headline, three feature rows that each pair an icon with a label, and
 * a continue button. The button is the screen's only exit and hands control back through the
 * goNext callback. The composable holds no state of its own, and every string is read from
 * resources when it composes.
 */
package pdf.scanner.editor.cam.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elrono.show.repository.util.capitalizeWords

import pdf.scanner.editor.cam.R

/**
 * The caller supplies goNext, which runs only when the continue button is tapped. Navigation to
 * the next page is left entirely to the caller.
 */
@Composable
fun OnboardingThirdPageView(goNext: () -> Unit) {
    // A Box draws its children in order, so the background image is drawn first and the column is
    // drawn over it.
    Box(modifier = Modifier.fillMaxSize()) {
        OnboardingBackgroundImage(Modifier.fillMaxSize(), R.drawable.new_onboarding_third)
        // The system-bar and keyboard insets are applied before the 16dp horizontal padding, so
        // content avoids the status bar, navigation bar and keyboard. Arrangement.Bottom pushes
        // all children to the lower edge, which leaves the upper part of the background uncovered.
        Column(
            Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .imePadding()
                .padding(PaddingValues(horizontal = 16.dp)), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The headline is the only centered text on the screen. The resource string goes
            // through capitalizeWords before it is shown.
            Text(
                text = capitalizeWords(stringResource(R.string.label_scan_and_edit_on_go)),
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.White,
                textAlign = TextAlign.Center
            )
            // An empty Box with a fixed height acts as a 16dp vertical spacer. The same pattern
            // separates every block below.
            Box(modifier = Modifier.height(16.dp))
            // The outer column centers this inner column as a whole. Its own Start alignment keeps
            // the three rows' icons lined up on a shared left edge.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Each feature row has a fixed height of 52dp, and the icon and text are centered
                // vertically within it.
                Row(
                    modifier = Modifier
                        .height(52.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The content description joins the same two strings shown in the text,
                    // separated by a space, so a screen reader announces the same phrase the user
                    // sees.
                    Image(
                        painter = painterResource(id = R.drawable.ic_multipage_scan),
                        contentDescription = stringResource(R.string.label_multipage) + " " + stringResource(R.string.label_scan)
                    )

                    // The label is built from two styled spans: the first word is bold and the
                    // second is normal weight, both white at 15sp. The 16dp start padding
                    // separates the text from the icon.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(stringResource(R.string.label_multipage))
                            }
                            // The separating space is appended outside both styled spans, so it
                            // takes the Text's default style rather than either span's.
                            append(" ")
                            withStyle(
                                style = SpanStyle(
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(stringResource(R.string.label_scan))
                            }
                        },
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
                Box(modifier = Modifier.height(16.dp))

                // The second row repeats the first row's structure, pairing a bold first string
                // with a normal-weight second string.
                Row(
                    modifier = Modifier
                        .height(52.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_convenient_editor),
                        contentDescription = stringResource(R.string.label_convenient) + " " + stringResource(R.string.label_editor)
                    )

                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(stringResource(R.string.label_convenient))
                            }
                            append(" ")
                            withStyle(
                                style = SpanStyle(
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            ) {
                                append(stringResource(R.string.label_editor))
                            }
                        },
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
                Box(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier
                        .height(52.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The third row uses a single string, both as the icon's description and as
                    // the visible label.
                    Image(
                        painter = painterResource(id = R.drawable.ic_file_compressor),
                        contentDescription = stringResource(R.string.label_filecompressor)
                    )

                    // This row has only one span, so the whole label is bold and there is no
                    // normal-weight part.
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            ) {
                                append(stringResource(R.string.label_filecompressor))
                            }
                        },
                        modifier = Modifier.padding(start = 16.dp)
                    )
                }
            }
            // This spacer sits below the last feature row, above the continue button.
            Box(modifier = Modifier.height(16.dp))
            // The click handler only forwards to goNext and does nothing else.
            OnboardingContinueButton(buttonText = stringResource(R.string.button_continue), onClick = {
                goNext()
            })
        }
    }
}
