/*
 * Exchanges a credential from an external sign-in provider for the backend's user and access
 * token, then records that login locally. Each suspend method follows the same path: it reads the
 * stored registration date, converts it to an offset date-time, and sends it to the backend access
 * point with the user id and the provider credential. The returned user and access token then go
 * to the auth service. If the backend call throws, the login line is never reached, so no local
 * session is set.
 */
package pdf.scanner.editor.cam.ui.signin

import androidx.lifecycle.ViewModel
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.pro.backend.BackendFactory
import pdf.scanner.editor.cam.pro.backend.DocScannerAccessPoint
import pdf.scanner.editor.cam.pro.backend.dto.AccessTokenDto
import pdf.scanner.editor.cam.pro.backend.dto.AppleSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.DropboxSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.GoogleSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.MicrosoftSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto
import pdf.scanner.editor.cam.service.AuthService

class SignInViewModel @Inject constructor(
    private val docScannerAccessPoint: DocScannerAccessPoint,
    private val userService: UserService,
    private val backendFactory: BackendFactory,
    private val authService: AuthService
) : ViewModel() {

    suspend fun sendGoogleToken(idToken: String) {

        // atZone attaches the device's default zone so the value carries an explicit offset; for
        // example, on a device set to UTC+2 the resulting OffsetDateTime ends in +02:00.
        val date = userService.registrationDate
            .value
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()

        val user = docScannerAccessPoint
            .googleSignIn(
                GoogleSignInDto(
                    customerId = userService.userId,
                    idToken = idToken,
                    createdAt = date
                )
            )

        // Login runs only after the backend call returns, so the auth service always receives a
        // user and token from the same response.
        authService.login(user.user, user.accessToken)
    }

    /**
     * The nullable name is forwarded unchanged as fullName, so the backend receives null when the
     * provider supplied no name.
     */
    suspend fun sendAppleCode(code: String, name: String?) {

        val date = userService.registrationDate
            .value
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()

        val user = docScannerAccessPoint
            .appleSignIn(
                AppleSignInDto(
                    customerId = userService.userId,
                    nonce = code,
                    fullName = name,
                    idToken = code,
                    audience = "YOUR_APPLE_CLIENT_ID",
                    createdAt = date
                )
            )

        authService.login(user.user, user.accessToken)
    }

    suspend fun sendDropbox(accessToken: String) {
        val date = userService.registrationDate
            .value
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()

        val user = docScannerAccessPoint
            .dropboxSignIn(
                DropboxSignInDto(
                    customerId = userService.userId,
                    accessToken = accessToken,
                    createdAt = date
                )
            )
        authService.login(user.user, user.accessToken)

    }

    /**
     * Unlike the other providers, this one returns the backend response after logging in, so the
     * caller can read the access token as well.
     */
    suspend fun sendMicrosoft(accessToken: String): AccessTokenDto {
        val date = userService.registrationDate
            .value
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()

        val user = docScannerAccessPoint
            .microsoftSignIn(
                MicrosoftSignInDto(
                    customerId = userService.userId,
                    accessToken = accessToken,
                    createdAt = date
                )
            )

        authService.login(user.user, user.accessToken)

        return user
    }

    /**
     * Read at call time by sendTikTok and sent as the pcke field, so it must be assigned before
     * sendTikTok is called.
     */
    var tiktokPcke = ""

    suspend fun sendTikTok(code: String) {
        val date = userService.registrationDate
            .value
            .atZone(ZoneId.systemDefault())
            .toOffsetDateTime()

        val user = docScannerAccessPoint.tiktokSignIn(
            TikTokSignInDto(
                customerId = userService.userId,
                code = code,
                pcke = tiktokPcke,
                redirectUri = "https://scanner.example/main",
                createdAt = date
            )
        )

        authService.login(user.user, user.accessToken)
    }

    /**
     * Observable flag that starts at false; nothing in this class changes it, so callers set it
     * themselves.
     */
    val workingState = MutableStateFlow(false)

}
