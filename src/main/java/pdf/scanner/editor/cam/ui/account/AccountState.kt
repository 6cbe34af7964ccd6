/*
 * Holds the account screen's data: text fields default to null, login to true and loading to
 * false.
 */
package pdf.scanner.editor.cam.ui.account

import pdf.scanner.editor.cam.pro.backend.dto.AuthProvider

data class AccountState(
    val name: String? = null,
    val email: String? = null,
    val provider: AuthProvider? = null,
    val dataUsage: String? = null,
    val isLoggedIn: Boolean = true,
    val isLoading: Boolean = false
)
