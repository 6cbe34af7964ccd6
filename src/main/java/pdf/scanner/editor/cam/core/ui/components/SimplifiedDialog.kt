/*
 * Shows a three-choice question as a Material alert dialog whose confirm slot holds all three
 * buttons in one full-width column.
 */
package pdf.scanner.editor.cam.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A question with three stacked choices. The top and middle buttons run their action and close
 * the dialog; the bottom button, back and an outside tap only close it.
 */
@Composable
fun SimplifiedDialog(
    title: String,
    buttonTop: String,
    buttonMiddle: String,
    buttonBottom: String,
    onDismissRequest: () -> Unit,
    onTopClick: () -> Unit,
    onMiddleClick: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = title) },
        confirmButton = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Center) {
                // Each action button calls onDismissRequest first and then its own action, in the
                // same click; swapping the order would run the action while the caller still
                // treats the dialog as open.
                TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
                    onDismissRequest()
                    onTopClick()
                }) { Text(text = buttonTop) }
                TextButton(modifier = Modifier.fillMaxWidth(), onClick = {
                    onDismissRequest()
                    onMiddleClick()
                }) { Text(text = buttonMiddle) }
                // The bottom choice is plain dismissal, the same path as back or an outside tap.
                TextButton(modifier = Modifier.fillMaxWidth(), onClick = onDismissRequest) {
                    Text(text = buttonBottom)
                }
            }
        },
    )
}
