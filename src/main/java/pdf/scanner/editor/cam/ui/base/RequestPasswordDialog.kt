/*
 * Shows a modal prompt asking for the password of the named file. Typed text is kept in local
 * state. Confirming passes that text to onConfirm and then calls onDismiss. Cancelling or
 * dismissing calls only onDismiss. An eye button switches the field between masked and plain text.
 */
package pdf.scanner.editor.cam.ui.base

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdf.scanner.editor.cam.R

/**
 * The dialog stays on screen while it is composed, so the caller must stop composing it from
 * onDismiss to close it.
 */
@Composable
fun RequestPasswordDialog(fileName: String, onConfirm: (String)-> Unit, onDismiss: ()-> Unit) {
    // Starts false, so the field opens masked. Remember keeps the state across recompositions and
    // resets it when the dialog leaves composition.
    val showPassword = remember { mutableStateOf(false) }
    // Holds the typed password. It is not validated, so confirming with an empty field passes ""
    // to onConfirm.
    val newName = remember { mutableStateOf("") }
    // A back press or an outside tap triggers onDismissRequest, which drops the typed text without
    // calling onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                onConfirm(newName.value)
                onDismiss()
            }) {
                // Uses onPrimary so the label contrasts with the filled Button's primary
                // background.
                Text(text = stringResource(android.R.string.ok), color = MaterialTheme.colorScheme.onPrimary)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(android.R.string.cancel), color = MaterialTheme.colorScheme.primary)
            }
        },
        title = {
            Text(
                String.format("%s: %s",
                    stringResource(R.string.title_enter_password),
                    fileName),
                Modifier.padding(start = 5.dp),
                MaterialTheme.colorScheme.onSecondary, fontSize = 16.sp ) },
        text = {
            TextField(value = newName.value,
                onValueChange = { newName.value = it },
                label = {},
                trailingIcon = {
                    IconButton(onClick = { showPassword.value= !showPassword.value }) {
                        // Shows VisibilityOff while the text is visible and Visibility while it is
                        // masked.
                        Icon(imageVector = if(showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility
                            , contentDescription = "Show Password")
                    }
                },
                visualTransformation = if (!showPassword.value)
                    PasswordVisualTransformation()
                else
                    VisualTransformation.None
            )
        }
    )
}
