// Part of the local backend stand-in (LocalBackend.kt): document conversions. PDFBox reads PDF text,
// renders pages for OCR and writes PDFs (from text, HTML, images, DOCX text); DOCX, EPUB (2.0) and
// FB2 are written as the zipped or plain XML those formats are.
package server

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.Base64
import java.util.UUID
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDFont
import org.apache.pdfbox.pdmodel.font.PDType0Font
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.apache.pdfbox.rendering.ImageType
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.text.PDFTextStripper

internal object Conversions {

    fun isPdf(bytes: ByteArray) = bytes.size > 4 && String(bytes, 0, 5, Charsets.ISO_8859_1) == "%PDF-"

    private fun load(bytes: ByteArray): PDDocument =
        try {
            Loader.loadPDF(bytes)
        } catch (e: Exception) {
            throw HttpError(415, "Not a readable PDF: ${e.message}")
        }

    /** The text of each page of a PDF, as paragraphs (its lines). */
    fun pdfPages(bytes: ByteArray): List<List<String>> = load(bytes).use { document ->
        (1..document.numberOfPages).map { page ->
            val stripper = PDFTextStripper().apply { startPage = page; endPage = page }
            paragraphs(stripper.getText(document))
        }
    }

    fun paragraphs(text: String): List<String> = text.lines().map { it.trim() }.filter { it.isNotEmpty() }

    /** Each page of a PDF as a 300 dpi greyscale PNG. */
    fun renderPages(bytes: ByteArray): List<ByteArray> = load(bytes).use { document ->
        val renderer = PDFRenderer(document)
        (0 until document.numberOfPages).map { index ->
            ByteArrayOutputStream().also { ImageIO.write(renderer.renderImageWithDPI(index, 300f, ImageType.GRAY), "png", it) }.toByteArray()
        }
    }

    /** The paragraphs of an HTML text: block ends and line breaks split it, tags go, entities are decoded. */
    fun htmlParagraphs(html: String): List<String> = htmlBlocks(html).filterIsInstance<String>()

    /** The blocks of an HTML text in order: its paragraphs (String) and its data-URI images (ByteArray). */
    private fun htmlBlocks(html: String): List<Any> {
        val cleaned = html.replace(Regex("(?is)<(script|style|head)\\b.*?</\\1>"), "")
        val blocks = mutableListOf<Any>()
        var last = 0
        for (image in Regex("(?i)<img\\b[^>]*?src=[\"']data:image/[^;]+;base64,([^\"']+)[\"'][^>]*>").findAll(cleaned)) {
            blocks.addAll(htmlText(cleaned.substring(last, image.range.first)))
            runCatching { Base64.getMimeDecoder().decode(image.groupValues[1]) }.getOrNull()?.let { blocks += it }
            last = image.range.last + 1
        }
        return blocks + htmlText(cleaned.substring(last))
    }

    private fun htmlText(html: String) = paragraphs(unescape(html
        .replace(Regex("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|blockquote|pre)>"), "\n")
        .replace(Regex("<[^>]*>"), "")))

    private fun unescape(text: String) = text
        .replace(Regex("&#(\\d+);")) { String(Character.toChars(it.groupValues[1].toInt())) }
        .replace(Regex("&#[xX]([0-9a-fA-F]+);")) { String(Character.toChars(it.groupValues[1].toInt(16))) }
        .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
        .replace("&apos;", "'").replace("&amp;", "&")

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    /** Any file as a PDF: a PDF as it is, an image on its page, else the text of HTML, DOCX or plain text. */
    fun toPdf(bytes: ByteArray, input: String?): ByteArray = when {
        input == "html" -> textPdf(listOf(htmlBlocks(String(bytes, Charsets.UTF_8))))
        isPdf(bytes) -> bytes
        ImageIO.read(bytes.inputStream()) != null -> imagePdf(bytes)
        input == "docx" || docxParagraphs(bytes) != null -> textPdf(listOf(docxParagraphs(bytes).orEmpty()))
        String(bytes, Charsets.UTF_8).trimStart().startsWith("<") -> textPdf(listOf(htmlBlocks(String(bytes, Charsets.UTF_8))))
        else -> textPdf(listOf(paragraphs(String(bytes, Charsets.UTF_8))))
    }

