/*
 * Runs each Editor-tab PDF tool end to end under Robolectric and checks what it saved. A document
 * is first imported through the app's repository. The tool's activity is then launched, and its
 * unmerged Compose semantics tree is searched to click, type or drag as a user would. PDFBox reads
 * the saved file back and the per-page text is compared. Robolectric draws no frames, so every
 * helper that acts on the screen then settles the looper and forces measure, layout and a
 * semantics update before the tree is read again. Activities go into launched so tearDown can
 * dispose their compositions.
 */
package pdf.scanner.editor.cam.ui

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.EntryPoints
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.JobSteps
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.base.Parallel
import pdf.scanner.editor.cam.base.model.Resource
import pdf.scanner.editor.cam.domain.DocumentsRepository
import pdf.scanner.editor.cam.domain.PdfRequestPassword
import pdf.scanner.editor.cam.render.NightHiltEntryPoint
import pdf.scanner.editor.storage.entity.PdfEntity

/**
 * The Editor tab's PDF tools (merge, extract, reorder, password, watermark), each started with the
 * intent the Editor tab builds and driven through its screens as a user does.
 */
@RunWith(RobolectricTestRunner::class)
class PdfToolsJobsTest {
    private val app = ApplicationProvider.getApplicationContext<ScannerApplication>()
    private val entry = EntryPoints.get(app, NightHiltEntryPoint::class.java)
    /**
     * Every activity started through editorTool, so tearDown can empty each one's window.
     */
    private val launched = mutableListOf<Activity>()

    @Before
    fun setUp() {
        // Robolectric's MimeTypeMap starts with no extensions, so without this mapping the .pdf
        // files written by pdfFile would resolve to no MIME type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        // frames come 16 ms apart, so the looping worker animations let the looper go idle
        ShadowChoreographer.setPostFrameCallbackDelay(16)
        JobSteps.restartUiDispatcher()
    }

    /** Ends the screens' compositions (looping animations), so no frame is pending when Robolectric resets. */
    @After
    fun tearDown() {
        // Removing the decor view's children disposes the Compose roots, which stops their looping
        // animations from posting more frames.
        launched.forEach { (it.window.decorView as ViewGroup).removeAllViews() }
        StartTest.settle()
        // Puts back the default frame delay changed in setUp, since the setting outlives this
        // test.
        ShadowChoreographer.setPostFrameCallbackDelay(0)
    }

    @Test
    fun mergesTwoPdfs() {
        val first = document("Alpha", "A1")
        val second = document("Beta", "B1", "B2")
        // 30 is the tool id that editorTool puts in editor_id_key.
        val activity = editorTool("pdf.scanner.editor.cam.ui.merge.MergeActivity", 30)
        // The picker lists documents by name, so the first name appearing means the list has
        // loaded.
        waitFor(activity) { first.name in StartTest.screenTexts(activity) }
        clickButton(activity, first.name)
        clickButton(activity, second.name)
        clickButton(activity, "Merge")
        val merged = result(activity)
        // Pages come out in the order the documents were picked: Alpha's one page, then Beta's
        // two.
        assertEquals(listOf("A1", "B1", "B2"), pageTexts(merged))
    }

    @Test
    fun aMergeOfAFileThatCannotBeReadEndsWithNoDocument() {
        val first = document("Iota", "I1")
        val second = document("Kappa", "K1")
        val activity = editorTool("pdf.scanner.editor.cam.ui.merge.MergeActivity", 30)
        waitFor(activity) { first.name in StartTest.screenTexts(activity) }
        clickButton(activity, first.name)
        clickButton(activity, second.name)
        // The second file is deleted after it was picked but before Merge, so the merge meets a
        // file it cannot read.
        assertTrue(entry.filesManager.getFile(second).delete())
        clickButton(activity, "Merge")
        waitFor(activity) { activity.isFinishing }
        // The default is 0 here, unlike result's -1, so passing proves the activity put -1 in the
        // extra itself.
        assertEquals(-1L, shadowOf(activity).resultIntent.getLongExtra("pdf_entity_id_key", 0))
    }

