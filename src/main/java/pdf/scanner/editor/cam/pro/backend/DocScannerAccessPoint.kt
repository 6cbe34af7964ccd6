package pdf.scanner.editor.cam.pro.backend

import okhttp3.RequestBody
import pdf.scanner.editor.cam.pro.backend.dto.AccessTokenDto
import pdf.scanner.editor.cam.pro.backend.dto.AppleSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.DocumentDto
import pdf.scanner.editor.cam.pro.backend.dto.DropboxSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.GoogleSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.MicrosoftSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.StatusDto
import pdf.scanner.editor.cam.pro.backend.dto.TikTokSignInDto
import pdf.scanner.editor.cam.pro.backend.dto.UserDto
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The account and cloud-document API. Each sign-in answers a new access token with the user; the
 * other calls act for the user whose token BackendFactory sends.
 */
interface DocScannerAccessPoint {

    @POST("v1/auth/google")
    suspend fun googleSignIn(@Body request: GoogleSignInDto): AccessTokenDto

    @POST("v1/auth/apple")
    suspend fun appleSignIn(@Body request: AppleSignInDto): AccessTokenDto

    @POST("v1/auth/dropbox")
    suspend fun dropboxSignIn(@Body request: DropboxSignInDto): AccessTokenDto

    @POST("v1/auth/microsoft")
    suspend fun microsoftSignIn(@Body request: MicrosoftSignInDto): AccessTokenDto

    @POST("v1/auth/tiktok")
    suspend fun tiktokSignIn(@Body request: TikTokSignInDto): AccessTokenDto

    @GET("v1/user")
    suspend fun getUser(): UserDto

    @POST("v1/user/logout")
    suspend fun logoutUser(): StatusDto

    @DELETE("v1/user")
    suspend fun deleteUser(): StatusDto

    /** One page of the user's documents, oldest first; an empty page ends the list. */
    @GET("v1/documents")
    suspend fun getDocuments(@Query("page") page: Int, @Query("size") size: Int): List<DocumentDto>

    /** [body] is a multipart form: provision, visibleName, version, document (the file), password. */
    @POST("v1/documents")
    suspend fun uploadDocument(@Body body: RequestBody): DocumentDto

    @PUT("v1/documents/{id}")
    suspend fun updateDocument(@Path("id") id: String, @Body body: RequestBody): DocumentDto

    @DELETE("v1/documents/{id}")
    suspend fun deleteDocument(@Path("id") id: String): StatusDto
}
