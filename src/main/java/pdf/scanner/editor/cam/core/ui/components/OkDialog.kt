package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.delay

/**
 * A message with an OK button that also closes by itself [timeout] ms after it shows; OK, back and
 * an outside tap close it at once. Every way out calls [onTimeout].
 */
@Composable
fun OkDialog(
    title: String?,
    message: String,
    timeout: Long,
    onTimeout: () -> Unit,
) {
    LaunchedEffect(message) {
        delay(timeout)
        onTimeout()
    }
    AlertDialog(
        onDismissRequest = onTimeout,
        confirmButton = {
            TextButton(onClick = onTimeout) { Text(text = "OK") }
        },
        title = title?.let { { Text(text = it) } },
        text = { Text(text = message) },
    )
}
