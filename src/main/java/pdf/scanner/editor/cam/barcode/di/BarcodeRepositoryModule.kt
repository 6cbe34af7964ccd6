/*
 * Binds BarcodeRepository to BarcodeRepositoryImpl, so anything injecting the interface receives
 * the implementation without a provider method body.
 */
package pdf.scanner.editor.cam.barcode.di

import dagger.Binds
import dagger.Module
import pdf.scanner.editor.cam.barcode.data.BarcodeRepositoryImpl
import pdf.scanner.editor.cam.barcode.domain.BarcodeRepository

@Module
internal interface BarcodeRepositoryModule {

    @Binds
    fun providesRepository(impl: BarcodeRepositoryImpl): BarcodeRepository
}
