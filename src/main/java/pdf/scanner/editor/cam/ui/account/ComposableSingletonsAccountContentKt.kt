/*
 * Holds composable lambdas in object fields so they can be passed as content slots. Two are
 * row-scoped button labels: logout, and delete account. The other two render AccountContent with
 * sample account data and no-op callbacks, wrapped in a Surface, for previewing.
 */
package pdf.scanner.editor.cam.ui.account

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import pdf.scanner.editor.cam.R

object ComposableSingletonsAccountContentKt {
  internal val lambda_1: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = R.string.button_logout),
          color = MaterialTheme.colorScheme.onSecondary)
  }

  /**
   * The delete label uses fixed red at half alpha rather than a theme color, so it does not change
   * with the color scheme.
   */
  internal val lambda_2: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = R.string.delete_account),
          color = Color.Red.copy(alpha = 0.5f))
  }

  internal val lambda_3: @Composable () -> Unit = {
      // preview content with sample data
      AccountContent(modifier =
          Modifier,
          account =
          AccountState(name="Name", email="name@mail.com",
          dataUsage="2Mb / 100Mb"), onSync={}, onLogOut={}, onDelete={})
  }

  /**
   * The Surface gives the sample content a themed background and content color.
   */
  internal val lambda_4: @Composable () -> Unit = {
      Surface(content = lambda_3)
  }
}
