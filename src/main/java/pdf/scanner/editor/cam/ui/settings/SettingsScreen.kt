/*
 * Renders the settings screen: a scaffold with a top bar and snackbar host wraps a lazy list of
 * header, item and divider cells, with a sticky premium banner on top while nothing has been
 * purchased. SettingsScreen reads SettingsViewModel state with collectAsStateWithLifecycle and
 * shows the message of each emitted effect as a short snackbar. Every tap in the content reaches
 * one onItemClick lambda as an integer cell id. That lambda maps the id to the subscription
 * activity, a store or web page, app sharing, or a purchase restore on the model. A progress box
 * driven by state.isLoading is emitted after the list.
 */
package pdf.scanner.editor.cam.ui.settings

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.openGooglePlay
import pdf.scanner.editor.cam.base.openWebLink
import pdf.scanner.editor.cam.base.shareApp
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.core.ui.components.CollectAsEffect
import pdf.scanner.editor.cam.core.ui.components.MainProgressBox
import pdf.scanner.editor.cam.core.ui.components.MenuItem
import pdf.scanner.editor.cam.core.ui.components.TopAppBarSimplified
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.main.components.Cell
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity

@Composable
fun SettingsScreen(
    modifier: Modifier = Modifier,
    model: SettingsViewModel = hiltViewModel(),
    onBack: () -> Unit,
) {
    // The context is captured during composition because the click handler runs later, outside
    // composition, and needs it to start activities and open links.
    val context = LocalContext.current
    // remember keeps one SnackbarHostState across recompositions; creating a new one each time
    // would lose the snackbar that is currently showing.
    val snackbarHostState = remember { SnackbarHostState() }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // screen receives state updates only while it is visible.
    val state by model.state.collectAsStateWithLifecycle()

    // showSnackbar suspends until the Short duration ends or the user dismisses the snackbar.
    model.effect.CollectAsEffect { effect ->
        snackbarHostState.showSnackbar(
            message = effect.message,
            duration = SnackbarDuration.Short
        )
    }

    // Ids are the cell ids built in SettingsContent; 59 comes from the premium header.
    val onItemClick: (Int) -> Unit = { id ->
        when (id) {
            59 -> {
                context.startActivity(
                    SubscriptionActivity.newInstance(
                        context, SubscriptionRequest.SETTINGS
                    )
                )
            }

            // Ids without a branch do nothing when they fall through the when, and these include
            // the header ids 60, 64 and 67.
            65 -> context.openGooglePlay()
            68 -> context.openWebLink("https://legal.example/termsofuse")
            69 -> context.openWebLink("https://legal.example/privacy")
            70 -> context.openWebLink("https://play.google.com/store/account/subscriptions")
            // This is the only id handled by the view model instead of by a context call.
            61 -> model.restorePurchases()
            66 -> context.shareApp()
        }
    }

    // The innerPadding is passed on to SettingsContent so the list starts below the top bar
    // instead of underneath it.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            TopAppBarSimplified(titleResId = R.string.label_settings, onBack = onBack)
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        SettingsContent(
            modifier = Modifier.padding(innerPadding),
            state = state,
            onItemClick = onItemClick
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsContent(
    modifier: Modifier,
    state: SettingsState,
    onItemClick: (Int) -> Unit,
) {
    // The array is rebuilt on every recomposition. Ids also serve as LazyColumn keys, which must
    // be unique, so the dividers use -1 and -2 to stay apart from the positive header and item
    // ids.
    val cells = arrayOf(
        Cell.Header(60, R.string.label_general),
        Cell.Item(61, R.drawable.ic_restore, R.string.restore_purchases),
        Cell.Divider(-1),
        Cell.Header(64, R.string.label_about_us),
        Cell.Item(65, R.drawable.ic_rate, R.string.menu_rate_app),
        Cell.Item(66, R.drawable.ic_share, R.string.action_share_app),
        Cell.Divider(-2),
        Cell.Header(67, R.string.label_legal_info),
        Cell.Item(68, R.drawable.ic_tos, R.string.terms_of_use),
        Cell.Item(69, R.drawable.ic_pp, R.string.privacy_policy),
        Cell.Item(70, R.drawable.ic_edit_black, R.string.item_manage_subs),
    )

    LazyColumn(modifier = modifier) {
        // The banner is the only source of id 59, so the subscription screen can be reached from
        // here only while isPurchased is false.
        if (!state.isPurchased) {
            stickyHeader {
                PremiumAccessHeader { onItemClick(59) }
            }
        }

        // The contentType argument restricts composition reuse to cells of the same kind, and
        // keying by id keeps each row's identity stable. With the 11 cells above, the list holds
        // 11 keyed rows, plus the banner when shown and the trailing spacer.
        items(cells.size, contentType = { cells[it].type }, key = { cells[it].id }) { position ->
            val cell = cells[position]
            // The casts below depend on each cell's type matching its subclass, HEADER for
            // Cell.Header and ITEM for Cell.Item; a mismatch would throw ClassCastException.
            when (cell.type) {
                Cell.Type.HEADER -> {
                    Text(
                        text = stringResource((cell as Cell.Header).stringId),
                        modifier = Modifier.padding(start = 20.dp, top = 20.dp, bottom = 5.dp),
                        fontWeight = FontWeight.W600,
                        fontFamily = FontFamily(Font(R.font.roboto_medium))
                    )
                }

                Cell.Type.ITEM -> {
                    val item = cell as Cell.Item
                    // The click passes cell.id, so onItemClick receives the same number that keys
                    // the row, for example 65 for the rate item.
                    MenuItem(
                        icon = painterResource(item.drawableId),
                        text = stringResource(item.stringId),
                        onClick = { onItemClick(cell.id) }
                    )
                }

                Cell.Type.DIVIDER -> HorizontalDivider()
                else -> {}
            }
        }

        // The trailing spacer has 11 dp of padding on every side, which adds about 22 dp of empty
        // space after the last divider or item.
        item { Spacer(modifier = Modifier.padding(11.dp)) }
    }

    // The progress box is emitted after the LazyColumn with isDarkMode fixed to true, and it is
    // visible only while state.isLoading is true.
    MainProgressBox(visible = state.isLoading, isDarkMode = true)
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun PremiumAccessHeader(onClick: () -> Unit) {
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(140.dp),
    ) {
        // Glide loads the banner drawable through an android.resource URI built from the app
        // package name and the drawable's resource id. FillWidth scales the image to the width of
        // the 140 dp box.
        GlideImage(
            model = Uri.parse("android.resource://${context.applicationContext.packageName}/${R.drawable.ic_settings_banner}"),
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillWidth,
        )
        // SpaceEvenly spreads the title row, subtitle and button with equal gaps across the 140 dp
        // height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The size of 35 dp includes the 10 dp end padding, so the crown is drawn in a 25
                // by 35 dp area.
                Icon(
                    painter = painterResource(R.drawable.ic_crown),
                    contentDescription = null,
                    modifier = Modifier
                        .size(35.dp)
                        .padding(end = 10.dp),
                    tint = Color.White,
                )
                Text(
                    text = stringResource(R.string.premium_access),
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = FontFamily(Font(R.font.roboto_medium))
                )
            }
            // With includeFontPadding set to false, Android's extra top and bottom font padding is
            // dropped, which keeps the subtitle line tight between the title and the button.
            Text(
                text = stringResource(R.string.get_access_to_all),
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
            )
            // The button has a fixed size of 120 by 36 dp, and its label is uppercased at runtime
            // from the string resource, so long translations must fit that width.
            Button(
                onClick = onClick,
                modifier = Modifier
                    .width(120.dp)
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White
                ),
                content = {
                    Text(
                        text = stringResource(R.string.upgrade_to_pro).uppercase(),
                        color = Color.Black,
                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                        fontSize = 13.sp
                    )
                }
            )
        }
    }
}

@Preview
@Composable
fun PremiumAccessHeaderPreview() {
    MainTheme {
        PremiumAccessHeader {}
    }
}

@Preview
@Composable
fun SettingsContentPreview() {
    // The preview passes isPurchased = false so the sticky premium banner appears above the cells,
    // and it leaves the other state fields at their defaults.
    MainTheme {
        SettingsContent(
            modifier = Modifier,
            state = SettingsState(isPurchased = false),
            onItemClick = {},
        )
    }
}
