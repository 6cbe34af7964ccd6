/*
 * Holds a composable lambda that shows MenuItemDetails with the plain Modifier and fixed sample
 * title and description.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import pdf.scanner.editor.cam.core.ui.R

val MenuItemDetailsLambda = @Composable {
    // The drawable is loaded with painterResource inside the lambda because it only works during
    // composition.
    MenuItemDetails(
        modifier = Modifier,
        image = painterResource(R.drawable.crown_paywall_close),
        title = "Title",
        description = "Description"
    )
}
