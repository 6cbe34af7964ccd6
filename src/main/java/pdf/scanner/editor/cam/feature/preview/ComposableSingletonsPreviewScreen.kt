/*
 * Keeps three fixed composable text blocks in object fields, so the same lambda instances are
 * shared rather than created anew; each reads its label from string resources.
 */
package pdf.scanner.editor.cam.feature.preview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R

object ComposableSingletonsPreviewScreen {

    /**
     * White text whatever the theme, unlike the cancel label, which follows the theme's
     * onSecondary colour.
     */
    @JvmField
    internal var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.confirm_action),
            color = Color.White
        )
    }

    @JvmField
    internal var lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.cancel),
            color = MaterialTheme.colorScheme.onSecondary
        )
    }

    /**
     * Has no receiver, so it fits any composable slot; the 5 dp start padding sets it apart from
     * whatever comes before it.
     */
    @JvmField
    internal var lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.input_page),
            modifier = Modifier.padding(start = 5.dp),
            color = MaterialTheme.colorScheme.onSecondary,
            fontSize = 20.sp
        )
    }
}
