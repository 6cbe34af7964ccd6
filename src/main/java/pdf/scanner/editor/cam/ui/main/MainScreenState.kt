/*
 * Immutable UI state for the main screen; only isOnboardingPassed lacks a default, and progress
 * starts at -1f.
 */
package pdf.scanner.editor.cam.ui.main

import pdf.scanner.editor.cam.base.model.UiState

data class MainScreenState(
    val isOnboardingPassed: Boolean,
    val userAvatarUrl: String? = null,
    val isLoggedIn: Boolean = false,
    val isSubscribed: Boolean = false,
    val showOfferBanner: Boolean = false,
    val inProgress: Boolean = false,
    val progress: Float = -1f
) : UiState
