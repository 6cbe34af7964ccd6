/*
 * Drives the barcode job end to end under Robolectric. A product is first stored on a local
 * backend under a 13-digit code, and the app is pointed at a relay that sits in front of that
 * backend and delays each reply. The test then walks from the main screen to the barcode screen,
 * types the code and waits for the product. Semantics nodes are gathered from every window's
 * Compose roots, so the keypad button and the text field are found by their actions and positions
 * rather than by labels.
 */
package pdf.scanner.editor.cam.barcode

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.JobSteps
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.barcode.presentation.BarcodeActivity
import pdf.scanner.editor.cam.pro.backend.BackendHost
import pdf.scanner.editor.cam.ui.main.MainActivity
import server.LocalBackend

/** The barcode job: Home's "Scan barcode" tile (id 37), digits typed in, the product the backend holds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BarcodeJobsTest {
    private val app: ScannerApplication get() = ApplicationProvider.getApplicationContext()

    /** Every semantics node of the activity's windows, in tree order. */
    private fun nodes(activity: Activity): List<SemanticsNode> {
        // Depth-first walk of the view tree. A RootForTest view ends its branch, a ViewGroup
        // contributes the roots of each child in child order, and any other view contributes
        // nothing.
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Pre-order: each node comes before its children, which keeps the result in tree order.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        // The unmerged tree keeps a clickable parent and its text children as separate nodes, each
        // with its own OnClick or SetText entry.
        return StartTest.windows(activity).flatMap { roots(it) }.flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * The backend as the app meets it far away: a relay to [backend] that answers half a second late,
     * so the result screen shows the code row before the product's rows come (as on a device).
     */
    private fun remote(backend: String): String {
        // Port 0 lets the system pick a free port, which is read back from relay.address for the
        // returned URL.
        val relay = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        relay.createContext("/") { exchange ->
            Thread.sleep(500)
            // An empty incoming body becomes null, since OkHttp rejects a body on GET. The
            // request's Content-Type is kept on the forwarded body if it is present and parses.
            val body = exchange.requestBody.readBytes().takeIf { it.isNotEmpty() }
                ?.toRequestBody(exchange.requestHeaders.getFirst("Content-Type")?.toMediaTypeOrNull())
            val url = backend.toHttpUrl().resolve(exchange.requestURI.toString().drop(1))!!
            // The backend's status code, body and Content-Type are copied back. use closes the
            // OkHttp response once the bytes are read.
            OkHttpClient().newCall(Request.Builder().url(url).method(exchange.requestMethod, body).build()).execute().use {
                val reply = it.body!!.bytes()
                exchange.responseHeaders.add("Content-Type", it.header("Content-Type"))
                exchange.sendResponseHeaders(it.code, reply.size.toLong())
                exchange.responseBody.use { out -> out.write(reply) }
            }
        }
        relay.start()
        // Ends in a slash, in the same form as the backend URL, onto which the test joins paths by
        // plain concatenation.
        return "http://127.0.0.1:${relay.address.port}/"
    }

    @Test
    fun typedEan13ShowsItsProduct() {
        val backend = LocalBackend.start()
        // A JSON array holding one product. Its title is awaited on screen, and its description
        // and brand are checked after the details open.
        val item = """[{"title":"Walnut Oat Bar","description":"Oats and walnuts","brand":"Hearth Mill","category":"Snacks"}]"""
        // The PUT goes straight to the backend, not through the relay, so setup pays no delay. The
        // response is closed unread.
        OkHttpClient().newCall(Request.Builder().url("${backend}v1/code/4820019483716")
            .put(item.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Set before any activity is started, so the relay's address is in place from the first
        // screen on.
        System.setProperty(BackendHost.PROPERTY, remote(backend))

        app.settingsManager.isOnboardingPassed.value = true
        val main = StartTest.launch(MainActivity::class.java.name)
        JobSteps.click(main, "Scan barcode")
        // Robolectric does not start activities by itself. The intents MainActivity fired are
        // drained until the one for BarcodeActivity, which JobSteps.start then launches. first
        // throws if the sequence hits null without finding it.
        val barcode = JobSteps.start(generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == BarcodeActivity::class.java.name })

        // the keypad button, first of the top bar's actions (right of the back arrow), opens the field
        val clickable = nodes(barcode).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // The top bar is taken as the clickables whose vertical centre lies above the lowest
        // bottom edge among all clickables. For example, if the highest-ending node spans y
        // 10..60, every clickable centred above 60 counts.
        val bar = clickable.filter { it.boundsInRoot.center.y < clickable.minOf { n -> n.boundsInRoot.bottom } }
        // Sorted left to right, index 0 is the back arrow and index 1 the keypad button.
        bar.sortedBy { it.boundsInRoot.left }[1].config[SemanticsActions.OnClick].action!!.invoke()
        JobSteps.settle(barcode)
        // A lambda, not a value: the field is looked up again after each settle, because
        // recomposition can replace the node.
        val field = { nodes(barcode).first { it.config.getOrNull(SemanticsActions.SetText) != null } }
        field().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("4820019483716"))
        JobSteps.settle(barcode)
        field().config[SemanticsActions.OnImeAction].action!!.invoke()

        // Waits up to 30 seconds, since the product reaches the screen at least half a second late
        // through the relay.
        JobSteps.waitForText(barcode, "Walnut Oat Bar", 30_000)
        JobSteps.click(barcode, "Show details")
        assertTrue(StartTest.screenTexts(barcode).containsAll(listOf("4820019483716", "Oats and walnuts", "Hearth Mill")))
    }
}
