/*
 * Shows a rename dialog whose text field starts at the given name and passes every edit through
 * replaceInvalidFileChars before storing it. Save hands the current text to onConfirm and then
 * calls onDismiss, so the caller closes the dialog in one place.
 */
package pdf.scanner.editor.cam.ui.main.myfiles.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import pdf.scanner.editor.cam.base.replaceInvalidFileChars

@Composable
fun RenameItemDialog(
    name: String,
    onConfirm: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered without a key on name, so a new name passed in while the dialog stays composed
    // does not reset the field.
    var newName by remember { mutableStateOf(name) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                onConfirm(newName)
                onDismiss()
            }) { Text("Save") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text("Rename") },
        text = {
            TextField(
                value = newName,
                onValueChange = { newName = it.replaceInvalidFileChars() },
            )
        },
    )
}
