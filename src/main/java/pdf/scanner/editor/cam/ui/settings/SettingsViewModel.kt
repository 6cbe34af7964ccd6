/*
 * Holds the settings screen state and runs purchase restoring. The state starts from the purchase
 * service's current subscription flag and is kept in step by a collector on the service's state
 * flow. restorePurchases toggles a loading flag, writes the restored result and sends a one-off
 * message through the effect channel for the screen to show.
 */
package pdf.scanner.editor.cam.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.domain.StringResources
import pdf.scanner.editor.cam.base.service.purchase.PurchaseState
import timber.log.Timber

class SettingsViewModel @Inject constructor(
    private val purchaseService: PurchaseService,
    private val resourceProvider: StringResources
) : ViewModel() {

    /**
     * Seeded synchronously so the first value already shows the subscription before the init
     * collector runs.
     */
    private val _state = MutableStateFlow(SettingsState(isPurchased = purchaseService.state.value.isSubscribed))
    val state: StateFlow<SettingsState> = _state.asStateFlow()
    /**
     * A channel rather than a state flow, so each message goes once to one collector and is not
     * replayed to a later one.
     */
    private val _effect = Channel<SettingsEffect>()
    val effect: Flow<SettingsEffect> = _effect.receiveAsFlow()

    init {
        purchaseService.state.onEach { state: PurchaseState ->
            _state.value = _state.value.copy(
                isPurchased = state.isSubscribed,
            )
        }.launchIn(viewModelScope)
    }

    fun restorePurchases() {
        // Ignores calls while a restore is already running, so the loading flag doubles as a
        // re-entry guard.
        if (_state.value.isLoading) return
        viewModelScope.launch {
            try {
                _state.update { it.copy(isLoading = true) }
                val subscribed = purchaseService.restorePurchases()
                // A result other than true counts as not purchased.
                _state.update { it.copy(isLoading = false, isPurchased = subscribed == true) }
                _effect.send(SettingsEffect(resourceProvider.getString(R.string.menu_done)))
            } catch (th: Throwable) {
                // Cancellation must propagate instead of being reported as a failure
                if (th is CancellationException) throw th
                _state.update { it.copy(isLoading = false) }
                // Falls back to a generic error text when the throwable carries no message.
                _effect.send(SettingsEffect(th.message ?: resourceProvider.getString(R.string.toast_error_internal)))
                Timber.i(th)
            }
        }
    }
}
