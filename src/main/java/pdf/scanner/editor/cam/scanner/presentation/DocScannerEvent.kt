package pdf.scanner.editor.cam.scanner.presentation

import android.net.Uri
import androidx.camera.core.ImageProxy
import pdf.scanner.editor.cam.base.model.BaseEvent

sealed interface DocScannerEvent : BaseEvent {
    /**
     * Size in pixels of the box the camera preview is drawn in.
     */
    class LoadScreen(val screenWidth: Int, val screenHeight: Int) : DocScannerEvent

    /**
     * True for single-page mode, false for batch mode.
     */
    @JvmInline
    value class ChangeMode(val value: Boolean) : DocScannerEvent

    /**
     * A live camera frame for edge detection; the handler closes it.
     */
    @JvmInline
    value class AnalyzeImage(val value: ImageProxy) : DocScannerEvent

    /**
     * A taken or picked picture to crop and collect.
     */
    @JvmInline
    value class CameraTakePicture(val value: Uri) : DocScannerEvent

    class Complete : DocScannerEvent
}
