/*
 * Asks the user to confirm deleting a signature. Delete calls onDelete, and Cancel, back or an
 * outside tap call onDismiss. The dialog never hides itself, so the caller must stop showing it in
 * those callbacks.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun SignatureDeleteDialog(
    onDelete: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDelete) {
                Text("Delete")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = {
            Text("Delete signature?")
        },
    )
}
