package pdf.scanner.editor.cam.pro.backend

import android.net.Uri
import com.elrono.show.billing.fetcher.ContentFetcher
import com.elrono.show.billing.fetcher.ContentObject
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * Re-encodes a text file that is not UTF-8 (UTF-16 with a byte order mark, else Windows-1252) as
 * UTF-8, so the backend reads it right.
 */
class NonUtf8Interceptor(private val contentFetcher: ContentFetcher) {

    /**
     * A UTF-8 stream of the text at [uri], or null when the text already is UTF-8.
     */
    suspend fun convertToUtf8InputStream(uri: Uri): ContentObject? {
        val content = contentFetcher.download(uri.toString())
        val bytes = try {
            content.stream.readBytes()
        } finally {
            content.close()
        }
        val charset = when {
            bytes.startsWith(0xFE, 0xFF) -> Charsets.UTF_16BE
            bytes.startsWith(0xFF, 0xFE) -> Charsets.UTF_16LE
            isUtf8(bytes) -> return null
            else -> Charset.forName("windows-1252")
        }
        val utf8 = String(bytes, charset).removePrefix("\uFEFF").toByteArray(Charsets.UTF_8)
        return ContentObject(utf8.inputStream(), utf8.size.toLong())
    }

    private fun ByteArray.startsWith(first: Int, second: Int) =
        size >= 2 && this[0] == first.toByte() && this[1] == second.toByte()

    private fun isUtf8(bytes: ByteArray): Boolean = try {
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
        true
    } catch (_: CharacterCodingException) {
        false
    }
}
