/*
 * Turns plain text into a Compose AnnotatedString whose web URLs are styled and tagged, then reads
 * those tags back. linkify runs Android Linkify on a SpannableString to find URL spans and copies
 * each span's range onto the builder as a style plus a "URL" string annotation. urlAt looks up
 * that same tag at an offset, so both must keep the tag name in step.
 */
package pdf.scanner.editor.cam.core.ui.extension

import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle

fun String.linkify(linkStyle: SpanStyle): AnnotatedString {
    val builder = AnnotatedString.Builder()
    builder.append(this)

    SpannableString(this).let {
        Linkify.addLinks(it, Linkify.WEB_URLS)

        // Span offsets index the same text appended to the builder above, so they carry over
        // unchanged.
        it.getSpans(0, this.length, URLSpan::class.java)
            .forEach { annotation ->
                val indexStart = it.getSpanStart(annotation)
                val indexEnd = it.getSpanEnd(annotation)

                builder.addStyle(linkStyle, indexStart, indexEnd)
                builder.addStringAnnotation(
                    tag = "URL",
                    annotation = annotation.url,
                    start = indexStart,
                    end = indexEnd
                )
            }
    }

    return builder.toAnnotatedString()
}

/**
 * Calls onFound only when a URL annotation covers position; otherwise it does nothing and returns
 * null.
 */
fun AnnotatedString.urlAt(position: Int, onFound: (String) -> Unit) =
    getStringAnnotations("URL", position, position).firstOrNull()?.let {
        it.item?.let { url -> onFound(url) }
    }
