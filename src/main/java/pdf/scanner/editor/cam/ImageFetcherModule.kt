/*
 * Hilt module that exposes one ImageFetcher implementation under both the MatImageFetcher and
 * BytesImageFetcher types, so either request resolves to the same binding.
 */
package pdf.scanner.editor.cam

import dagger.Binds
import dagger.Module

import pdf.scanner.editor.cam.base.image.MatImageFetcher
import pdf.scanner.editor.cam.pro.backend.BytesImageFetcher
import pdf.scanner.editor.cam.scanner.domain.ImageFetcher

@Module
interface ImageFetcherModule {

  @Binds
  fun bindMatImageFetcher(
    impl: ImageFetcher,
  ): MatImageFetcher

  @Binds
  fun bindBytesImageFetcher(
    impl: ImageFetcher,
  ): BytesImageFetcher

}
