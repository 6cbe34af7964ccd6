/*
 * Hilt entry point on the singleton component that exposes the PDF file manager, settings manager,
 * PDF service and store data source to code that fetches them from the application component
 * instead of receiving them by injection.
 */
package pdf.scanner.editor.cam.render

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.storage.StoreDataSource

@InstallIn(SingletonComponent::class)
@EntryPoint
interface NightHiltEntryPoint {

    val filesManager: PdfFilesManager

    val settingsManager: SettingsManager

    fun getPDFService(): PdfService

    val storeDataSource: StoreDataSource

}
