/*
 * Draws a full-screen form for a password and a save-as-copy choice, and reports both to the
 * caller only when the button is pressed. Both inputs live in local remembered state, so nothing
 * reaches the caller while the user types. The back arrow calls onCancel directly and drops
 * whatever was entered. The view never closes itself after submitting; what happens next is up to
 * the caller.
 */
package pdf.scanner.editor.cam.ui.password

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.components.MainRoundedCornerButton
import pdf.scanner.editor.cam.core.ui.theme.accentColor

/**
 * Asks for the new password of the picked PDF and whether to keep the original, saving the result
 * as a new PDF. An empty password removes the protection.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SetPasswordView(
    onPasswordSubmit: (saveAsCopy: Boolean, password: String) -> Unit,
    onCancel: () -> Unit,
) {
    // Kept with remember rather than rememberSaveable, so both values last only as long as this
    // composition. A recreated activity starts again with an empty password and an unchecked box.
    var password by remember { mutableStateOf("") }
    // Starts false, so submitting without touching the checkbox sends saveAsCopy = false.
    var saveAsCopy by remember { mutableStateOf(false) }

    // The top bar and the body both use onPrimaryContainer as their background, so the bar and the
    // form share one colour.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.password),
                        style = MaterialTheme.typography.titleLarge,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onCancel) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.onPrimaryContainer)
            )
        }
    ) { pd ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.onPrimaryContainer)
                .padding(pd),
            verticalArrangement = Arrangement.Top
        ) {
            // PasswordVisualTransformation only masks what is displayed. The state keeps the plain
            // text, and that plain text is what gets submitted. ImeAction.Done shows a Done key,
            // but with no keyboardActions set, pressing it does not call onPasswordSubmit.
            TextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                label = {
                    Text(text = stringResource(R.string.title_enter_password))
                },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                colors = TextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onPrimaryContainer, unfocusedTextColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    focusedContainerColor = MaterialTheme.colorScheme.onPrimaryContainer, unfocusedContainerColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    disabledContainerColor = Color.Transparent,
                    cursorColor = accentColor, focusedIndicatorColor = accentColor, focusedLabelColor = accentColor,
                )
            )
            // The row centres the checkbox and its label vertically. Only the checkbox toggles
            // saveAsCopy, because the label Text has no click handler.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Checkbox(
                    checked = saveAsCopy,
                    onCheckedChange = { saveAsCopy = it },
                    colors = CheckboxDefaults.colors(checkedColor = accentColor)
                )
                Text(text = stringResource(R.string.save_as_new_pdf_in))
            }
            // The button is centred horizontally and is at least 160 dp wide, whatever the length
            // of its label.
            MainRoundedCornerButton(
                modifier = Modifier
                    .padding(vertical = 25.dp)
                    .defaultMinSize(minWidth = 160.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.home_add_password)
            ) {
                // Sends the current values with no checks. An empty or whitespace-only password is
                // passed through exactly as typed, and the form stays on screen afterwards.
                onPasswordSubmit(saveAsCopy, password)
            }
        }
    }
}
