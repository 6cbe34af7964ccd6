/*
 * Holds one frame's raw image bytes, its width and height, and the mBoxWidth and mBoxHeight
 * values. equals and hashCode are overridden because a data class would otherwise compare the
 * ByteArray by reference.
 */
package pdf.scanner.editor.cam.engine.qr

data class Frame(
        val width: Int,
        val height: Int,
        val imgData: ByteArray,
        val mBoxWidth: Int,
        val mBoxHeight: Int
) {
    // Compares the image data by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Frame

        if (width != other.width) return false
        if (height != other.height) return false
        if (!imgData.contentEquals(other.imgData)) return false
        if (mBoxWidth != other.mBoxWidth) return false
        return mBoxHeight == other.mBoxHeight
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        // Hashes the bytes by content so that it stays consistent with equals.
        result = 31 * result + imgData.contentHashCode()
        result = 31 * result + mBoxWidth
        result = 31 * result + mBoxHeight
        return result
    }
}
