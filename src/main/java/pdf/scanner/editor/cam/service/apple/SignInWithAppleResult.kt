package pdf.scanner.editor.cam.service.apple

import com.squareup.moshi.JsonClass

sealed interface SignInWithAppleResult {
    /** [idToken] goes to the backend; [user] is sent by Apple on the first sign-in only. */
    class Success(val code: String, val idToken: String, val user: User) : SignInWithAppleResult

    class Failure(val error: Throwable) : SignInWithAppleResult

    data object Cancel : SignInWithAppleResult

    @JsonClass(generateAdapter = true)
    data class User(val name: Name?, val email: String)

    @JsonClass(generateAdapter = true)
    data class Name(val firstName: String?, val middleName: String?, val lastName: String?)
}
