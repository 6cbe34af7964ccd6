/*
 * Drives sign-in, the account screen and cloud sync through Robolectric against LocalBackend. Each
 * test starts SignInActivity and goes through one provider's flow: Google directly, Apple through
 * its WebView dialog, Dropbox through the SDK's AuthActivity. It then checks the AccountActivity
 * started next, the stored access token, or the documents held locally and on the backend.
 * WorkManager's instance lives in statics, so setUp and tearDown clear it. tearDown also waits for
 * the unique sync work to finish and signs out, so no sync crosses into the next test.
 */
package pdf.scanner.editor.cam.ui.account

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.dropbox.core.android.AuthActivity
import dagger.hilt.EntryPoints
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import pdf.scanner.editor.cam.JobSteps.waitFor
import pdf.scanner.editor.cam.JobSteps.waitForText
import pdf.scanner.editor.cam.JobSteps.click
import pdf.scanner.editor.cam.JobSteps.clickLast
import pdf.scanner.editor.cam.JobSteps.start
import pdf.scanner.editor.cam.JobSteps.settle
import pdf.scanner.editor.cam.ScannerApplication
import pdf.scanner.editor.cam.StartTest
import pdf.scanner.editor.cam.engine.WorkEntryPoint
import pdf.scanner.editor.cam.pro.backend.dto.DocumentProvision
import pdf.scanner.editor.cam.ui.signin.SignInActivity
import pdf.scanner.editor.cam.ui.signin.SignInViewModel
import pdf.scanner.editor.storage.types.CompressionLevel
import server.LocalBackend

