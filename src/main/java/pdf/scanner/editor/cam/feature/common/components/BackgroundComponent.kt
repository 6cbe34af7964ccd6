/*
 * Draws a page's background image at the page's own dp size, loading it through Glide without
 * caching it.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.engine.DiskCacheStrategy
import pdf.scanner.editor.cam.feature.common.data.BytesImagePage

@Composable
fun BackgroundComponent(
    modifier: Modifier,
    image: BytesImagePage,
) {
    // The parameter is shadowed so the caller's modifier always gets the page size added.
    val modifier = modifier.size(image.dpSize)
    GlideImage(
        model = image.background,
        contentDescription = null,
        modifier = modifier,
    ) {
        // With memory and disk caching turned off, each composition loads the image again from its
        // bytes.
        it
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }
}
