// Part of the local backend stand-in (LocalBackend.kt): text recognition by Debian's tesseract-ocr
// command (plain text, or a searchable PDF), and the AI assistant's answer about an image: its size,
// its main colour and the text tesseract reads in it.
package server

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

internal object Recognition {

    private val installed: Set<String> by lazy {
        try {
            run(listOf("tesseract", "--list-langs"), null).lines().drop(1).map { it.trim() }.filter { it.isNotEmpty() }.toSet()
        } catch (_: Exception) {
            emptySet()
        }
    }

    /** The asked languages tesseract has, joined for its -l option; English when it has none of them. */
    private fun languages(asked: List<String>): String {
        if (installed.isEmpty()) throw HttpError(503, "tesseract-ocr is not installed")
        return asked.filter { it in installed }.ifEmpty { listOf("eng") }.joinToString("+")
    }

    fun ocrImage(image: ByteArray, asked: List<String>): String = withTemp { dir ->
        val input = File(dir, "image").apply { writeBytes(image) }
        run(listOf("tesseract", input.path, "stdout", "-l", languages(asked)), dir).trim()
    }

    /** A searchable PDF of the [images], one page each. */
    fun ocrToPdf(images: List<ByteArray>, asked: List<String>): ByteArray = withTemp { dir ->
        val list = File(dir, "images.txt")
        list.writeText(images.mapIndexed { i, bytes -> File(dir, "page$i").apply { writeBytes(bytes) }.path }.joinToString("\n"))
        run(listOf("tesseract", list.path, File(dir, "out").path, "-l", languages(asked), "pdf"), dir)
        File(dir, "out.pdf").readBytes()
    }

    /**
     * The assistant's answer (the JSON its app parses): the image's main colour and size for the
     * object's description, and the text read in it, whose first line names the object.
     */
    fun describe(image: ByteArray): String {
        val picture = ImageIO.read(image.inputStream()) ?: throw HttpError(415, "The image can't be read")
        var red = 0L
        var green = 0L
        var blue = 0L
        val step = maxOf(1, minOf(picture.width, picture.height) / 64)
        var count = 0
        for (y in 0 until picture.height step step) for (x in 0 until picture.width step step) {
            val rgb = picture.getRGB(x, y)
            red += rgb shr 16 and 0xFF
            green += rgb shr 8 and 0xFF
            blue += rgb and 0xFF
            count++
        }
        val colour = colourName((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
        val text = if (installed.isEmpty()) "" else ocrImage(image, listOf("eng"))
        val name = text.lines().map { it.trim() }.firstOrNull { line -> line.count { it.isLetterOrDigit() } >= 2 }
        val description = buildString {
            append("A mostly $colour picture of ${picture.width} x ${picture.height} pixels")
            if (text.isNotEmpty()) append(" showing the text \"${text.replace(Regex("\\s+"), " ")}\"") else append(" with no readable text")
            append('.')
        }
        return Json.write(mapOf("description" to description, "name" to (name ?: "$colour object")))
    }

    private val colours = listOf(
        "black" to intArrayOf(0, 0, 0), "white" to intArrayOf(255, 255, 255), "grey" to intArrayOf(128, 128, 128),
        "red" to intArrayOf(200, 30, 30), "orange" to intArrayOf(240, 140, 20), "yellow" to intArrayOf(230, 220, 40),
        "green" to intArrayOf(40, 160, 60), "blue" to intArrayOf(40, 80, 200), "purple" to intArrayOf(130, 50, 160),
        "pink" to intArrayOf(240, 150, 190), "brown" to intArrayOf(120, 80, 40),
    )

    private fun colourName(r: Int, g: Int, b: Int): String = colours.minBy { (_, c) ->
        (c[0] - r) * (c[0] - r) + (c[1] - g) * (c[1] - g) + (c[2] - b) * (c[2] - b)
    }.first

    private fun <T> withTemp(block: (File) -> T): T {
        val dir = Files.createTempDirectory("ocr").toFile()
        try {
            return block(dir)
        } finally {
            dir.deleteRecursively()
        }
    }

    /** Runs [command] and answers its standard output; a failure answers its error output. */
    private fun run(command: List<String>, dir: File?): String {
        val process = ProcessBuilder(command).directory(dir).redirectError(ProcessBuilder.Redirect.PIPE).start()
        val errors = StringBuilder()
        val reader = Thread { errors.append(process.errorStream.bufferedReader().readText()) }.apply { start() }
        val output = process.inputStream.bufferedReader().readText()
        if (!process.waitFor(5, TimeUnit.MINUTES)) {
            process.destroyForcibly()
            throw HttpError(504, "${command[0]} took too long")
        }
        reader.join()
        if (process.exitValue() != 0) throw HttpError(500, "${command[0]} failed: ${errors.toString().trim()}")
        return output
    }
}