/** Sign-in, the account screen and cloud sync against the local backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the entry point is resolved against the current application each time.
     */
    private val entry get() = EntryPoints.get(app, WorkEntryPoint::class.java)

    @Before
    fun setUp() {
        // frames every 16 ms as the clock runs (Robolectric's default runs a frame per 1 ms on its own)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        LocalBackend.start()
        forgetWorkManager()
        // Granted so sign-in goes straight on; the notifications test denies it to take the asking
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // a sync still running would call WorkManager with this test's application after it
        val end = System.currentTimeMillis() + 30_000
        // Waits at most 30 s of wall-clock time, then goes on without failing.
        while (!syncs().all { it.state.isFinished } && System.currentTimeMillis() < end) StartTest.settle(5)
        // signed out, so this application's lifecycle observer starts no sync in later tests
        entry.userService().accessToken.value = null
        forgetWorkManager()
    }

    /** WorkManager keeps its instance (and the application it was made with) in statics across tests. */
    private fun forgetWorkManager() {
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            // Nulls both static fields by reflection, so WorkManager.getInstance cannot return an
            // instance made with an earlier test's application.
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * The app's sync runs as unique work under this name; get() blocks on the returned future.
     */
    private fun syncs() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("SYNC_DOCUMENTS_SERVICE").get()

    @Test
    fun googleSignInShowsTheAccountWhichLogsOut() {
        // the top bar's profile button while signed out
        val signIn = start(Intent(app, SignInActivity::class.java))
        click(signIn, "Sign in with Google")
        waitFor(signIn, 20_000) { signIn.isFinishing }
        val next = shadowOf(signIn).nextStartedActivity
        // A finished sign-in starts AccountActivity, which is then launched from that same intent.
        assertEquals(AccountActivity::class.java.name, next.component!!.className)

        val account = start(next)
        waitForText(account, "user@example.com")
        waitForText(account, " / ")
        click(account, "Log out")
        // Log out is clicked twice; only then does the activity finish and the token become null.
        click(account, "Log out")
        waitFor(account, 20_000) { account.isFinishing }
        assertNull(entry.userService().accessToken.value)
    }

    @Test
    fun signInWithNotificationsOffAsksForThemThenShowsTheAccount() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val signIn = start(Intent(app, SignInActivity::class.java))
        click(signIn, "Sign in with Google")
        // Robolectric records the permission request but never answers it, so the test waits for
        // the request and answers by hand.
        waitFor(signIn, 20_000) { shadowOf(signIn).lastRequestedPermission != null }
        val asked = shadowOf(signIn).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        // the user declines
        signIn.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor(signIn) { signIn.isFinishing }
        // Declining notifications still leads on to the account screen.
        assertEquals(AccountActivity::class.java.name, shadowOf(signIn).nextStartedActivity?.component?.className)
    }

    @Test
    fun theAccessTokenFlowSendsATokenStoredByAnotherEditor() = runBlocking {
        val sent = mutableListOf<String?>()
        // Unconfined starts the collector at once, so it is subscribed before the write below and
        // appends every emitted token.
        val collecting = launch(Dispatchers.Unconfined) { entry.userService().accessToken.flow.collect { sent += it } }
        // commit, unlike apply, finishes writing before it returns.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString(":user:access:token", "t2").commit()
        collecting.cancel()
        assertEquals("t2", sent.last())
    }

    @Test
    fun microsoftAppleAndDropboxSignInsShowTheirProvider() {
        for (provider in listOf("Microsoft", "Apple", "Dropbox")) {
            // A controller, unlike start, lets the Dropbox path pause and resume the screen.
            val signIn = Robolectric.buildActivity(SignInActivity::class.java, Intent(app, SignInActivity::class.java)).setup()
            settle(signIn.get())
            clickTile(signIn.get(), provider)
            if (provider == "Apple") {
                // closed without signing in: the screen is no longer busy, and signs in on a second try
                appleDialog(signIn.get()).dialog!!.cancel()
                settle(signIn.get())
                // Cancelling the Apple dialog must clear the busy state before the second try.
                assertFalse(ViewModelProvider(signIn.get())[SignInViewModel::class.java].workingState.value)
                clickTile(signIn.get(), provider)
                // Apple's page, once the user allows, sends the WebView to the redirect URI with a code and the state it was given
                val web = appleDialog(signIn.get()).view as WebView
                val page = Uri.parse(shadowOf(web).lastLoadedUrl)
                val redirect = Uri.parse(page.getQueryParameter("redirect_uri")).buildUpon().appendQueryParameter("code", "c1")
                    .appendQueryParameter("id_token", "t1").appendQueryParameter("state", page.getQueryParameter("state")).build()
                // A proxy WebResourceRequest whose getUrl returns the redirect URI; every other
                // method returns null.
                val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, method, _ ->
                    if (method.name == "getUrl") redirect else null
                } as WebResourceRequest
                // Calls the client as the WebView would when it navigates to the redirect.
                web.webViewClient.shouldOverrideUrlLoading(web, request)
            }
            if (provider == "Dropbox") {
                // the SDK's AuthActivity opens Dropbox's page in the browser, which, once the user allows, returns to the app's scheme
                signIn.pause()
                val auth = Robolectric.buildActivity(AuthActivity::class.java, shadowOf(signIn.get()).nextStartedActivity).setup()
                waitFor(auth.get()) { shadowOf(auth.get()).peekNextStartedActivity() != null }
                val state = shadowOf(auth.get()).nextStartedActivity.data!!.getQueryParameter("state")
                // The return URI carries the state taken from the browser intent.
                val back = "db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2code:&oauth_token_secret=c1&uid=1&state=$state"
                // Delivered as a new intent, as the browser returning to the app would do.
                auth.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(back)))
                waitFor(auth.get()) { auth.get().isFinishing }
                signIn.resume()
            }
            waitFor(signIn.get(), 20_000) { signIn.get().isFinishing }
            val account = start(shadowOf(signIn.get()).nextStartedActivity)
            waitForText(account, provider)
        }
    }

    /** The provider tiles show no text: left to right Microsoft, Dropbox, TikTok, Apple. */
    private fun clickTile(signIn: Activity, provider: String) = clickLast(signIn) { node ->
        val row = node.parent?.takeIf { it.config.contains(SemanticsProperties.HorizontalScrollAxisRange) }
        row?.children?.indexOfFirst { it.id == node.id } == listOf("Microsoft", "Dropbox", "TikTok", "Apple").indexOf(provider)
    }

    private fun appleDialog(signIn: Activity): DialogFragment {
        val fragments = (signIn as FragmentActivity).supportFragmentManager
        // Waits until the dialog fragment exists and has a view.
        waitFor(signIn) { fragments.findFragmentByTag("SignInWithApple")?.view != null }
        return fragments.findFragmentByTag("SignInWithApple") as DialogFragment
    }

    @Test
    fun newDocumentIsUploadedWhenTheAppGoesToTheBackground() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, Intent(app, SignInActivity::class.java)).setup()
        settle(signIn.get())
        click(signIn.get(), "Sign in with Google")
        waitFor(signIn.get(), 20_000) { signIn.get().isFinishing }
        assertNotNull(entry.userService().accessToken.value)
        // the sync started by signing in ends (there is nothing to upload yet)
        waitFor(signIn.get(), 20_000) { syncs().all { it.state.isFinished } }

        // A one-page blank PDF as bytes.
        val blank = PDDocument().use { ByteArrayOutputStream().also { out -> it.addPage(PDPage()); it.save(out) }.toByteArray() }
        // Stored as a local document named Notes, not yet linked to the backend.
        val pdf = runBlocking { entry.getPDFService().makePdf(blank, "Notes", null, CompressionLevel.DEFAULT) }
        // the app's last screen closes: the process goes to the background (ProcessLifecycleOwner, a
        // static that outlives each test's application, tells this application's observer)
        signIn.pause().stop().destroy()
        (app as ScannerApplication).appLifecycleObserver.onStop(ProcessLifecycleOwner.get())
        // A refId on the only local document shows the upload has finished.
        waitFor(signIn.get(), 30_000) { runBlocking { entry.dataSource().getAllDocuments() }.single().refId != null }

        val uploaded = runBlocking { entry.docScannerAccessPoint().getDocuments(0, 75) }
        assertEquals(listOf("Notes"), uploaded.map { it.visibleName })
        // The local document is linked to the id the backend gave the upload.
        assertEquals(uploaded[0].id, runBlocking { entry.dataSource().getAllDocuments() }.single { it.id == pdf.id }.refId)
    }

    @Test
    fun syncNowDownloadsTheAccountsDocumentsFromElsewhere() {
        val signIn = start(Intent(app, SignInActivity::class.java))
        click(signIn, "Sign in with Google")
        // Waits until the sign-in sync has finished too, so the document below arrives only
        // through the sync button.
        waitFor(signIn, 20_000) { signIn.isFinishing && syncs().all { it.state.isFinished } }
        // the same account saved a document from another device
        val pdf = PDDocument().use { ByteArrayOutputStream().also { out -> it.addPage(PDPage()); it.save(out) }.toByteArray() }
        // Uploads straight to the backend as a multipart form, as another device using the same
        // account would.
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("provision", DocumentProvision.PRIVATE.value)
            .addFormDataPart("visibleName", "Receipt")
            .addFormDataPart("version", "1")
            .addFormDataPart("document", "receipt.pdf", pdf.toRequestBody("application/pdf".toMediaType()))
            .build()
        val remote = runBlocking { entry.docScannerAccessPoint().uploadDocument(upload) }

        val account = start(shadowOf(signIn).nextStartedActivity)
        click(account, "Synchronize data")
        waitFor(account, 30_000) { runBlocking { entry.dataSource().getAllDocuments() }.isNotEmpty() }
        val local = runBlocking { entry.dataSource().getAllDocuments() }.single()
        assertEquals("Receipt" to remote.id, local.name to local.refId)
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(pdf, entry.getFilesManager().getFile(local).readBytes())
    }
}
