/*
 * Dagger module that binds the purchase and analytics interfaces to their concrete
 * implementations, each marked @Singleton so one instance is shared within the component.
 */
package pdf.scanner.editor.cam.base.di

import dagger.Binds
import dagger.Module
import javax.inject.Singleton
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.service.analytics.AnalyticsServiceImpl
import pdf.scanner.editor.cam.base.service.purchase.PurchaseServiceImpl

@Module
interface ServiceModule {

    @Binds @Singleton
    fun bindPurchaseService(
        impl: PurchaseServiceImpl
    ): PurchaseService

    @Binds @Singleton
    fun bindAnalyticsService(
        impl: AnalyticsServiceImpl
    ): AnalyticsService

}
