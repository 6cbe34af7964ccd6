/*
 * Plays a short capture preview whenever a new non-null URI arrives. The picture fades in over 100
 * ms and stays shown until 400 ms after the effect starts. It then shrinks toward its bottom-right
 * corner while fading out over one second, after which onComplete runs. A new URI restarts the
 * sequence and cancels any sequence still running.
 */
package pdf.scanner.editor.cam.scanner.presentation.components

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.delay

/**
 * Used both as the exit animation length and as the wait before onComplete, so the callback fires
 * as the exit ends.
 */
private const val EXIT_ANIME_MILLIS = 1_000L

@Composable
fun CaptureAnimation(
    imageUriState: Uri?,
    onComplete: () -> Unit
) {
    var show: Boolean by remember { mutableStateOf(false) }

    // Keyed on the URI: a null value shows nothing, and the same URI again does not restart the
    // effect.
    LaunchedEffect(imageUriState) {
        imageUriState ?: return@LaunchedEffect

        show = true
        delay(400)
        show = false
        delay(EXIT_ANIME_MILLIS)
        onComplete()
    }

    // TransformOrigin(1f, 1f) is the bottom-right corner, so the picture shrinks toward it as it
    // fades.
    AnimatedVisibility(
        visible = show,
        modifier = Modifier,
        enter = fadeIn(
            animationSpec = tween(100)
        )
        ,
        exit = scaleOut(
            animationSpec = tween(EXIT_ANIME_MILLIS.toInt()),
            transformOrigin = TransformOrigin(1f, 1f)
        ) + fadeOut(animationSpec = tween(EXIT_ANIME_MILLIS.toInt()))
    ) {

        // Memory and disk caches are skipped, so the picture is read from the URI on each load.
        GlideImage(
            model = imageUriState,
            contentDescription = null,
            requestBuilderTransform = {
                it
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
            },
            modifier = Modifier,
            contentScale = ContentScale.Crop
        )
    }

    AnimatedVisibility(
        visible = show,
        enter = fadeIn(),
        exit = fadeOut()
    ) {

    }
}
