package pdf.scanner.editor.cam.base.service

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Install attribution. The app carries no attribution SDK, so no conversion data arrives and there
 * is no attribution id: purchases are attributed to the customer id alone.
 */
@Singleton
class AttributionService @Inject constructor(
    @ApplicationContext private val context: Context
) {
    private val _conversionState = MutableStateFlow<Map<String, Any>?>(null)

    /** The conversion data of the install, once known; billing forwards it. */
    val conversionState: StateFlow<Map<String, Any>?> = _conversionState.asStateFlow()

    var customerUserId: String? = null
        private set

    /** Called at app start; with no SDK there is nothing to start. */
    fun register() = Unit

    fun setCustomer(id: String) {
        customerUserId = id
    }

    fun getAppsFlyerUID(): String? = null
}
