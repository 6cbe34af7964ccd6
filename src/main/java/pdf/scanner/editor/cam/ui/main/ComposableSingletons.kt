/*
 * Composable lambdas are stored once as vals so they can be passed around as content. The
 * MainActivityKt lambdas nest into one chain: lambda_3 applies MainTheme around lambda_2, lambda_2
 * puts lambda_1 on a full-size background Surface, and lambda_1 draws MainView. MainScreenKt holds
 * a snackbar renderer and an add icon.
 */
package pdf.scanner.editor.cam.ui.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.core.ui.theme.navigationSelectedIcon

// Shared composable lambdas used by MainActivity and MainScreen.
internal object ComposableSingletonsMain {
  /**
   * lambda_3 is the outermost layer of the chain and lambda_1 the innermost.
   */
  internal object MainActivityKt {
    /**
     * Innermost layer, which calls MainView with no arguments.
     */
    internal val lambda_1: @Composable () -> Unit = {
        MainView()
    }

    /**
     * The colorScheme is read from the enclosing composition, so the background comes from the
     * MainTheme that lambda_3 wraps around this Surface.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background,
            content = lambda_1,
        )
    }

    /**
     * Outermost entry, which applies MainTheme so the inner layers pick up its colors.
     */
    internal val lambda_3: @Composable () -> Unit = {
        MainTheme(
            content = lambda_2,
        )
    }
  }

  internal object MainScreenKt {
    /**
     * Shows each SnackbarData with the default Snackbar, overriding only the action text color to
     * the theme primary.
     */
    internal val lambda_1: @Composable (SnackbarData) -> Unit = { snackbarData ->
        Snackbar(
            snackbarData,
            actionColor = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * The icon is fixed at 30dp and tinted with navigationSelectedIcon.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Add,
            "",
            Modifier.size(30.dp),
            tint = navigationSelectedIcon,
        )
    }
  }
}
