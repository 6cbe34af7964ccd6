package pdf.scanner.editor.cam.pro.backend

interface ProgressListener {
    /**
     * Called after each read: [bytesRead] bytes this time, [totalBytesRead] so far, of
     * [contentLength] (-1 when unknown); [done] once the body is exhausted.
     */
    fun update(bytesRead: Long, totalBytesRead: Long, contentLength: Long, done: Boolean)
}
