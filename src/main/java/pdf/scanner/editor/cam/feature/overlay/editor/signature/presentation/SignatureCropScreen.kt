/*
 * Shows an image from a Uri in a CanHub CropImageView hosted inside Compose and returns the user's
 * rectangular crop as a Bitmap. The view is created once and remembered. The AndroidView factory
 * starts loading the uri into it, and update resizes it to the pixel size of the box below the top
 * bar. The top bar's done action reads the crop and passes it to onImageCropped, or shows an error
 * toast when there is none, while back calls onClose.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.updateLayoutParams
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.feature.common.components.EditorTopBar

@Composable
fun SignatureCropScreen(
    modifier: Modifier,
    uri: Uri,
    onImageCropped: (Bitmap) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // One CropImageView instance is kept across recompositions, so the loaded image and the
    // current crop window survive them.
    val cropImageView = remember {
        CropImageView(context).apply {
            setImageCropOptions(
                CropImageOptions().apply {
                    // The crop window starts inset from the image edges by a 0.2 ratio instead of
                    // covering the whole image.
                    initialCropWindowPaddingRatio = 0.2f
                    autoZoomEnabled = true
                    cropShape = CropImageView.CropShape.RECTANGLE
                    // With a free aspect ratio and a rectangle shape, the user can crop a
                    // signature of any width-to-height proportion.
                    fixAspectRatio = false
                },
            )
        }
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            EditorTopBar(
                label = stringResource(R.string.sign_crop),
                actionLabel = stringResource(R.string.result_done),
                onBack = onClose,
                onActionClick = remember(cropImageView, context, onImageCropped) {
                    {
                        // A null crop takes the elvis branch, so the user gets the internal-error
                        // toast and onImageCropped is not called.
                        cropImageView.getCroppedImage(720, 720)
                            ?.let { onImageCropped(it) }
                            ?: Toast.makeText(context, R.string.toast_error_internal, Toast.LENGTH_SHORT).show()
                    }
                },
            )
        },
    ) { paddings ->
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddings)
        ) {
            // Layout params take pixels, so the box's dp constraints are converted with the
            // current density.
            val height = with(LocalDensity.current) { maxHeight.roundToPx() }
            val width = with(LocalDensity.current) { maxWidth.roundToPx() }

            AndroidView(
                factory = remember(cropImageView, uri) {
                    { _: Context ->
                        cropImageView.apply {
                            // The factory passes back the remembered view, so the uri is loaded
                            // asynchronously into that same instance.
                            setImageUriAsync(uri)
                        }
                    }
                },
                update = remember(height, width) {
                    { view: CropImageView ->
                        // Make the crop view fill the available space of the box
                        view.updateLayoutParams {
                            // The update lambda is remembered per size, so a changed size makes it
                            // apply the new box dimensions to the view.
                            this.width = width
                            this.height = height
                        }
                    }
                }
            )
        }
    }
}
