/*
 * Turns an assistant's text reply into a DetectedObject. onJsonCase first tries to read the text
 * as a JSON object and, on any failure, hands the same text to onRawCase, which looks for a
 * markdown link. If that also throws, the whole text becomes the description. A search URL is
 * added only when a non-empty name was found.
 */
package pdf.scanner.editor.cam.scanner.ai.data.remote

import java.net.URLEncoder
import kotlin.jvm.JvmInline
import org.json.JSONObject
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.scanner.ai.presentation.DetectedObject

private const val GOOGLE_SEARCH_URL =
    "https://www.google.com/search?q=%s"

@JvmInline
value class DetectedObjectParser(
    val rawText: String
) {

    fun onJsonCase(): DetectedObject {
        return try {
            val json =
                JSONObject(rawText)

            // getString throws when description is missing, which sends the text on to the raw
            // parser.
            val description = json.getString("description")
            // optString yields an empty string for an absent key, so takeIf turns it into null.
            val name = json.optString("name").takeIf { it.isNotEmpty() }
            val url = json.optString("url").takeIf { it.isNotEmpty() }

            DetectedObject(
                description = description,
                name = name,
                url = url,
                searchUrl = name?.let {
                    String.format(GOOGLE_SEARCH_URL, URLEncoder.encode(name, "UTF-8"))
                }
            )

        } catch (e: Throwable) {
            onRawCase(rawText)
        }
    }


    /**
     * Works on its parameter, not on the rawText property; onJsonCase passes the same text in.
     */
    fun onRawCase(rawText: String): DetectedObject {
        return try {

            // Markdown-style link: [name](url)
            val linkRegex = Regex("\\[(.*?)\\]\\((.*?)\\)")

            val match =
                linkRegex.find(rawText)

            val name = match
                ?.groups
                ?.get(1)
                ?.value
                ?.replace("\n", " ")

            val url = match
                ?.groups
                ?.get(2)
                ?.value
                ?.replace("\n", " ")

            // Only the text before the first link is kept. For example, "A mug [Mug](u) more"
            // gives the description "A mug", the name "Mug" and the url "u".
            val description =
                if (match != null) {
                    rawText
                        .substring(0, match.range.first)
                        .trim()
                } else {
                    rawText.trim()
                }

            DetectedObject(
                description = description,
                name = name,
                url = url,
                searchUrl = name?.takeIf { it.isNotEmpty() }?.let {
                    String.format(GOOGLE_SEARCH_URL, URLEncoder.encode(name, "UTF-8"))
                }
            )

        } catch (e: Throwable) {
            DetectedObject(rawText, null, null, null)
        }
    }

    fun internalMockResult(res: StringResources): Resource<DetectedObject> {
        throw UnsupportedOperationException()
    }
}
