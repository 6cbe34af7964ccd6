/*
 * Dagger module that binds the DocumentsRepository and ConverterRepository interfaces to their
 * Impl classes, so injecting either interface supplies that implementation.
 */
package pdf.scanner.editor.cam.data

import dagger.Binds
import dagger.Module
import pdf.scanner.editor.cam.domain.ConverterRepository
import pdf.scanner.editor.cam.domain.DocumentsRepository

@Module
interface RepositoryModule {

    @Binds
    fun bindDocumentsRepository(impl: DocumentsRepositoryImpl): DocumentsRepository

    @Binds
    fun bindConverterRepository(impl: ConverterRepositoryImpl): ConverterRepository
}
