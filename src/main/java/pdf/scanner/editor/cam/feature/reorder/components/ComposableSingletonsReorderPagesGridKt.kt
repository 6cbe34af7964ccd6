package pdf.scanner.editor.cam.feature.reorder.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.R

/**
 * Grid item showing the centered reorder pages title.
 */
internal val lambda1: @Composable LazyGridItemScope.() -> Unit = {
    Text(
        modifier = Modifier
            .padding(horizontal = 30.dp, vertical = 15.dp),
        text = stringResource(R.string.reorder_pages_title),
        textAlign = TextAlign.Center
    )
}
