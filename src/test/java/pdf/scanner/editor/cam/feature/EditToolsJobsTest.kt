package pdf.scanner.editor.cam.feature

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pdf.scanner.editor.cam.JobSteps
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.StartTest.Companion.click
import android.os.Looper
import java.time.Duration
import pdf.scanner.editor.cam.StartTest.Companion.screenTexts
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.feature.common.data.UiOverlayFactory
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.feature.common.components.ResizeOverlayButton
import pdf.scanner.editor.cam.feature.modify.data.overlayToMap
import pdf.scanner.editor.cam.feature.modify.presentation.ModifyActivity
import pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation.SignatureActivity
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayTextActivity
import pdf.scanner.editor.cam.feature.preview.PreviewActivity
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity
import pdf.scanner.editor.storage.SignatureDataSource
import pdf.scanner.editor.storage.StoreDataSource
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.types.Overlay

/**
 * The viewer and editor jobs, run from their activities the way the app starts them, on a screen
 * wide enough to show the editor's whole action bar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1000dp")
class EditToolsJobsTest {
    private val app = ApplicationProvider.getApplicationContext<ScannerApplication>()
    private val component = (app as GeneratedComponentManagerHolder).generatedComponent()
    private val store = component.javaClass.getMethod("getStoreDataSource").apply { isAccessible = true }.invoke(component) as StoreDataSource

    @Before
    fun setUp() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
    }

    private fun pdfFile(name: String, pages: Int): File = File(app.cacheDir, "$name.pdf").also { file ->
        PDDocument().use { doc ->
            repeat(pages) { doc.addPage(PDPage()) }
            doc.save(file)
        }
    }

    /** A document made through the app's own DocumentsRepository, as an import makes it. */
    private fun document(name: String, pages: Int): Long = runBlocking {
        val repository = component.javaClass.getDeclaredMethod("documentsRepositoryImpl")
            .apply { isAccessible = true }.invoke(component) as DocumentsRepository
        val noPassword = object : PdfRequestPassword {
            override suspend fun requestPassword(uri: Uri, fileName: String): String? = null
        }
        repository.import(listOf(Uri.fromFile(pdfFile(name, pages))), noPassword).toList()
            .filterIsInstance<Resource.Success<Long>>().single().data
    }

    private fun entity(id: Long): PdfEntity? = runBlocking { store.getEntity(id).first() }

    private fun file(entity: PdfEntity): File = PdfFilesManager(app).getFile(entity)

    /**
     * Settles like StartTest.settle and lays out every Compose root: Compose measures in its draw
     * pass, which Robolectric does not run, so without this new content stays unmeasured.
     */
    private fun settle(activity: Activity) = repeat(15) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        StartTest.windows(activity).forEach { roots(it).forEach { root -> root.measureAndLayoutForTest() } }
        Thread.sleep(20)
    }

    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun open(intent: Intent): Activity = StartTest.start(intent).also { settle(it) }

    /** Settles until [done] holds: loading, rendering and saving run in the background, slower on some machines. */
    private fun until(activity: Activity, done: () -> Boolean) = JobSteps.waitFor(activity, 30_000, done)

    /** Clicks like StartTest.click, but not a control the screen shows disabled. */
    private fun tap(activity: Activity, text: String) {
        until(activity) { text in screenTexts(activity) }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun shows(node: SemanticsNode) = text in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } ||
            text in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        var node = StartTest.windows(activity).reversed().flatMap { roots(it) }
            .firstNotNullOfOrNull { root -> all(root.semanticsOwner.unmergedRootSemanticsNode).firstOrNull { shows(it) } }
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        assertNull("\"$text\" is disabled", node?.config?.getOrNull(SemanticsProperties.Disabled))
        click(activity, text)
        settle(activity)
    }

    /** Types into the newest window's text field. */
    private fun type(activity: Activity, text: String) {
        val node = nodes(activity).last { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle(activity)
    }

    /** Clicks the [index]th clickable node that shows no text (icons without a description). */
    private fun clickIcon(activity: Activity, index: Int) {
        fun labelled(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.isNotBlank() } ||
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.isNotBlank() } ||
                node.children.any { labelled(it) }
        val node = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !labelled(it) }[index]
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
    }

    /** Answers the file picker the activity opened with [uri]. */
    private fun pick(activity: Activity, uri: Uri) {
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        settle(activity)
    }

    private fun image(name: String): Uri = Uri.fromFile(File(app.cacheDir, "$name.png").also { file ->
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /**
     * Draws a stroke with one finger across the middle of the screen. The signature canvas grows
     * its path while it draws, so the window is drawn after each event as a device's frames do.
     */
    private fun draw(activity: Activity) {
        val root = activity.window.decorView
        val (w, h) = root.width.toFloat() to root.height.toFloat()
        val frame = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, t: Long, x: Float, y: Float) {
            val event = MotionEvent.obtain(start, start + t, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idle()
            root.draw(frame)
        }
        send(MotionEvent.ACTION_DOWN, 0, w * 0.3f, h * 0.5f)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, 60L + it * 20, w * (0.3f + it * 0.04f), h * (0.5f + (it % 2) * 0.05f)) }
        send(MotionEvent.ACTION_UP, 300, w * 0.7f, h * 0.5f)
        settle(activity)
    }

    /** Taps the middle of the screen with one finger. */
    private fun touch(activity: Activity) {
        val root = activity.window.decorView
        val start = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(start, start + 50, action, root.width / 2f, root.height / 2f, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        settle(activity)
    }

    /** The documents in the store, newest last. */
    private fun documents(): List<PdfEntity> = runBlocking { store.getPages().first() }

    /** Clicks the control whose icon has an empty description (the new-signature tile). */
    private fun clickBlankIcon(activity: Activity) {
        fun blank(node: SemanticsNode): Boolean =
            node.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("") || node.children.any { blank(it) }
        val node = nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null && blank(it) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle(activity)
    }

    private fun nodes(activity: Activity): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun node(node: SemanticsNode) {
            all += node
            node.children.forEach { node(it) }
        }
        fun view(view: View) {
            if (view is RootForTest) node(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is ViewGroup) (0 until view.childCount).forEach { view(view.getChildAt(it)) }
        }
        StartTest.windows(activity).forEach { view(it) }
        return all
    }

    /** Job 5: view a document: jump to a page, rotate, share (paywall), rename, delete. */
    @Test
    fun viewsADocument() {
        val id = document("report", 3)
        val name = entity(id)!!.name
        val activity = open(PreviewActivity.newInstance(app, id))
        until(activity) { name in screenTexts(activity) }

        tap(activity, "Rotate")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)

        tap(activity, "Share")
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        tap(activity, name)
        type(activity, "Annual report")
        tap(activity, "Save")
        until(activity) { entity(id)!!.name == "Annual report.pdf" }
        assertTrue(screenTexts(activity).toString(), "Annual report.pdf" in screenTexts(activity))

        tap(activity, "Go to page")
        type(activity, "3")
        tap(activity, "Ok")
        val list = nodes(activity).first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        assertTrue(list.config[SemanticsProperties.VerticalScrollAxisRange].value() > 0f)
        // past the first page the bars hide; a tap on the page brings them back
        touch(activity)

        val pdf = file(entity(id)!!)
        clickIcon(activity, 0)
        tap(activity, "Delete")
        until(activity) { activity.isFinishing }
        assertNull(entity(id))
        assertTrue(!pdf.exists())
    }

    /** Job 5: a PDF sent to the app by ACTION_VIEW opens in the viewer. */
    @Test
    fun opensAPdfSentByView() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(pdfFile("sent", 2)), app, PreviewActivity::class.java)
        val before = documents().map { it.id }
        val activity = open(intent)
        until(activity) { documents().any { it.id !in before } }
        val opened = documents().single { it.id !in before }
        until(activity) { opened.name in screenTexts(activity) }
        assertEquals(2, Loader.loadPDF(file(opened)).use { it.numberOfPages })
    }

    /** Job 7: edit a document: filter, rotate, crop, compression, password, rename, delete and add a page, save. */
    @Test
    fun editsADocument() {
        val id = document("draft", 3)
        val name = entity(id)!!.name
        val activity = open(ModifyActivity.newInstance(app, id))
        until(activity) { "1 of 3" in screenTexts(activity) }

        tap(activity, "Improve")
        tap(activity, "Grayscale")
        tap(activity, "Rotate")
        tap(activity, "Crop")
        tap(activity, "Apply")
        tap(activity, "Compression")
        tap(activity, "Maximum")
        tap(activity, "Protect")
        type(activity, "1234")
        tap(activity, "OK")
        tap(activity, name)
        type(activity, "Final")
        tap(activity, "Save")
        clickIcon(activity, 0) // the page's delete button
        clickIcon(activity, 1) // the page's add button
        tap(activity, "From gallery")
        pick(activity, image("extra"))

        (activity as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        settle(activity)
        tap(activity, "Save")
        until(activity) { activity.isFinishing }
        // the renamed document is kept and the edits go to a new copy
        assertEquals("Final.pdf", entity(id)!!.name)
        val saved = documents().single { it.id != id }
        assertEquals("1234", saved.pwd)
        Loader.loadPDF(file(saved), "1234").use { assertEquals(3, it.numberOfPages) }
    }

    /** Job 8: image and text overlays in the editor, then a text overlay on a stored PDF. */
    @Test
    fun addsOverlays() {
        val id = document("letter", 1)
        val editor = open(ModifyActivity.newInstance(app, id))
        tap(editor, "Add image")
        pick(editor, image("stamp"))
        tap(editor, "Apply")
        tap(editor, "Add text")
        tap(editor, "Apply")
        tap(editor, "Done")
        until(editor) { editor.isFinishing }
        val edited = documents().single { it.id != id }
        Loader.loadPDF(file(edited)).use { assertTrue(it.getPage(0).resources.xObjectNames.any()) }

        val activity = open(Intent(app, OverlayTextActivity::class.java))
        tap(activity, entity(id)!!.name)
        clickIcon(activity, 0) // the add button
        type(activity, "Hello")
        tap(activity, "Done")
        until(activity) { activity.isFinishing }
        val copy = documents().single { it.id != id && it.id != edited.id }
        Loader.loadPDF(file(copy)).use { assertTrue(it.getPage(0).resources.xObjectNames.any()) }
    }

    /** Job 9: sign a stored PDF with a drawn and a picked signature (through the crop screen), both kept for later. */
    @Test
    fun signsADocument() {
        val id = document("contract", 1)
        val activity = open(Intent(app, SignatureActivity::class.java))
        tap(activity, entity(id)!!.name)
        clickBlankIcon(activity)
        tap(activity, "Draw")
        draw(activity)
        tap(activity, "Done")
        clickBlankIcon(activity)
        tap(activity, "Gallery")
        pick(activity, image("signature"))
        tap(activity, "Done") // the crop screen's
        tap(activity, "Done")
        until(activity) { activity.isFinishing }
        val signatures = component.javaClass.getDeclaredMethod("signatureDataSource")
            .apply { isAccessible = true }.invoke(component) as SignatureDataSource
        assertEquals(setOf(Overlay.Type.VECTOR, Overlay.Type.RASTER), runBlocking { signatures.getSignatures() }.map { it.type }.toSet())
        val signed = documents().single { it.id != id }
        Loader.loadPDF(file(signed)).use { pdf ->
            val resources = pdf.getPage(0).resources
            val page = (resources.getXObject(resources.xObjectNames.first()) as PDImageXObject).image
            val dark = (0 until page.width * page.height).count { page.getRGB(it % page.width, it / page.width) and 0xff < 128 }
            // the picked signature is placed as a black block (the drawn stroke is blue)
            assertTrue("$dark dark pixels", dark > page.width * page.height / 200)
        }
    }

    @Test
    fun aDrawnSignatureLiesInsideItsBox() {
        // a stroke drawn in the middle of the canvas, away from its corner
        val path = Path().apply { moveTo(300f, 500f); lineTo(700f, 600f) }
        val overlay = UiOverlayFactory(app).createVectorOverlay(path = path, color = Color.BLUE, thickness = 2f, pageSize = Size(800, 1000))
        val bounds = RectF().also { overlay.path.computeBounds(it, true) }
        assertTrue("$bounds", bounds.left >= 0 && bounds.top >= 0 && bounds.right <= overlay.size.width && bounds.bottom <= overlay.size.height)
    }

    @Test
    fun aTurnedTextIsResizedAlongItsOwnSides() {
        JobSteps.restartUiDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val overlay = UiOverlayFactory(app).createTextOverlay(pageSize = Size(800, 1000))
        // on a page, as the text screens place it
        activity.setContent { Box(Modifier.fillMaxSize()) { ResizeOverlayButton(overlay) } }
        settle(activity)
        // drags the corner handle 30 px to the right
        fun drag() {
            val handle = nodes(activity).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.boundsInWindow.center
            val start = SystemClock.uptimeMillis()
            (0..10).forEach { step ->
                val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                val event = MotionEvent.obtain(start, start + step * 20L, action, handle.x + step * 3f, handle.y, 0)
                activity.window.decorView.dispatchTouchEvent(event)
                event.recycle()
                shadowOf(Looper.getMainLooper()).idle()
            }
            settle(activity)
        }
        drag()
        // then turned a quarter on the toolbar: the same drag runs across the box's height
        overlay.rotate.floatValue = 90f
        settle(activity)
        val before = overlay.sizeState.value
        drag()
        val after = overlay.sizeState.value
        assertEquals(before.width, after.width)
        assertTrue("$before -> $after", after.height < before.height)
    }

    @Test
    fun aPickedSignatureKeepsItsOpacity() {
        // a picked signature (black ink) set to half opacity on its bar, drawn on a white page
        val page = Size(400, 200)
        val overlay = UiOverlayFactory(app).createRasterOverlay(uri = image("ink"), pageSize = page)
        overlay.alpha.floatValue = 0.5f
        val drawn = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        overlayToMap(app, listOf(overlay), page, page).values.single().onDraw(Canvas(drawn))
        val center = overlay.offset.value
        val pixel = drawn.getPixel((center.x + overlay.size.width / 2).toInt(), (center.y + overlay.size.height / 2).toInt())
        assertEquals(128f, Color.red(pixel).toFloat(), 3f)
    }
}