    @Test
    fun extractsSelectedPages() {
        val source = document("Gamma", "G1", "G2", "G3")
        val activity = editorTool("pdf.scanner.editor.cam.ui.extract.ExtractPagesActivity", 31)
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        // "3" shows once the page grid has its third page.
        waitFor(activity) { "3" in StartTest.screenTexts(activity) }
        drainRenderThread(activity)
        clickButton(activity, "3")
        // Pages are picked 3 then 1, yet the result is G1, G3, so extraction keeps document order,
        // not click order.
        clickButton(activity, "1")
        clickButton(activity, "Extract")
        val extracted = result(activity)
        assertEquals(listOf("G1", "G3"), pageTexts(extracted))
        // Extraction leaves the source file's pages as they were.
        assertEquals(listOf("G1", "G2", "G3"), pageTexts(source))
    }

    @Test
    fun extractsPagesOfAProtectedPdf() {
        // The source gets an owner password first; pageTexts opens every file with the entity's
        // stored password.
        val source = runBlocking { entry.getPDFService().setOwnerPassword(document("Eta", "H1", "H2"), "pw") }
        val activity = editorTool("pdf.scanner.editor.cam.ui.extract.ExtractPagesActivity", 31)
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        waitFor(activity) { "2" in StartTest.screenTexts(activity) }
        drainRenderThread(activity)
        clickButton(activity, "2")
        clickButton(activity, "Extract")
        // Only page 2 was picked, so the new file holds just H2.
        assertEquals(listOf("H2"), pageTexts(result(activity)))
    }

    @Test
    fun setsAPassword() {
        val source = document("Delta", "D1")
        val activity = editorTool("pdf.scanner.editor.cam.ui.password.PasswordActivity", 33)
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        type(activity, "s3cret")
        clickButton(activity, "Add password")
        val locked = result(activity)
        // The same id shows the password went onto the picked document rather than a new one.
        assertEquals(source.id, locked.id)
        assertEquals("s3cret", locked.pwd)
        val file = entry.filesManager.getFile(locked)
        // Opening without the password must fail.
        assertTrue(runCatching { Loader.loadPDF(file).close() }.isFailure)
        // With the password it opens and reports encryption.
        Loader.loadPDF(file, "s3cret").use { assertTrue(it.isEncrypted) }
        assertEquals(listOf("D1"), pageTexts(locked))
    }

    @Test
    fun addsAWatermark() {
        val source = document("Epsilon", "E1", "E2")
        val activity = editorTool("pdf.scanner.editor.cam.ui.watermark.WatermarkActivity", 34)
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        type(activity, "DRAFT")
        clickButton(activity, "Add watermark")
        val stamped = result(activity)
        val texts = pageTexts(stamped)
        assertEquals(2, texts.size)
        // Whitespace is stripped per page, so a page with E1 and the watermark reads as one string
        // that contains both.
        texts.forEachIndexed { i, text ->
            assertTrue(text, text.contains("E${i + 1}"))
            assertTrue(text, text.contains("DRAFT"))
        }
    }

    @Test
    fun reordersPages() {
        val source = document("Zeta", "Z1", "Z2", "Z3")
        // the Editor tab starts the reorder screen with a plain intent, without a result
        val activity = editorTool("pdf.scanner.editor.cam.feature.reorder.editor.ReorderActivity", 32, extras = "")
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        waitFor(activity) { "3" in StartTest.screenTexts(activity) }
        drainRenderThread(activity)
        drag(activity, from = "1", to = "2")
        clickButton(activity, "Apply")
        waitFor(activity) { activity.isFinishing }
        // The reorder screen returns no result, so the saved document is taken to be the stored
        // entity with the largest id.
        val saved = runBlocking { entry.storeDataSource.getPages().first() }.maxBy { it.id }
        // Dragging page 1 onto page 2 swaps them.
        assertEquals(listOf("Z2", "Z1", "Z3"), pageTexts(saved))
    }

