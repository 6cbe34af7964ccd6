/*
 * Draws the bottom navigation bar for the four main tabs and keeps the highlighted tab in step
 * with the NavHostController. A destination listener, registered in a DisposableEffect, writes the
 * current route into local state. That state drives each item's selected flag, icon tint and label
 * colour. Taps navigate through the same controller, and the listener then reports the new route,
 * which recomposes the bar.
 */
package pdf.scanner.editor.cam.ui.main.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import pdf.scanner.editor.cam.core.ui.theme.mainTextColor
import pdf.scanner.editor.cam.core.ui.theme.navigationSelectedIcon
import pdf.scanner.editor.cam.core.ui.theme.navigationUnselected

@Composable
fun BottomNavigationBar(navController: NavHostController) {

    // Starts empty, so no item is selected until the listener first reports a destination; a
    // destination with a null route also maps to empty.
    var currentRoute by remember { mutableStateOf("") }

    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the lifecycle owner, so the listener is added once per owner and removed when the
    // bar leaves composition or the owner changes, and no listener outlives the bar.
    DisposableEffect(lifecycleOwner) {
        val listener =
            NavController.OnDestinationChangedListener { _, destination, _ ->
                currentRoute = destination.route ?: ""
            }

        // NavController calls a newly added listener at once with the current destination, if
        // there is one, which fills currentRoute on the first composition.
        navController.addOnDestinationChangedListener(listener)

        onDispose {
            navController.removeOnDestinationChangedListener(listener)
        }
    }

    val navItems =
        listOf(
            NavItem.Home,
            NavItem.MyFiles,
            NavItem.Editor,
            NavItem.Converter,
        )

    NavigationBar(
        containerColor = MaterialTheme.colorScheme.onPrimaryContainer,
    ) {
        navItems.forEach { item ->
            val isSelected = currentRoute == item.route

            // Each tap pops back to Home before navigating, and a tap on the already selected
            // item adds no copy, so Back from any tab returns to Home.
            NavigationBarItem(
                selected = isSelected,
                onClick = {
                    navController.navigate(item.route) {
                        popUpTo(NavItem.Home.route)
                        launchSingleTop = true
                    }
                },
                icon = {
                    Image(
                        painter = painterResource(item.iconResId),
                        contentDescription = stringResource(item.titleResId),
                        colorFilter =
                            ColorFilter.tint(
                                if (isSelected) navigationSelectedIcon else navigationUnselected,
                            ),
                    )
                },
                label = {
                    Text(
                        text = stringResource(item.titleResId),
                        color = if (isSelected) mainTextColor else navigationUnselected,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                },
                alwaysShowLabel = true,
            )
        }
    }
}
