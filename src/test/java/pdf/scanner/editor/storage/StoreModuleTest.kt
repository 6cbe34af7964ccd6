/*
 * Exercises the document and signature data sources that StoreModule hands out, under Robolectric
 * with a plain Application. Each test inserts entities, reads them back through the flow-returning
 * queries (taking the first emission) and the direct lookups, then renames or removes some and
 * checks what remains.
 */
package pdf.scanner.editor.storage

import android.app.Application
import android.graphics.Path
import androidx.test.core.app.ApplicationProvider
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pdf.scanner.editor.storage.entity.PdfEntity
import pdf.scanner.editor.storage.entity.SignatureEntity
import pdf.scanner.editor.storage.types.CompressionLevel
import pdf.scanner.editor.storage.types.Overlay

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreModuleTest {
    private val storeModule = StoreModule(ApplicationProvider.getApplicationContext())

    /**
     * Builds an unsaved document whose file name is its name plus .pdf and whose date differs only
     * in the day of the month, so the day argument alone sets the date order.
     */
    private fun pdf(name: String, day: Int) = PdfEntity(
        id = 0, name = name, pwd = null, realFileName = "$name.pdf",
        compressionLevel = CompressionLevel.entries.first(),
        updateDate = Calendar.getInstance(),
        date = Calendar.getInstance().apply { set(2026, 0, day) }
    )

    @Test
    fun storesListsSortsRenamesAndDeletesDocuments() = runBlocking {
        val dataSource = storeModule.getDataSource()
        // insert returns the new row's id; copying it into bravo lets rename, getEntity and delete
        // find that same row later.
        val bravo = pdf("bravo", 1).copy(id = dataSource.insert(pdf("bravo", 1)))
        dataSource.insert(pdf("Alpha", 3))
        dataSource.insert(pdf("charlie", 2))

        // With names bravo, Alpha and charlie, ascending name order is expected to be Alpha,
        // bravo, charlie.
        val byName = dataSource.getPagesSorted("p_name", true).first().map { it.name }
        assertEquals(listOf("Alpha", "bravo", "charlie"), byName)
        // Days are bravo 1, Alpha 3 and charlie 2, so newest first gives Alpha (3), charlie (2),
        // bravo (1).
        val byDateDesc = dataSource.getPagesSorted("p_date", false).first().map { it.name }
        assertEquals(listOf("Alpha", "charlie", "bravo"), byDateDesc)

        dataSource.rename(bravo, "delta")
        assertEquals("delta", dataSource.getEntity(bravo.id).first()?.name)
        // The row is still found under its file name bravo.pdf, now with the display name delta.
        assertEquals("delta", dataSource.getPdfByRealFileId("bravo.pdf")?.name)

        // Deleting bravo leaves Alpha and charlie, so getEntity's flow for its id emits null and
        // two documents remain.
        dataSource.delete(bravo)
        assertNull(dataSource.getEntity(bravo.id).first())
        assertEquals(2, dataSource.getAllDocuments().size)
    }

    @Test
    fun storesAndListsSignatures() = runBlocking {
        val signatures = storeModule.getSignatureDataSource()
        val path = Path().apply { moveTo(1f, 2f); lineTo(30f, 40f) }
        signatures.insertSignature(SignatureEntity(type = Overlay.Type.VECTOR, filePath = null, vectorPath = path, vectorThickness = 2f, vectorColor = 0xFF0000))
        signatures.insertSignature(SignatureEntity(type = Overlay.Type.PICTURE, filePath = "file:///sign.png", vectorPath = null, vectorThickness = null, vectorColor = null))

        // Sorting by id keeps the check independent of the order getSignatures returns; the vector
        // signature, inserted first, is expected first.
        val stored = signatures.getSignatures().sortedBy { it.id }
        assertEquals(listOf(Overlay.Type.VECTOR, Overlay.Type.PICTURE), stored.map { it.type })
        assertEquals(2f, signatures.getSignature(stored[0].id)?.vectorThickness)
        // Removing the picture signature by its id leaves only the vector one.
        signatures.removeSignature(stored[1].id)
        assertEquals(1, signatures.getSignatures().size)
    }
}
