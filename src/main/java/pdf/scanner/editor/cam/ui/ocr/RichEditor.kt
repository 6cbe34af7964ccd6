/*
 * Extends the library rich-text editor with an image insert that passes the url and alt text into
 * its page script.
 */
package pdf.scanner.editor.cam.ui.ocr

import android.content.Context
import android.util.AttributeSet

class RichEditor : jp.wasabeef.richeditor.RichEditor {

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs, android.R.attr.webViewStyle)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    fun insertImageAuto(url: String, alt: String) {
        // Escape values so they cannot break out of the JavaScript string literals
        val safeUrl = url.replace("\\", "\\\\").replace("'", "\\'")
        // Backslashes are doubled before quotes are escaped, so the added escapes stay single: a'b
        // becomes a\'b, not a\\'b.
        val safeAlt = alt.replace("\\", "\\\\").replace("'", "\\'")
        exec("javascript:RE.prepareInsert();")
        exec("javascript:RE.insertImageAuto('$safeUrl', '$safeAlt');")
    }
}
