// Stand-in for the app's remote HTTP services, which can't be had here: its own backend (accounts,
// cloud documents, OCR, conversions), the barcode product look-up, the AI assistant and the region
// look-up. One small HTTP server on 127.0.0.1 (JDK's com.sun.net.httpserver) serving the paths the
// app's clients call and doing the work on what it is sent (Accounts.kt, Conversions.kt,
// Recognition.kt). The app reaches it through the system property "scanner.backend.url"
// (pdf.scanner.editor.cam.pro.backend.BackendHost), which start() sets.
package server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import pdf.scanner.editor.cam.pro.backend.BackendHost

object LocalBackend {

    private var server: HttpServer? = null
    private var baseUrl: String? = null

    /**
     * Starts the server once per class loader on [port] (0: any free port) keeping its data in
     * [dataDir], points the app's clients at it unless the setting is already given, and returns
     * its base URL.
     */
    @Synchronized
    @JvmStatic
    @JvmOverloads
    fun start(port: Int = 0, dataDir: File? = null): String {
        baseUrl?.let { return it }
        // Without a data folder a temporary one holds the documents until the JVM ends
        val folder = dataDir ?: Files.createTempDirectory("local-backend").toFile().also { dir ->
            Runtime.getRuntime().addShutdownHook(Thread { dir.deleteRecursively() })
        }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val handler = Handler(Accounts(folder), File(folder, "products.json"))
        http.createContext("/") { exchange -> handler.handle(exchange) }
        http.executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "local-backend").apply { isDaemon = true } }
        // The dispatcher thread takes the daemon state of the thread that starts it
        val starter = Thread { http.start() }.apply { isDaemon = true }
        starter.start()
        starter.join()
        server = http
        val url = "http://127.0.0.1:${http.address.port}/"
        baseUrl = url
        if (System.getProperty(BackendHost.PROPERTY) == null) System.setProperty(BackendHost.PROPERTY, url)
        return url
    }

    /** Runs the server on its own: `LocalBackend [port] [data dir]`, port 8089 unless given. */
    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.getOrNull(0)?.toInt() ?: 8089
        val dir = args.getOrNull(1)?.let { File(it).apply { mkdirs() } }
        println("Local backend at ${start(port, dir)}" + (dir?.let { ", data in $it" } ?: ""))
        Thread.currentThread().join()
    }
}

internal class HttpError(val code: Int, message: String) : Exception(message)

internal class Request(private val exchange: HttpExchange) {
    val method: String = exchange.requestMethod
    val path: String = exchange.requestURI.path.trimEnd('/')
    val query: Map<String, String> = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val body: ByteArray by lazy { exchange.requestBody.readBytes() }

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

    /** The URL this server is reached at, as the client addressed it. */
    val origin: String get() = "http://${header("Host") ?: "127.0.0.1:${exchange.localAddress.port}"}"

    fun json(): Map<String, Any?> {
        @Suppress("UNCHECKED_CAST")
        return Json.adapter.fromJson(String(body, Charsets.UTF_8)) as? Map<String, Any?>
            ?: throw HttpError(400, "A JSON object is expected")
    }

