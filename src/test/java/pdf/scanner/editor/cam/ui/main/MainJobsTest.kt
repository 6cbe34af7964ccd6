package pdf.scanner.editor.cam.ui.main

import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity
import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.JobSteps
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.ScannerModule
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import pdf.scanner.editor.cam.ui.onboarding.OnboardingActivity
import pdf.scanner.editor.cam.ui.settings.SettingsActivity

/** The main-screen jobs, run from ScannerApplication and MainActivity the way a user reaches them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainJobsTest {

    private val tabs = listOf("Home", "My Files", "Editor", "Converter")

    @Before
    fun setUp() {
        // Animations off (the device setting), so the paywall's endless button pulse can't keep a
        // settle from ending: each frame moves Robolectric's clock, and idling would never end
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
    }

    private val app: ScannerApplication get() = ApplicationProvider.getApplicationContext()
    private val store by lazy { ScannerModule().let { it.providesStoreDataSource(it.providesStoreModule(app)) } }

    /** The main screen of a user past onboarding; the fresh-start paywall it opens is left aside. */
    private fun mainScreen(intent: Intent? = null): Activity {
        app.settingsManager.isOnboardingPassed.value = true
        val main = if (intent == null) StartTest.launch(MainActivity::class.java.name) else StartTest.start(intent)
        assertTrue(main is MainActivity)
        JobSteps.settle(main)
        return main
    }

    private fun image(name: String, color: Int): Uri {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun pdf(name: String, pages: Int, password: String? = null): Uri {
        val file = File(app.cacheDir, name)
        PDDocument().use { doc ->
            repeat(pages) { doc.addPage(PDPage()) }
            password?.let { doc.protect(StandardProtectionPolicy("owner", it, AccessPermission())) }
            doc.save(file)
        }
        return Uri.fromFile(file)
    }

    /** The system file picker answers the last request with [uris]. */
    private fun pick(activity: Activity, vararg uris: Uri) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertTrue(request.intent.action, request.intent.action == Intent.ACTION_OPEN_DOCUMENT || request.intent.action == Intent.ACTION_GET_CONTENT)
        val data = Intent().apply {
            clipData = ClipData.newRawUri("", uris[0]).also { clip -> uris.drop(1).forEach { clip.addItem(ClipData.Item(it)) } }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        JobSteps.settle(activity)
    }

    /** Types [text] into the first text field on screen, the newest window first. */
    private fun type(activity: Activity, text: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.SetText) != null) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val field = composeRoots(activity).reversed()
            .firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: throw AssertionError("no text field: ${StartTest.screenTexts(activity)}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        StartTest.settle()
    }

    /** The document the editor was opened on (other screens started before it aside), and its pages. */
    private fun openedDocument(activity: Activity): Pair<PdfEntity, Int> {
        var started: Intent? = null
        waitFor(activity, "editor opened") {
            started = generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == ModifyActivity::class.java.name }
            started != null
        }
        val entity = runBlocking { store.getEntity(started!!.getLongExtra(":arg:pdf:id", -1)).first() }!!
        val pages = Loader.loadPDF(PdfFilesManager(app).getFile(entity), entity.pwd ?: "").use { it.numberOfPages }
        return entity to pages
    }

    private fun seed(vararg names: String) = runBlocking {
        names.forEachIndexed { index, name ->
            val file = PdfFilesManager(app).getFile("$name.pdf")
            PDDocument().use { it.addPage(PDPage()); it.save(file) }
            val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, index - names.size) }
            store.insert(PdfEntity(0L, name, null, file.name, CompressionLevel.DEFAULT, date, date))
        }
    }

    /** The names the file list shows, top to bottom. */
    private fun listed(activity: Activity, names: Collection<String>) = StartTest.screenTexts(activity).filter { it in names }

    private fun composeRoots(activity: Activity): List<RootForTest> {
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        return StartTest.windows(activity).flatMap { roots(it) }
    }

    /** Settles, laying the content out, until [condition] holds (background work takes real time). */
    private fun waitFor(activity: Activity, what: String, condition: () -> Boolean) =
        try {
            JobSteps.waitFor(activity, 30_000, condition)
        } catch (e: AssertionError) {
            throw AssertionError("no $what: ${e.message}")
        }

    private fun back(activity: Activity) {
        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        StartTest.settle()
    }

    /** Job 1: a first run shows the three onboarding pages and the paywall, then the main screen. */
    @Test
    fun firstRunGoesThroughOnboardingToTheMainScreen() {
        val onboarding = StartTest.launch(MainActivity::class.java.name)
        assertTrue(onboarding is OnboardingActivity)
        repeat(3) { StartTest.click(onboarding, "Continue") }
        waitFor(onboarding, "paywall") { StartTest.screenTexts(onboarding).containsAll(listOf("Restore purchases", "Try 3 days for free")) }
        back(onboarding)
        StartTest.click(onboarding, "Continue with the limited version")
        assertTrue(onboarding.isFinishing)
        val main = StartTest.start(shadowOf(onboarding).nextStartedActivity)
        assertTrue(main is MainActivity)
        val texts = StartTest.screenTexts(main)
        assertTrue(texts.toString(), texts.containsAll(tabs))
        // coming from onboarding's paywall, the main screen opens no second paywall
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(MainActivity::class.java, StartTest.launch(MainActivity::class.java.name)::class.java)
    }

    /** Job 1: Back from a tab, however often the tabs were tapped, returns to Home. */
    @Test
    fun backFromATabReturnsHome() {
        val main = mainScreen()
        repeat(2) { StartTest.click(main, "My Files") }
        StartTest.click(main, "Editor")
        assertTrue("Import images" !in StartTest.screenTexts(main))
        back(main)
        waitFor(main, "Home") { "Import images" in StartTest.screenTexts(main) }
    }

    /** Job 2: images picked on Home become a new PDF; a protected PDF is imported with its password; files shared to the app are imported. */
    @Test
    fun importsImagesPdfsAndSharedFiles() {
        shadowOf(MimeTypeMap.getSingleton()).apply {
            addExtensionMimeTypeMapping("png", "image/png")
            addExtensionMimeTypeMapping("pdf", "application/pdf")
        }
        val main = mainScreen()
        StartTest.click(main, "Import images")
        pick(main, image("red.png", Color.RED), image("blue.png", Color.BLUE))
        assertEquals(2, openedDocument(main).second)

        StartTest.click(main, "Import files")
        pick(main, pdf("locked.pdf", 3, password = "secret"))
        val asked = StartTest.screenTexts(main)
        assertTrue(asked.toString(), asked.any { it.startsWith("Enter password") && it.contains("locked") })
        type(main, "secret")
        StartTest.click(main, "OK")
        assertEquals(3, openedDocument(main).second)

        // shared images (the user lets the app read storage) and a shared PDF
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val images = mainScreen(
            Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf<Parcelable>(image("green.png", Color.GREEN), image("gray.png", Color.GRAY)))
        )
        assertEquals(2, openedDocument(images).second)
        val single = mainScreen(
            Intent(app, MainActivity::class.java).setAction(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, pdf("two.pdf", 2))
        )
        assertEquals(2, openedDocument(single).second)
        val names = runBlocking { store.getAllDocuments() }
        assertEquals(4, names.size)
    }

    /** Job 3: Home lists the newest files first; My Files sorts them and keeps the chosen order. */
    @Test
    fun listsAndSortsFiles() {
        val names = listOf("beta", "Alpha", "gamma")
        seed(*names.toTypedArray())
        val main = mainScreen()
        waitFor(main, "recent files") { listed(main, names) == listOf("gamma", "Alpha", "beta") }
        StartTest.click(main, "My Files")
        waitFor(main, "files by date") { listed(main, names) == listOf("gamma", "Alpha", "beta") }
        StartTest.click(main, "Date: newest first")
        StartTest.click(main, "Name: A to Z")
        waitFor(main, "files A to Z") { listed(main, names) == listOf("Alpha", "beta", "gamma") }
        StartTest.click(main, "Name: A to Z")
        StartTest.click(main, "Name: Z to A")
        waitFor(main, "files Z to A") { listed(main, names) == listOf("gamma", "beta", "Alpha") }

        val again = mainScreen()
        StartTest.click(again, "My Files")
        waitFor(again, "files Z to A again") { listed(again, names) == listOf("gamma", "beta", "Alpha") }
        assertTrue("Name: Z to A" in StartTest.screenTexts(again))
    }

    /** Job 4: a file is renamed and deleted from its menu; sharing it asks an unpaid user to subscribe. */
    @Test
    fun renamesDeletesAndSharesAFile() {
        seed("contract", "invoice")
        val main = mainScreen()
        shadowOf(main).clearNextStartedActivities()
        waitFor(main, "files") { listed(main, listOf("invoice", "contract")) == listOf("invoice", "contract") }
        // the newest file, "invoice", comes first
        StartTest.click(main, "More")
        StartTest.click(main, "Share")
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)

        StartTest.click(main, "More")
        StartTest.click(main, "Rename")
        type(main, "paid invoice")
        StartTest.click(main, "Save")
        waitFor(main, "renamed file") { listed(main, listOf("paid invoice", "invoice", "contract")) == listOf("paid invoice", "contract") }
        assertEquals(setOf("paid invoice", "contract"), runBlocking { store.getAllDocuments() }.map { it.name }.toSet())

        val file = PdfFilesManager(app).getFile("invoice.pdf")
        assertTrue(file.exists())
        StartTest.click(main, "More")
        StartTest.click(main, "Delete")
        waitFor(main, "file deleted") { listed(main, listOf("paid invoice", "contract")) == listOf("contract") }
        assertTrue(!file.exists())
        assertEquals(listOf("contract"), runBlocking { store.getAllDocuments() }.map { it.name })
    }

    private fun started(activity: Activity): Intent =
        shadowOf(activity).nextStartedActivity ?: throw AssertionError("nothing started from ${activity.javaClass.name}")

    /** Job 21: an unpaid user's fresh start opens the paywall (restore finds nothing, leaving asks first); the offer banner opens the offer paywall. */
    @Test
    fun paywallsAndRestore() {
        val main = mainScreen()
        val request = started(main)
        assertEquals(SubscriptionActivity::class.java.name, request.component?.className)
        val paywall = StartTest.start(request)
        waitFor(paywall, "prices") { "Try 3 days for free" in StartTest.screenTexts(paywall) }
        StartTest.click(paywall, "Restore purchases")
        assertTrue(!paywall.isFinishing)
        // leaving asks first: the offer keeps the paywall, the limited version leaves it
        back(paywall)
        assertTrue("Leave now?" in StartTest.screenTexts(paywall))
        StartTest.click(paywall, "Up to 60% off on a weekly plan")
        assertTrue("Leave now?" !in StartTest.screenTexts(paywall))
        assertTrue(!paywall.isFinishing)
        back(paywall)
        StartTest.click(paywall, "Continue with the limited version")
        assertTrue(paywall.isFinishing)

        StartTest.click(main, "Tap to get your offer")
        val offerRequest = started(main)
        assertEquals(SubscriptionActivity::class.java.name, offerRequest.component?.className)
        val offer = StartTest.start(offerRequest)
        waitFor(offer, "offer") { "Special offer" in StartTest.screenTexts(offer) }
        back(offer)
        assertTrue(!offer.isFinishing)
    }

    /** Job 22: the top bar's settings icon opens Settings, where Rate app opens the app's store page. */
    @Test
    fun settingsRateTheApp() {
        val main = mainScreen()
        shadowOf(main).clearNextStartedActivities()
        // the top bar's icons show no text: settings is the last clickable in the 64dp bar
        val bar = 64 * main.resources.displayMetrics.density
        // a tap made before the screen collects its effects is dropped (MainViewModel's rendezvous channel): tap again
        JobSteps.waitFor(main) {
            JobSteps.clickLast(main) { it.boundsInRoot.bottom > 0f && it.boundsInRoot.bottom <= bar }
            shadowOf(main).peekNextStartedActivity() != null
        }
        val request = started(main)
        assertEquals(SettingsActivity::class.java.name, request.component?.className)
        val settings = StartTest.start(request)
        StartTest.click(settings, "Rate app")
        val page = started(settings)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", page.dataString)
    }
}
