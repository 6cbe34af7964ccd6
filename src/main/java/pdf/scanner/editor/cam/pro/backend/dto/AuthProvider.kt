/*
 * Lists sign-in providers, each paired with the string that AuthProviderAdapter writes and reads
 * in JSON.
 */
package pdf.scanner.editor.cam.pro.backend.dto

enum class AuthProvider(val value: String) {
    APPLE("apple"),
    GOOGLE("google"),
    FACEBOOK("facebook"),
    MICROSOFT("microsoft"),
    TIKTOK("tiktok"),
    DROPBOX("dropbox"),
    OTP_EMAIL("otp_email"),
    OTP_PHONE("otp_phone"),
    UNKNOWN("unknown")
}
