package pdf.scanner.editor.cam.ui.ocr

import android.webkit.WebView
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the script returns; a non-empty selection comes back still JSON-quoted, e.g.
 * "\"abc\"".
 */
internal suspend fun WebView.getSelectedText(): String = suspendCoroutine { continuation ->
    evaluateJavascript("(function(){return window.getSelection().toString()})()") { value ->
        val res = value ?: ""
        // An empty selection comes back as a quoted empty JSON string
        continuation.resume(if (res != "\"\"") res else "")
    }
}
