/*
 * AuthService switches the app's session between a signed-in account and a fresh anonymous
 * identity. Both login and logout first snapshot the current user id and profile fields from
 * userService, then write the new identity there and pass its id to purchases, analytics,
 * GrowthBook and attribution before starting synchronization. If any step throws, the catch block
 * points those services back at the saved id, cancels the background profile reload, restores the
 * saved fields and rethrows. Logout also waits for synchronization before deleting each stored
 * document and its PDF file.
 */
package pdf.scanner.editor.cam.service

import android.content.Context
import com.facebook.appevents.AppEventsLogger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDateTime
import javax.inject.Inject
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.guava.await
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.base.domain.AnalyticsService
import pdf.scanner.editor.cam.base.domain.PurchaseService
import pdf.scanner.editor.cam.base.service.AttributionService
import pdf.scanner.editor.cam.base.service.UserService
import pdf.scanner.editor.cam.base.service.growthbook.GrowthBookService
import pdf.scanner.editor.cam.base.service.purchase.toFirstAndLastName
import pdf.scanner.editor.cam.base.util.generateRandomString
import pdf.scanner.editor.cam.base.util.sha256
import pdf.scanner.editor.cam.engine.pdf.PdfFilesManager
import pdf.scanner.editor.cam.pro.backend.dto.UserDto
import pdf.scanner.editor.storage.StoreDataSource
import timber.log.Timber

class AuthService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userService: UserService,
    private val analyticsService: AnalyticsService,
    private val purchaseService: PurchaseService,
    private val growthBookService: GrowthBookService,
    private val attributionService: AttributionService,
    private val pdfFilesManager: PdfFilesManager,
    private val dataSource: StoreDataSource,
) {
    /**
     * Jobs launched here are not children of the caller's coroutine, so they keep running after
     * login or logout returns unless the catch block cancels them.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    suspend fun login(user: UserDto, accessToken: String) {
        // These values are read before anything is changed so the catch block can put them back
        // exactly.
        val userId = userService.getUserId()
        val oldRegistrationDate = userService.registrationDate.value
        val oldAccessToken = userService.accessToken.value
        val oldUserName = userService.userName.value
        val oldUserEmail = userService.userEmail.value
        val oldUserAvatarUrl = userService.userAvatarUrl.value
        var purchaseJob: Job? = null
        try {
            val id = user.id
            userService.registrationDate.value = user.createdAt.toLocalDateTime()
            userService.userName.value = user.name
            userService.userEmail.value = user.preferredEmail
            userService.userAvatarUrl.value = user.avatarUrl
            userService.accessToken.value = accessToken
            purchaseService.login(id)
            // The reload runs without being awaited. A failure inside launch would not reach the
            // surrounding catch, so it is swallowed here and cannot fail the login.
            purchaseJob = scope.launch {
                try {
                    purchaseService.reloadProfile()
                } catch (error: Exception) {
                    /* nop */
                }
            }
            analyticsService.identify(id)
            analyticsService.setUserProperties(
                user.name,
                user.preferredEmail,
                user.getFormattedAvatarUrl(),
            )
            growthBookService.register()
            attributionService.setCustomer(id)
            val nameParts = user.name.toFirstAndLastName()
            // Facebook user data is sent only when the user has a preferred email. The six nulls
            // leave the other contact fields unset, and only the country is passed.
            user.preferredEmail?.let {
                AppEventsLogger.setUserData(
                    it,
                    nameParts.firstName,
                    nameParts.lastName,
                    null, null, null, null, null, null, user.country
                )
            }
            analyticsService.flush()
            // Unlike logout, login does not wait for this synchronization to finish.
            launchSynchronization(context, false)
        } catch (error: Exception) {
            // The id is reverted first so that identify, register and setCustomer below pick up
            // the previous user again.
            userService.replace(userId)
            analyticsService.identify(userId)
            growthBookService.register()
            attributionService.setCustomer(userId)
            purchaseJob?.cancel()
            // This call has its own try so that a second failure is only logged and cannot stop
            // the field restore and the rethrow of the original error.
            try {
                purchaseService.login(userId)
            } catch (e: Exception) {
                Timber.d(e)
            }
            userService.accessToken.value = oldAccessToken
            userService.registrationDate.value = oldRegistrationDate
            userService.userEmail.value = oldUserEmail
            userService.userName.value = oldUserName
            userService.userAvatarUrl.value = oldUserAvatarUrl
            throw error
        }
    }

    suspend fun logout() {
        val userId = userService.getUserId()
        val oldRegistrationDate = userService.registrationDate.value
        val oldAccessToken = userService.accessToken.value
        val oldUserName = userService.userName.value
        val oldUserEmail = userService.userEmail.value
        val oldUserAvatarUrl = userService.userAvatarUrl.value
        var purchaseJob: Job? = null
        try {
            // The anonymous id is built from 16 random characters, hashed and cut to 20
            // characters, with a random suffix from 0 to 149, giving a shape like AD_<20
            // chars>_37.
            val hashedDeviceId = generateRandomString(16).sha256().substring(0, 20)
            val anonymousId = "AD_${hashedDeviceId}_${Random.nextInt(150)}"
            // The profile fields are cleared and the registration date reset before replace
            // switches userService to the new anonymous id.
            userService.registrationDate.value = LocalDateTime.now()
            userService.userName.value = null
            userService.userEmail.value = null
            userService.userAvatarUrl.value = null
            userService.accessToken.value = null
            userService.replace(anonymousId)
            purchaseService.login(anonymousId)
            purchaseJob = scope.launch {
                try {
                    purchaseService.reloadProfile()
                } catch (error: Exception) {
                    /* nop */
                }
            }
            analyticsService.identify(anonymousId)
            growthBookService.register()
            attributionService.setCustomer(anonymousId)
            analyticsService.flush()
            val syncronizationWorkOperation = launchSynchronization(context, false)

            // Waiting here lets the synchronization finish before local documents are removed. A
            // failed synchronization is only logged, and deletion goes ahead.
            try {
                syncronizationWorkOperation.result.await()
            } catch (error: Exception) {
                Timber.i(error)
            }

            // Each document is removed from the store and then from the PDF files. A failure on
            // one document is logged and the loop moves on, so per-document errors never trigger
            // the rollback below.
            dataSource.getAllDocuments().forEach {
                try {
                    dataSource.delete(it)
                    pdfFilesManager.delete(it)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        } catch (error: Exception) {
            // Failures in the earlier steps, or in listing the documents, land here and restore
            // the signed-in identity that was in place before logout.
            userService.replace(userId)
            analyticsService.identify(userId)
            growthBookService.register()
            attributionService.setCustomer(userId)
            purchaseJob?.cancel()
            try {
                purchaseService.login(userId)
            } catch (e: Exception) {
                Timber.d(e)
            }
            userService.accessToken.value = oldAccessToken
            userService.registrationDate.value = oldRegistrationDate
            userService.userEmail.value = oldUserEmail
            userService.userName.value = oldUserName
            userService.userAvatarUrl.value = oldUserAvatarUrl
            throw error
        }
    }
}
