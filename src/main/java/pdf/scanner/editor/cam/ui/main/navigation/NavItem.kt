/*
 * Defines the app's navigation destinations as a closed set of singletons, each pairing a route
 * string with a title string resource.
 */
package pdf.scanner.editor.cam.ui.main.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import pdf.scanner.editor.cam.R

sealed class NavItem(
    val route: String,
    @StringRes val titleResId: Int,
) {
    /**
     * Root destinations also carry an icon drawable, and sealing limits them to the objects
     * declared here.
     */
    sealed class Root(
        route: String,
        @StringRes titleResId: Int,
        @DrawableRes val iconResId: Int,
    ) : NavItem(route, titleResId)

    object Home : Root("home", R.string.label_home, R.drawable.ic_home)

    object MyFiles : Root("my_files", R.string.label_my_files, R.drawable.ic_my_files)

    object Converter : Root("converter", R.string.label_converter, R.drawable.ic_converter)

    object Editor : Root("editor", R.string.label_editor, R.drawable.ic_editor)
}
