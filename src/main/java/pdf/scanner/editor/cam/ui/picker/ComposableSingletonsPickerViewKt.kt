/*
 * Holds three composable lambdas as shared single instances for the picker screen: a documents
 * hint shown as a lazy list item, a progress view shown inside animated visibility, and a back
 * arrow icon.
 */
package pdf.scanner.editor.cam.ui.picker

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import pdf.scanner.editor.cam.core.ui.components.ProgressView

internal object ComposableSingletonsPickerViewKt {
  internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    HintDocuments()
  }

  internal val lambda2: @Composable AnimatedVisibilityScope.() -> Unit = {
    ProgressView()
  }

  internal val lambda3: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
  }
}