    @Test
    fun savesTheOrderOnScreenAfterAnUndoneMove() {
        val source = document("Theta", "T1", "T2", "T3")
        val activity = editorTool("pdf.scanner.editor.cam.feature.reorder.editor.ReorderActivity", 32, extras = "")
        waitFor(activity) { source.name in StartTest.screenTexts(activity) }
        clickButton(activity, source.name)
        waitFor(activity) { "3" in StartTest.screenTexts(activity) }
        drainRenderThread(activity)
        drag(activity, from = "1", to = "2")
        // the bottom bar: Reset, the enabled one of the two arrows (history's first step back), Apply
        val controls = nodes(activity).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        val reset = controls.indexOfFirst { node -> nodes(node).any { shows(it, "Reset") } }
        // This arrow undoes the drag, so Apply must save the original order.
        controls[reset + 1].config[SemanticsActions.OnClick].action!!.invoke()
        StartTest.settle()
        clickButton(activity, "Apply")
        waitFor(activity) { activity.isFinishing }
        val saved = runBlocking { entry.storeDataSource.getPages().first() }.maxBy { it.id }
        assertEquals(listOf("T1", "T2", "T3"), pageTexts(saved))
    }

    // --- helpers ---

    /** Starts a tool the way the Editor tab does: its activity with the tool id in EDITOR_ID_KEY. */
    private fun editorTool(className: String, id: Int, extras: String = "editor_id_key=$id"): Activity =
        StartTest.launch(className, extras).also { launched += it }