    private fun imagePdf(bytes: ByteArray): ByteArray = PDDocument().use { document ->
        val image = PDImageXObject.createFromByteArray(document, bytes, "image")
        val page = PDPage(PDRectangle.A4)
        document.addPage(page)
        val box = page.mediaBox
        val scale = minOf(box.width / image.width, box.height / image.height)
        PDPageContentStream(document, page).use {
            it.drawImage(image, (box.width - image.width * scale) / 2, (box.height - image.height * scale) / 2, image.width * scale, image.height * scale)
        }
        save(document)
    }

    /** A4 pages of wrapped text and images (ByteArray blocks), each of [pages] starting a new page. */
    fun textPdf(pages: List<List<Any>>): ByteArray = PDDocument().use { document ->
        val font = font(document)
        val box = PDRectangle.A4
        val size = 12f
        val leading = 16f
        val margin = 56f
        val width = box.width - 2 * margin
        var stream: PDPageContentStream? = null
        var y = 0f
        fun newPage() {
            stream?.close()
            val page = PDPage(box)
            document.addPage(page)
            stream = PDPageContentStream(document, page)
            y = box.height - margin
        }
        for (blocks in pages.ifEmpty { listOf(emptyList()) }) {
            newPage()
            for (block in blocks) {
                if (block is ByteArray) {
                    val image = runCatching { PDImageXObject.createFromByteArray(document, block, "image") }.getOrNull() ?: continue
                    val scale = minOf(1f, width / image.width, (box.height - 2 * margin) / image.height)
                    if (y - image.height * scale < margin) newPage()
                    stream!!.drawImage(image, margin, y - image.height * scale, image.width * scale, image.height * scale)
                    y -= image.height * scale + leading
                } else for (line in wrap(printable(font, block.toString()), font, size, width) + "") {
                    if (y - leading < margin) newPage()
                    stream!!.beginText()
                    stream!!.setFont(font, size)
                    stream!!.newLineAtOffset(margin, y - size)
                    stream!!.showText(line)
                    stream!!.endText()
                    y -= leading
                }
            }
        }
        stream?.close()
        save(document)
    }

    private fun font(document: PDDocument): PDFont {
        val stream: InputStream? = LocalBackend::class.java.getResourceAsStream("/assets/arial.ttf")
            ?: File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").takeIf { it.exists() }?.inputStream()
        return stream?.use { PDType0Font.load(document, it) } ?: PDType1Font(Standard14Fonts.FontName.HELVETICA)
    }

    /** The text with each character the font can't show replaced by '?'. */
    private fun printable(font: PDFont, text: String): String {
        val clean = text.replace('\t', ' ').filter { !it.isISOControl() }
        return try {
            font.encode(clean)
            clean
        } catch (_: Exception) {
            clean.map { c -> if (runCatching { font.encode(c.toString()) }.isSuccess) c else '?' }.joinToString("")
        }
    }

    private fun wrap(text: String, font: PDFont, size: Float, width: Float): List<String> {
        val lines = mutableListOf<String>()
        var line = ""
        for (word in text.split(' ').filter { it.isNotEmpty() }) {
            val candidate = if (line.isEmpty()) word else "$line $word"
            if (line.isNotEmpty() && font.getStringWidth(candidate) / 1000 * size > width) {
                lines += line
                line = word
            } else line = candidate
        }
        if (line.isNotEmpty()) lines += line
        return lines
    }

    private fun save(document: PDDocument) = ByteArrayOutputStream().also { document.save(it) }.toByteArray()

    /** The paragraphs of a DOCX document, or null when the bytes are not one. */
    private fun docxParagraphs(bytes: ByteArray): List<String>? {
        val xml = try {
            ZipInputStream(bytes.inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.firstOrNull { it.name == "word/document.xml" } ?: return null
                String(zip.readBytes(), Charsets.UTF_8)
            }
        } catch (_: Exception) {
            return null
        }
        return xml.split("</w:p>").map { paragraph ->
            unescape(Regex("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>").findAll(paragraph).joinToString("") { it.groupValues[1] })
        }.filter { it.isNotBlank() }
    }

