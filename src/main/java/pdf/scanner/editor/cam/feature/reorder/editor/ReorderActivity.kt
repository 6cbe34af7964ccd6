/*
 * Hosts the reorder flow in Compose. The activity applies the theme and window insets, and
 * ReorderPagesNavigation runs a two-screen graph with typed routes. The graph starts on the file
 * picker, and the picked file's id becomes the argument of the Reorder route, which
 * EditorReorderScreen receives as pdfEntityId. Back from the reorder screen pops to the picker.
 * onClose, wired to finish, leaves the activity from either screen.
 */
package pdf.scanner.editor.cam.feature.reorder.editor

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import androidx.compose.ui.res.stringResource
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.ui.picker.PickerView

/**
 * Reorders the pages of a stored PDF: pick one file, then drag its pages into a new order.
 */
@AndroidEntryPoint
class ReorderActivity : Hilt_ReorderActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // The bottom system-bar inset is left out, so content may reach under the
                    // navigation bar. The keyboard inset is joined in through union, so content is
                    // padded for the keyboard when it is open.
                    val insets = WindowInsets.systemBars
                        .only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top)
                        .union(WindowInsets.ime)
                    // rememberNavController keeps one controller across recompositions, and
                    // passing finish as onClose lets either screen end the activity.
                    ReorderPagesNavigation(
                        modifier = Modifier.windowInsetsPadding(insets).fillMaxSize(),
                        controller = rememberNavController(),
                        onClose = ::finish
                    )
                }
            }
        }
    }
}

@Composable
internal fun ReorderPagesNavigation(
    modifier: Modifier, controller: NavHostController, onClose: () -> Unit
) {
    // The picker is the first screen, so the reorder screen is only reached by navigating from it
    // with an id.
    NavHost(
        navController = controller,
        startDestination = ReorderNavItem.PickUp,
        modifier = modifier
    ) {
        composable<ReorderNavItem.PickUp> {
            PickerView(
                modifier = Modifier.fillMaxSize(),
                title = stringResource(R.string.reoder_pages_pdf),
                didFilesPicked = { items ->
                    val item = items.firstOrNull()
                    if (item != null) {
                        // Navigation happens only when the pick list is non-empty and uses the
                        // first item's id. An empty list leaves the picker showing.
                        controller.navigate(ReorderNavItem.Reorder(item.id))
                    }
                },
                allowMultiple = false,
                onBack = onClose
            )
        }

        composable<ReorderNavItem.Reorder> {
            // The typed route is decoded from the back stack entry to recover the id that the
            // picker passed when navigating.
            val route = it.toRoute<ReorderNavItem.Reorder>()
            // onBack pops back to the picker so another file can be chosen, while onClose ends the
            // whole activity.
            EditorReorderScreen(
                modifier = Modifier.fillMaxSize(),
                pdfEntityId = route.pdfEntityId,
                onBack = { controller.popBackStack() },
                onClose = onClose
            )
        }
    }
}
