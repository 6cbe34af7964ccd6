/*
 * Holds frame and box dimensions with raw image bytes. equals and hashCode are overridden so that
 * frames with the same byte content compare equal.
 */
package com.ralberex.qrcode.engine.data

data class Frame(
        val width: Int,
        val height: Int,
        val imgData: ByteArray,
        val mBoxWidth: Int,
        val mBoxHeight: Int,
) {
    // Compares the image bytes by content, not by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass check rejects null and any object of a different runtime class.
        if (javaClass != other?.javaClass) return false

        other as Frame

        if (width != other.width) return false
        if (height != other.height) return false
        if (!imgData.contentEquals(other.imgData)) return false
        if (mBoxWidth != other.mBoxWidth) return false
        return mBoxHeight == other.mBoxHeight
    }

    /**
     * Uses contentHashCode to stay consistent with equals. Changing imgData in place changes the
     * hash of a Frame already stored in a hash set.
     */
    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + imgData.contentHashCode()
        result = 31 * result + mBoxWidth
        result = 31 * result + mBoxHeight
        return result
    }
}
