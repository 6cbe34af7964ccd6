package pdf.scanner.editor.cam.service.apple

/**
 * The Sign in with Apple web flow: the service id, the redirect URI registered for it and the
 * requested scope ("email name").
 */
data class SignInWithAppleConfiguration(
    val clientId: String,
    val redirectUri: String,
    val scope: String,
)