    /** The parts of a multipart/form-data body: name to (file name, bytes). */
    fun parts(): List<Triple<String, String?, ByteArray>> {
        val boundary = header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw HttpError(400, "A multipart body is expected")
        val parts = mutableListOf<Triple<String, String?, ByteArray>>()
        MultipartReader(body.inputStream().source().buffer(), boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1).orEmpty()
                val fileName = Regex("""\bfilename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                parts += Triple(name, fileName, part.body.readByteArray())
            }
        }
        return parts
    }

    /** The languages asked for in "lng" (comma-separated Tesseract names). */
    val languages: List<String> get() = query["lng"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
}

internal object Json {
    val moshi: Moshi = Moshi.Builder().build()
    val adapter = moshi.adapter(Any::class.java).serializeNulls()
    fun write(value: Any?): String = adapter.toJson(value)
}

internal class Reply(val code: Int, val type: String, val body: ByteArray) {
    companion object {
        fun json(value: Any?, code: Int = 200) = Reply(code, "application/json; charset=utf-8", Json.write(value).toByteArray())
        fun bytes(bytes: ByteArray, type: String) = Reply(200, type, bytes)
        fun text(text: String, type: String = "text/plain; charset=utf-8") = Reply(200, type, text.toByteArray())
    }
}

private class Handler(private val accounts: Accounts, private val productFile: File) {
    /** Product records by barcode, kept in the data folder: PUT v1/code/<code> with a JSON list of items stores them. */
    @Suppress("UNCHECKED_CAST")
    private val products = ConcurrentHashMap<String, List<Any?>>(
        productFile.takeIf { it.exists() }?.let { Json.adapter.fromJson(it.readText()) as? Map<String, List<Any?>> }.orEmpty()
    )
    private val threads = ConcurrentHashMap<String, MutableList<String>>()
    /** GrowthBook feature definitions by SDK key: PUT api/features/<key> with a JSON object of features sets them. */
    private val features = ConcurrentHashMap<String, Any>()

    fun handle(exchange: HttpExchange) {
        val reply = try {
            route(Request(exchange))
        } catch (e: HttpError) {
            Reply.json(mapOf("error" to e.message), e.code)
        } catch (e: Exception) {
            Reply.json(mapOf("error" to (e.message ?: e.toString())), 500)
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.code, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun route(request: Request): Reply {
        val path = request.path
        val segments = path.trim('/').split('/')
        return when {
            // the app's own backend: OCR and conversions
            path == "/ocr/image" -> Reply.json(mapOf("text" to Recognition.ocrImage(request.body, request.languages)))
            path == "/ocr/images" -> Reply.json(mapOf("text" to request.parts().filter { it.first == "images" }
                .joinToString("\n") { Recognition.ocrImage(it.third, request.languages) }))
            path == "/ocr/document" -> ocrDocument(request)
            path == "/ocr/docx" -> Reply.bytes(Conversions.docx(listOf(Conversions.paragraphs(Recognition.ocrImage(request.body, request.languages)))), DOCX)
            path == "/ocr/pdf" -> Reply.bytes(Recognition.ocrToPdf(listOf(request.body), request.languages), PDF)
            path == "/document" -> convert(request)
            path == "/convert/docx" -> Reply.bytes(Conversions.docx(Conversions.pdfPages(request.body)), DOCX)
            // accounts and cloud documents
            segments[0] == "v1" && segments.getOrNull(1) in setOf("auth", "user", "documents", "files") -> accounts.route(request, segments)
            // barcode product look-up
            path == "/v1/code" && request.method == "POST" -> product(request.json()["code"] as? String)
            segments.size == 3 && path.startsWith("/v1/code/") && request.method == "PUT" -> {
                products[segments[2]] = Json.adapter.fromJson(String(request.body)) as? List<Any?>
                    ?: throw HttpError(400, "A JSON list of items is expected")
                productFile.writeText(Json.write(products.toMap()))
                product(segments[2])
            }
            // AI assistant
            path == "/assist/image" -> assistImage(request)
            path == "/assist/message" -> assistMessage(request.json())
            // remote config / A-B tests (GrowthBook)
            segments.size == 3 && path.startsWith("/api/features/") -> {
                if (request.method == "PUT") features[segments[2]] = Json.adapter.fromJson(String(request.body)) as? Map<*, *>
                    ?: throw HttpError(400, "A JSON object of features is expected")
                Reply.json(mapOf("features" to (features[segments[2]] ?: emptyMap<String, Any>())))
            }
            // region look-up
            path == "/whoami" -> {
                val locale = request.header("Accept-Language")?.substringBefore(',')?.let { Locale.forLanguageTag(it.trim()) }
                Reply.json(mapOf("country" to locale?.country?.takeIf { it.isNotEmpty() }, "region" to null, "continent" to null))
            }
            else -> throw HttpError(404, "No such endpoint: ${request.method} $path")
        }
    }

    private fun ocrDocument(request: Request): Reply {
        val format = request.query["format"] ?: "pdf"
        if (format == "pdf") return Reply.bytes(Recognition.ocrToPdf(Conversions.renderPages(request.body), request.languages), PDF)
        val pages = Conversions.renderPages(request.body).map { Recognition.ocrImage(it, request.languages) }
        val text = pages.joinToString("\n")
        return when (format) {
            "json" -> Reply.json(mapOf("text" to text))
            "text" -> Reply.text(text)
            "html" -> Reply.text(Conversions.html(pages.map(Conversions::paragraphs)), "text/html; charset=utf-8")
            "docx" -> Reply.bytes(Conversions.docx(pages.map(Conversions::paragraphs)), DOCX)
            else -> throw HttpError(400, "Unknown format $format")
        }
    }

    /** document?to=&input=&title=: the body converted to "to" (pdf unless given). */
    private fun convert(request: Request): Reply {
        val to = request.query["to"] ?: "pdf"
        val input = request.query["input"]
        val title = request.query["title"]?.substringBeforeLast('.') ?: "Document"
        val body = request.body
        if (to == "pdf") return Reply.bytes(Conversions.toPdf(body, input), PDF)
        val pages = when {
            input == "html" -> listOf(Conversions.htmlParagraphs(String(body, Charsets.UTF_8)))
            input == "pdf" || Conversions.isPdf(body) -> Conversions.pdfPages(body)
            else -> Conversions.pdfPages(Conversions.toPdf(body, input))
        }
        return when (to) {
            "docx" -> Reply.bytes(Conversions.docx(pages), DOCX)
            "epub" -> Reply.bytes(Conversions.epub(title, pages), "application/epub+zip")
            "fb2" -> Reply.bytes(Conversions.fb2(title, pages), "application/x-fictionbook+xml")
            "html" -> Reply.text(Conversions.html(pages), "text/html; charset=utf-8")
            else -> throw HttpError(415, "Conversion to $to is not supported")
        }
    }

    private fun product(code: String?): Reply {
        if (code.isNullOrBlank() || !code.all { it.isLetterOrDigit() }) throw HttpError(400, "A barcode is expected")
        val items = products[code].orEmpty()
        return Reply.json(mapOf("code" to code, "total" to items.size, "items" to items))
    }

    private fun assistImage(request: Request): Reply {
        val parts = request.parts()
        val image = parts.firstOrNull { it.first == "image" }?.third ?: throw HttpError(400, "An image part is expected")
        val threadId = parts.firstOrNull { it.first == "threadId" }?.third?.let { String(it) }
            ?: java.util.UUID.randomUUID().toString()
        val answer = Recognition.describe(image)
        threads.getOrPut(threadId) { mutableListOf() } += answer
        return Reply.json(mapOf("message" to answer, "imageUrl" to null, "threadId" to threadId))
    }

    /** A question about the thread's last image: answered with what was found in it. */
    private fun assistMessage(body: Map<String, Any?>): Reply {
        val threadId = body["threadId"] as? String
        val last = threadId?.let { threads[it]?.lastOrNull() }
            ?: Json.write(mapOf("description" to "No image has been sent in this conversation yet."))
        return Reply.json(mapOf("message" to last, "imageUrl" to null, "threadId" to (threadId ?: java.util.UUID.randomUUID().toString())))
    }

    companion object {
        const val PDF = "application/pdf"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    }
}