    fun docx(pages: List<List<String>>): ByteArray {
        val body = pages.mapIndexed { index, paragraphs ->
            (if (index > 0) "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>" else "") +
                paragraphs.joinToString("") { "<w:p><w:r><w:t xml:space=\"preserve\">${escape(it)}</w:t></w:r></w:p>" }
        }.joinToString("")
        return zip(
            "[Content_Types].xml" to XML + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">" +
                "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>" +
                "<Default Extension=\"xml\" ContentType=\"application/xml\"/>" +
                "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>",
            "_rels/.rels" to XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">" +
                "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
            "word/document.xml" to XML + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>$body</w:body></w:document>",
        )
    }

    fun epub(title: String, pages: List<List<String>>): ByteArray {
        val id = "urn:uuid:${UUID.randomUUID()}"
        val names = pages.indices.map { "page${it + 1}.xhtml" }
        val files = mutableListOf(
            "META-INF/container.xml" to XML + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>" +
                "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>",
            "OEBPS/content.opf" to XML + "<package xmlns=\"http://www.idpf.org/2007/opf\" unique-identifier=\"id\" version=\"2.0\">" +
                "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>${escape(title)}</dc:title><dc:language>en</dc:language>" +
                "<dc:identifier id=\"id\">$id</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" +
                names.mapIndexed { i, name -> "<item id=\"p${i + 1}\" href=\"$name\" media-type=\"application/xhtml+xml\"/>" }.joinToString("") +
                "</manifest><spine toc=\"ncx\">" + names.indices.joinToString("") { "<itemref idref=\"p${it + 1}\"/>" } + "</spine></package>",
            "OEBPS/toc.ncx" to XML + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"$id\"/></head>" +
                "<docTitle><text>${escape(title)}</text></docTitle><navMap>" +
                names.mapIndexed { i, name -> "<navPoint id=\"n${i + 1}\" playOrder=\"${i + 1}\"><navLabel><text>Page ${i + 1}</text></navLabel><content src=\"$name\"/></navPoint>" }.joinToString("") +
                "</navMap></ncx>",
        )
        pages.forEachIndexed { i, paragraphs ->
            files += "OEBPS/${names[i]}" to XML + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>${escape(title)}</title></head><body>" +
                paragraphs.joinToString("") { "<p>${escape(it)}</p>" } + "</body></html>"
        }
        return zip(*files.toTypedArray(), mimetype = "application/epub+zip")
    }

    fun fb2(title: String, pages: List<List<String>>): ByteArray = (XML +
        "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info><genre>reference</genre>" +
        "<author><nickname>Unknown</nickname></author><book-title>${escape(title)}</book-title><lang>en</lang></title-info>" +
        "<document-info><author><nickname>Unknown</nickname></author><id>${UUID.randomUUID()}</id><version>1.0</version></document-info></description><body>" +
        pages.joinToString("") { paragraphs -> "<section>" + paragraphs.joinToString("") { "<p>${escape(it)}</p>" }.ifEmpty { "<empty-line/>" } + "</section>" } +
        "</body></FictionBook>").toByteArray(Charsets.UTF_8)

    fun html(pages: List<List<String>>): String =
        "<html><body>" + pages.joinToString("<hr/>") { paragraphs -> paragraphs.joinToString("") { "<p>${escape(it)}</p>" } } + "</body></html>"

    private const val XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"

    /** A zip of the text [files]; an EPUB's [mimetype] comes first and uncompressed. */
    private fun zip(vararg files: Pair<String, String>, mimetype: String? = null): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            if (mimetype != null) {
                val bytes = mimetype.toByteArray()
                zip.putNextEntry(ZipEntry("mimetype").apply {
                    method = ZipEntry.STORED
                    size = bytes.size.toLong()
                    crc = CRC32().apply { update(bytes) }.value
                })
                zip.write(bytes)
                zip.closeEntry()
            }
            for ((name, text) in files) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }
}
