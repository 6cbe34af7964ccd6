/*
 * Builds the main screen's top bar: a Material 3 app bar with profile, support and settings
 * actions, and under it an offer banner that animates in and out with offerVisible. Each control
 * turns a click into a MainEvent passed to the caller's onEvent, so the bar keeps no state of its
 * own and the host decides what every event does. The profile action shows the account picture
 * loaded by Glide from accountUrl, or a stock profile icon when that URL is null.
 */
package pdf.scanner.editor.cam.ui.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideSubcomposition
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.ActionImageButton
import pdf.scanner.editor.cam.feature.payment.presentation.offer.OfferBanner
import pdf.scanner.editor.cam.ui.main.MainEvent

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun MainTopAppBar(
    accountUrl: String?,
    onEvent: (MainEvent) -> Unit,
    offerVisible: Boolean,
) {
    // The Column stacks the banner under the app bar, so the banner adds to the bar's height when
    // shown instead of covering it.
    Column(
        modifier = Modifier.fillMaxWidth(),
    ) {
        TopAppBar(
            title = {},
            actions = {
                AccountProfileView(
                    size = 48.dp,
                    accountUrl = accountUrl,
                    onClick = remember(onEvent) {
                        {
                            // Each click lambda is wrapped in remember keyed on onEvent, so the
                            // same instance is reused across recompositions while onEvent stays
                            // the same and rebuilt when the caller passes a new one.
                            onEvent(MainEvent.OpenProfile)
                        }
                    },
                )
                ActionImageButton(
                    size = 48.dp,
                    painter = painterResource(R.drawable.ic_support),
                    onClick = remember(onEvent) {
                        {
                            onEvent(MainEvent.OpenSupport)
                        }
                    },
                )
                ActionImageButton(
                    size = 48.dp,
                    painter = painterResource(R.drawable.ic_setting),
                    onClick = remember(onEvent) {
                        {
                            onEvent(MainEvent.OpenSettings)
                        }
                    },
                )
            },
            modifier = Modifier.shadow(
                elevation = 0.dp,
            ),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ),
        )
        // When offerVisible turns false, the banner animates out and then leaves composition. It
        // animates back in when the flag turns true.
        AnimatedVisibility(visible = offerVisible) {
            // The Boolean that OfferBanner hands to its callback is forwarded unchanged inside
            // MainEvent.OpenOffer, so its meaning is set by OfferBanner.
            OfferBanner(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .padding(
                        start = 15.dp,
                        end = 15.dp,
                        top = 10.dp,
                    ),
                onClick = remember(onEvent) {
                    { offer: Boolean ->
                        onEvent(MainEvent.OpenOffer(offer))
                    }
                },
            )
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun AccountProfileView(
    size: Dp,
    accountUrl: String?,
    onClick: () -> Unit,
) {
    // A non-null URL always takes the image branch, even when it is empty or fails to load. Only
    // null falls back to the stock icon.
    if (accountUrl != null) {
        // Padding of a quarter of the size on every side shrinks the image area. With the 48.dp
        // passed in, 12.dp per side leaves a 24.dp picture.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(size)
                .padding(size / 4),
        ) {
            // The transform lambda has no remember key, so it is built once. centerCrop fills the
            // circular clip without distortion, and the crossfade blends the picture in once it
            // loads.
            GlideSubcomposition(
                model = accountUrl,
                modifier = Modifier.clip(CircleShape),
                requestBuilderTransform = remember {
                    {
                        it
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                    }
                },
            ) {
                Image(painter = painter, contentDescription = null)
            }
        }
    } else {
        // The fallback reuses the same button type as the support and settings actions, with the
        // same size and click handler.
        ActionImageButton(
            size = size,
            painter = painterResource(R.drawable.ic_profile),
            onClick = onClick,
        )
    }
}
