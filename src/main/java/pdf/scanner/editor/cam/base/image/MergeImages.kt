/*
 * Composites one RGBA Mat over another with the alpha "over" rule in float space, and rasterizes
 * overlay entities into a Mat. merge splits both inputs, takes alpha from the fourth channel or a
 * default, scales it to 0..1, computes combined alpha and weighted colour, divides colour by that
 * alpha, and returns 8-bit four-channel output. replicate3 and makeRGB release the Mat they are
 * given, so merge releases both of its inputs and callers must not use them afterwards.
 */
package pdf.scanner.editor.cam.base.image

import android.graphics.Bitmap
import android.graphics.Canvas
import java.util.LinkedList
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.imgproc.Imgproc
import pdf.scanner.editor.cam.base.model.overlay.OverlayEntity

/**
 * Repeats a single-channel Mat into three channels, then releases the input; the caller owns only
 * the returned Mat.
 */
fun replicate3(arg: Mat): Mat {
    val mats = LinkedList<Mat>()
    mats.add(arg)
    mats.add(arg)
    mats.add(arg)

    val dst = Mat()
    Core.merge(mats, dst)

    arg.release()

    return dst
}

/**
 * Converts every channel to float in 0..1 and keeps the first three, repeating the first when
 * fewer exist, so a one-channel gray input becomes gray, gray, gray and any fourth (alpha) channel
 * is dropped; the input is released.
 */
fun makeRGB(arg: Mat): Mat {
    val channels = LinkedList<Mat>()
    Core.split(arg, channels)

    for (i in channels.size - 1 downTo 0) {
        channels[i].convertTo(channels[i], CvType.CV_32FC1, 1.0 / 255.0)
    }

    val gray = channels.first

    val rgba = LinkedList<Mat>()
    for (i in 0..2) {
        if (channels.size > i) {
            rgba.add(channels[i])
        } else {
            rgba.add(gray)
        }
    }

    val res = Mat()
    Core.merge(rgba, res)

    arg.release()
    channels.forEach { it.release() }
    rgba.forEach { it.release() }

    return res
}

fun merge(
    foregroundOp: Mat,
    backgroundOp: Mat
): Mat {
    val foregroundChannels1 = LinkedList<Mat>()
    Core.split(foregroundOp, foregroundChannels1)

    val backgroundChannels1 = LinkedList<Mat>()
    Core.split(backgroundOp, backgroundChannels1)

    var bitmask: Mat
    // A foreground with no fourth channel is treated as fully transparent (alpha 0).
    if (foregroundChannels1.size > 3) {
        bitmask = foregroundChannels1[3]
    } else {
        bitmask = Mat(foregroundOp.rows(), foregroundOp.cols(), CvType.CV_8UC1, Scalar(0.0))
    }
    var bitmaskcomplement: Mat

    if (backgroundChannels1.size > 3) {
        bitmaskcomplement = backgroundChannels1[3]
    } else {
        // A background with no fourth channel is treated as fully opaque (alpha 255).
        bitmaskcomplement =
            Mat(backgroundOp.rows(), backgroundOp.cols(), CvType.CV_8UC1, Scalar(255.0))
    }

    bitmaskcomplement.convertTo(bitmaskcomplement, CvType.CV_32FC1, (1f / 255f).toDouble())
    bitmask.convertTo(bitmask, CvType.CV_32FC1, (1f / 255f).toDouble())

    val bkgMultiplier = Mat()
    val complementMultiplied = Mat()
    // bkgMultiplier holds 1 - aF, the share of the background left visible.
    Core.subtract(Mat.ones(bitmask.rows(), bitmask.cols(), CvType.CV_32FC1), bitmask, bkgMultiplier)

    Core.multiply(bitmaskcomplement, bkgMultiplier, complementMultiplied)
    val temp0 = Mat()
    // Combined alpha aO = aF + aB(1 - aF); for example, aF 0.5 and aB 1 give 1.0, while aF 0.5 and
    // aB 0.5 give 0.75.
    Core.add(bitmask, complementMultiplied, temp0)

    val foregroundAlphaMask = Mat()
    // The copy is required because replicate3 releases temp0; it later becomes the output alpha
    // channel.
    temp0.copyTo(foregroundAlphaMask)

    val newAlphaMask = replicate3(temp0)
    val foreground1 = makeRGB(foregroundOp)
    val background1 = makeRGB(backgroundOp)
    val bitmask2 = replicate3(bitmask)
    val bitmaskComplement2 = replicate3(bitmaskcomplement)
    val bkgMultiplier2 = replicate3(bkgMultiplier)
    val bkgRHS = Mat()
    // Builds aB(1 - aF)·CB per channel; adding aF·CF below gives the weighted colour numerator.
    Core.multiply(bkgMultiplier2, bitmaskComplement2, bkgRHS)
    bitmaskComplement2.release()
    Core.multiply(bkgRHS, background1, bkgRHS)
    background1.release()

    val foregroundRHS = Mat()
    Core.multiply(bitmask2, foreground1, foregroundRHS)

    Core.add(bkgRHS, foregroundRHS, bkgRHS)
    val combinedRGB = Mat()
    // Dividing by aO turns the weighted sum back into plain colour, e.g. aF 0.5 and aB 0.5 give
    // (0.25·CB + 0.5·CF) / 0.75.
    Core.divide(bkgRHS, newAlphaMask, combinedRGB)

    //clean up
    complementMultiplied.release()
    bkgMultiplier2.release()
    bitmask2.release()
    foreground1.release()
    bkgRHS.release()
    foregroundRHS.release()
    newAlphaMask.release()

    foregroundChannels1.forEach { it.release() }
    backgroundChannels1.forEach { it.release() }

    val combinedChannels = LinkedList<Mat>()
    Core.split(combinedRGB, combinedChannels)
    combinedRGB.release()
    // Appending aO after the three colour channels gives RGBA order.
    combinedChannels.add(foregroundAlphaMask)

    val combinedImage = Mat()
    Core.merge(combinedChannels, combinedImage)
    foregroundAlphaMask.release()

    combinedChannels.forEach { it.release() }

    // Scales 0..1 to 0..255 by a fixed ×255, so the output range does not depend on the image
    // content.
    Core.multiply(combinedImage, Scalar.all(255.0), combinedImage)
    // Converting to 8-bit saturates, so values outside 0..255 are clamped.
    combinedImage.convertTo(combinedImage, CvType.CV_8UC4)

    return combinedImage
}

/**
 * Draws every layer onto a canvas sized by getScaledSize with 1024 limits, then resizes the result
 * to this Mat's size, so layers draw in the scaled canvas coordinates.
 */
fun Mat.getOverlay(
    layers: Collection<OverlayEntity>
): Mat {
    val canvasSize = getScaledSize(
        width = size().width.toInt(),
        height = size().height.toInt(),
        maxWidth = 1024,
        maxHeight = 1024
    )
    val canvasBitmap = Bitmap.createBitmap(
        canvasSize.width,
        canvasSize.height,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(canvasBitmap)
    layers.forEach { layer ->
        layer.onDraw(canvas)
    }
    val overlayMat = Mat()
    Utils.bitmapToMat(canvasBitmap, overlayMat)
    // The bitmap is recycled only after its pixels have been copied into overlayMat.
    canvasBitmap.recycle()
    Imgproc.resize(overlayMat, overlayMat, size())
    // Swaps channels 0 and 2 of the RGBA data from bitmapToMat, leaving alpha in place.
    Imgproc.cvtColor(overlayMat, overlayMat, Imgproc.COLOR_BGRA2RGBA)
    return overlayMat
}
