/*
 * Extends SubscriptionViewModel with three of its injected dependencies and adds one action that
 * marks onboarding as passed in settings.
 */
package pdf.scanner.editor.cam.ui.onboarding

import javax.inject.Inject

import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.engine.settings.SettingsManager
import pdf.scanner.editor.cam.feature.payment.presentation.paywall3.SubscriptionViewModel

class OnboardingViewModel @Inject constructor(
    purchaseService: PurchaseService,
    analyticsService: AnalyticsService,
    stringResources: StringResources,
    private val settingsManager: SettingsManager
) : SubscriptionViewModel(purchaseService, analyticsService, stringResources) {
    fun setCompleted() {
        // Writes true into the settings flag, and nothing in this class sets it back to false.
        settingsManager.isOnboardingPassed.value = true
    }
}