    /** A stored document made through the app's DocumentsRepository, one text line a page, renamed. */
    private fun pdfFile(name: String, vararg pages: String): File {
        // Written to the cache directory under the document's name, so a second call with the same
        // name overwrites it.
        val file = File(app.cacheDir, "$name.pdf")
        PDDocument().use { doc ->
            pages.forEach { text ->
                val page = PDPage().also { doc.addPage(it) }
                PDPageContentStream(doc, page).use {
                    it.beginText()
                    it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 24f)
                    // Each page gets one line of 24 pt Helvetica, a standard font that needs no
                    // embedding, 72 by 600 points from the bottom-left corner.
                    it.newLineAtOffset(72f, 600f)
                    it.showText(text)
                    it.endText()
                }
            }
            doc.save(file)
        }
        return file
    }

    /**
     * The file is imported through DocumentsRepository, which comes from the generated Hilt
     * component through its private documentsRepositoryImpl method by reflection. Any password
     * prompt is answered with null. The imported entity is then renamed and read again, because
     * the first copy holds the values from before the rename.
     */
    private fun document(name: String, vararg pages: String): PdfEntity = runBlocking {
        val file = pdfFile(name, *pages)
        val component = app.generatedComponent()
        val repository = component.javaClass.getDeclaredMethod("documentsRepositoryImpl")
            .apply { isAccessible = true }.invoke(component) as DocumentsRepository
        val noPassword = object : PdfRequestPassword {
            override suspend fun requestPassword(uri: Uri, fileName: String): String? = null
        }
        // single() fails the test unless the import emits exactly one Success, whose data is the
        // new entity's id.
        val id = repository.import(listOf(Uri.fromFile(file)), noPassword).toList()
            .filterIsInstance<Resource.Success<Long>>().single().data
        val entity = entry.storeDataSource.getEntity(id).first()!!
        assertTrue(repository.rename(entity, name).isSuccess)
        entry.storeDataSource.getEntity(id).first()!!
    }

    /** The document the tool handed back under "pdf_entity_id_key" with RESULT_OK. */
    private fun result(activity: Activity): PdfEntity {
        waitFor(activity) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // -1 as default marks a missing extra, which the next line turns into a failure.
        val id = shadowOf(activity).resultIntent.getLongExtra("pdf_entity_id_key", -1)
        assertTrue("no document in the result", id != -1L)
        return runBlocking { entry.storeDataSource.getEntity(id).first()!! }
    }

    /**
     * Opens the file with the entity's password, or an empty one when it has none. Each page is
     * stripped on its own and whitespace is removed, so a page reading "E1 DRAFT" yields
     * "E1DRAFT".
     */
    private fun pageTexts(entity: PdfEntity): List<String> =
        Loader.loadPDF(entry.filesManager.getFile(entity), entity.pwd.orEmpty()).use { doc ->
            (1..doc.numberOfPages).map { page ->
                PDFTextStripper().apply { startPage = page; endPage = page }.getText(doc)
                    .filterNot { it.isWhitespace() }
            }
        }

    /**
     * Polls the condition, settling and laying out between checks. It fails with the screen's
     * texts once seconds × 1000 ms of wall-clock time have passed, e.g. 20 000 ms by default.
     */
    private fun waitFor(activity: Activity, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out on ${activity.javaClass.simpleName}: ${StartTest.screenTexts(activity)}")
            StartTest.settle(1)
            layout(activity)
        }
    }

    /** Measures and lays out the Compose roots: Robolectric draws no frames, which would do it. */
    private fun layout(activity: Activity) = rootsForTest(activity).forEach {
        it.measureAndLayoutForTest()
        it.updateSemanticsForTest()
    }

    /** Lets the thumbnails queued on the PDF render thread finish and reach the screen. */
    private fun drainRenderThread(activity: Activity) = repeat(3) {
        // get() blocks until an empty task submitted behind the queued thumbnail work has run.
        Parallel.PDF_RENDER_THREAD.submit {}.get()
        StartTest.settle()
        layout(activity)
    }

    private fun rootsForTest(activity: Activity): List<RootForTest> {
        // Walks the view tree depth-first and collects every Compose root, without descending into
        // a root.
        fun roots(view: View): List<RootForTest> = when (view) {
            is RootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        // Windows are reversed so the ones StartTest lists last are searched first; clickButton
        // takes the first match, so this order decides which window wins when a text shows in
        // several.
        return StartTest.windows(activity).reversed().flatMap { roots(it) }
    }

    private fun roots(activity: Activity): List<SemanticsNode> {
        layout(activity)
        // The unmerged tree keeps text nodes apart from their clickable parents, which is why
        // clickButton climbs the parent chain.
        return rootsForTest(activity).map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    /**
     * Pre-order list of the node and all its descendants.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun nodes(activity: Activity): List<SemanticsNode> = roots(activity).flatMap { nodes(it) }

    private fun shows(node: SemanticsNode, text: String) =
        text in node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** Clicks the first node showing [text] that is clickable itself or through a parent. */
    private fun clickButton(activity: Activity, text: String) {
        // For each node showing text in tree order, climbs to the nearest node with an OnClick
        // action, and takes the first such node found.
        val clickable = nodes(activity).filter { shows(it, text) }.firstNotNullOfOrNull { found ->
            generateSequence(found) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        } ?: throw AssertionError("no clickable \"$text\": ${StartTest.screenTexts(activity)}")
        // A disabled control fails the test instead of being clicked without effect.
        assertFalse("\"$text\" is disabled", clickable.config.contains(SemanticsProperties.Disabled))
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        StartTest.settle()
        layout(activity)
    }

    /** Replaces the text of the screen's text field. */
    private fun type(activity: Activity, text: String) {
        // Takes the first node that accepts SetText, so screens are expected to show a single text
        // field.
        val field = nodes(activity).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        StartTest.settle()
        layout(activity)
    }

    /** Long-presses the node showing [from] and drags it onto the node showing [to]. */
    private fun drag(activity: Activity, from: String, to: String) {
        val all = nodes(activity)
        // Centres are in window coordinates, which the decor view takes directly.
        val start = all.first { shows(it, from) }.boundsInWindow.center
        val end = all.first { shows(it, to) }.boundsInWindow.center
        val root = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            // Every event shares downTime, so down, moves and up form one gesture.
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            layout(activity)
        }
        send(MotionEvent.ACTION_DOWN, start.x, start.y)
        // held past the long-press timeout, which runs on the wall clock
        StartTest.settle(40)
        // Ten evenly spaced moves; e.g. from y=100 to y=300, step 3 sends y=160.
        for (step in 1..10) {
            send(
                MotionEvent.ACTION_MOVE,
                start.x + (end.x - start.x) * step / 10, start.y + (end.y - start.y) * step / 10
            )
            StartTest.settle(2)
        }
        // Settles before lifting so the last move is handled while the finger is still down.
        StartTest.settle(5)
        send(MotionEvent.ACTION_UP, end.x, end.y)
        StartTest.settle()
    }
}
