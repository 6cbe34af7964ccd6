/*
 * Holds two composable lambdas in object fields. One is a full-screen progress overlay shown
 * inside an animated-visibility block. The other is a cancel label in the theme's primary color
 * for a row-scoped slot.
 */
package pdf.scanner.editor.cam.ui.account

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.ProgressView

object ComposableSingletonsAccountScreenKt {
  /**
   * The clickable modifier has no indication and an empty onClick, so it takes taps without
   * visible feedback. That keeps touches from reaching the screen underneath while progress is
   * shown. The interaction source is remembered so it is not recreated on each recomposition.
   */
  internal val lambda_1: @Composable AnimatedVisibilityScope.() -> Unit = {
      Column(modifier =
          Modifier.fillMaxSize().clickable(interactionSource =
          remember { MutableInteractionSource() }, indication=null, onClick={})) {
        // note: empty to not interact with screen
        ProgressView()
      }
  }

  internal val lambda_2: @Composable RowScope.() -> Unit = {
      Text(text = stringResource(id = R.string.cancel),
          color = MaterialTheme.colorScheme.primary)
  }
}
