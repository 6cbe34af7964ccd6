/*
 * Hilt entry point on the singleton component. It hands out the storage, backend, user, PDF
 * service and file-manager bindings to code that fetches them through EntryPoints instead of
 * constructor injection.
 */
package pdf.scanner.editor.cam.engine

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.engine.pdf.PdfService
import pdf.scanner.editor.cam.pro.backend.BackendFactory
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.storage.StoreDataSource

@InstallIn(SingletonComponent::class)
@EntryPoint
interface WorkEntryPoint {
    fun dataSource(): StoreDataSource
    fun docScannerAccessPoint(): DocScannerAccessPoint
    fun backendFactory(): BackendFactory
    fun userService(): UserService
    fun getPDFService(): PdfService
    fun getFilesManager(): PdfFilesManager
}
