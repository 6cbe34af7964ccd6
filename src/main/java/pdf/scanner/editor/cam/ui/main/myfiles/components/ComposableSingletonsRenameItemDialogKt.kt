/*
 * Keeps three fixed text lambdas for the rename dialog as object properties, so each is built once
 * and reused: two row-scoped labels for confirm and cancel, and one name prompt.
 */
package pdf.scanner.editor.cam.ui.main.myfiles.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.R

object ComposableSingletonsRenameItemDialogKt {
  /**
   * Uses fixed white text regardless of theme, while the other two lambdas use the theme's
   * onSecondary color.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = R.string.confirm_action), color = Color.White)
  }
  internal val lambda_2: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = R.string.cancel), color = MaterialTheme.colorScheme.onSecondary)
  }
  /**
   * Plain composable without RowScope, so it can be placed outside a row; the 5 dp start padding
   * indents the prompt.
   */
  internal val lambda_3: @Composable () -> Unit = {
      Text(text = stringResource(id = R.string.enter_new_name), modifier = Modifier.padding(start = 5.dp), color =
          MaterialTheme.colorScheme.onSecondary)
  }
}
