/*
 * Shows a modal alert with a looping Lottie icon loaded from a raw resource, a black title and
 * description, and an OK button. Tapping OK, a dismiss request and, when a non-zero delay is
 * given, a timer started on first composition all end in the same onDismiss callback. The caller
 * controls visibility: the dialog stays on screen until the caller stops composing it after
 * onDismiss.
 */
package pdf.scanner.editor.cam.barcode.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

@Composable
fun BarcodeWarningDialog(
    iconRawId: Int,
    title: String,
    description: String,
    autoCloseDelay: Long = 0L,
    onDismiss: () -> Unit
) {
    // A non-zero delay dismisses the dialog automatically once it has elapsed
    if (autoCloseDelay != 0L) {
        // Keyed on Unit, this effect starts once when the dialog enters composition and is not
        // restarted by recomposition; if the dialog leaves composition first, the coroutine is
        // cancelled and onDismiss is not called from here.
        LaunchedEffect(Unit) {
            delay(autoCloseDelay)
            onDismiss()
        }
    }
    // The Lottie composition loads asynchronously, so the 100 dp icon stays blank until it is
    // ready and then repeats forever.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = { onDismiss() },
                content = {
                    Text(
                        text = stringResource(android.R.string.ok),
                        color = Color.White
                    )
                }
            )
        },
        icon = {
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(iconRawId))
            val progress by animateLottieCompositionAsState(
                composition,
                iterations = LottieConstants.IterateForever
            )
            LottieAnimation(
                composition = composition,
                progress = { progress },
                modifier = Modifier.size(100.dp)
            )
        },
        title = {
            Text(
                text = title,
                modifier = Modifier.padding(start = 5.dp),
                color = Color.Black,
                fontSize = 20.sp
            )
        },
        text = {
            Text(
                text = description,
                modifier = Modifier.padding(start = 5.dp),
                color = Color.Black,
                fontSize = 15.sp
            )
        }
    )
}
