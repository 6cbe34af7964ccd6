/*
 * Acts as the home screen. It sends users who have not finished onboarding to OnboardingActivity,
 * may open the subscription screen, and sets the Compose content. Conversion and recognition
 * requests come from the view model's processingRequestFlow. Each one runs a suspend producer,
 * then shares the resulting bytes as a file or copies OCR text to the clipboard. The view model's
 * inProgress flag, set through BaseEvent.Progress, is the shared lock that turns away a second job
 * while one runs. PDFs or images sent from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE
 * are passed to viewModel.importImages, both on first creation and whenever a new intent arrives.
 */
package pdf.scanner.editor.cam.ui.main

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import java.nio.charset.StandardCharsets
import java.util.UUID
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.base.model.BaseEvent
import pdf.scanner.editor.cam.base.model.SubscriptionRequest
import pdf.scanner.editor.cam.engine.pdf.PdfConversion
import pdf.scanner.editor.cam.pro.backend.RecognizeFormat
import pdf.scanner.editor.cam.tools.sendDocument
import pdf.scanner.editor.cam.ui.base.showAppRatingDialog
import pdf.scanner.editor.cam.ui.main.converter.HomeProcessingRequest
import pdf.scanner.editor.cam.ui.onboarding.OnboardingActivity
import pdf.scanner.editor.cam.ui.subscription.SubscriptionActivity
import pdf.scanner.editor.storage.entity.PdfEntity

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    companion object {
        /**
         * Boolean intent extra; when it is true, onCreate skips the subscription screen entirely.
         */
        const val ARG_FROM_ONBOARDING = ":arg:from:onboarding"
    }

    /**
     * Obtained through viewModels(), so the same instance survives configuration changes; onCreate
     * reads its state value synchronously to decide where to route.
     */
    private val viewModel: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the home theme is already in place when the window and its
        // content are created.
        setTheme(R.style.Theme_Scanner_Home)
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars instead of being inset by the window.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        installSplashScreen()
        // If onboarding is not finished, finish this activity and return before any content,
        // observers or intent import are set up.
        if (!viewModel.state.value.isOnboardingPassed) {
            startActivity(Intent(this, OnboardingActivity::class.java))
            finish()
            return
        }
        // The paywall opens only if all four checks pass: the user did not come from onboarding,
        // is not subscribed, this is a fresh creation, and isFreeAccess is false. For example,
        // after a rotation savedInstanceState is non-null, so the paywall is not opened again.
        if (!intent.getBooleanExtra(ARG_FROM_ONBOARDING, false)) {
            if (!viewModel.state.value.isSubscribed) {
                if (savedInstanceState == null && !viewModel.isFreeAccess) {
                    // Started on top without finishing this activity, so closing the subscription
                    // screen returns here.
                    startActivity(
                        SubscriptionActivity.newInstance(
                            this,
                            SubscriptionRequest.HOME_SCREEN
                        )
                    )
                }
            }
        }
        setContent(content = ComposableSingletonsMain.MainActivityKt.lambda_3)
        // The collector is tied to lifecycleScope, so it stops when the activity is destroyed and
        // is set up again on each creation.
        observeForEvents()
        if (savedInstanceState == null) {
            // Skipped on recreation, because getIntent still returns the original intent and would
            // import the same content a second time.
            receiveSentPdf()
        }
    }

    private fun observeForEvents() {
        // Maps each request type to a byte producer, a MIME type and a file extension for
        // savePdfProcessRequest. Text recognition goes to the clipboard instead.
        viewModel.processingRequestFlow.onEach { request ->
            if (viewModel.state.value.inProgress) return@onEach
            when (request) {
                is HomeProcessingRequest.ConvertToDocx -> {
                    // For example, ConvertToDocx calls convertTo with PdfConversion.DOCX, and the
                    // bytes are shared with the Word MIME type and the extension "docx".
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.convertTo(entity, PdfConversion.DOCX) },
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "docx"
                    )
                }
                is HomeProcessingRequest.ConvertToEPUB -> {
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.convertTo(entity, PdfConversion.EPUB) },
                        "application/epub+zip",
                        "epub"
                    )
                }
                is HomeProcessingRequest.ConvertToPPTX -> {
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.convertTo(entity, PdfConversion.PPTX) },
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "pptx"
                    )
                }
                is HomeProcessingRequest.ConvertToFB2 -> {
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.convertTo(entity, PdfConversion.FB2) },
                        "application/x-fictionbook+xml",
                        "fb2"
                    )
                }
                is HomeProcessingRequest.RecognizeAsText -> {
                    savePdfOcrTextToClipboard(request.entity)
                }
                is HomeProcessingRequest.RecognizeAsPdf -> {
                    // OCR output in PDF form, shared as a new PDF rather than replacing the
                    // entity.
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.ocrPdfToFormat(entity, RecognizeFormat.PDF) },
                        "application/pdf",
                        "pdf"
                    )
                }
                is HomeProcessingRequest.RecognizeAsDocx -> {
                    savePdfProcessRequest(
                        request.entity,
                        { entity -> viewModel.ocrPdfToFormat(entity, RecognizeFormat.DOCX) },
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "docx"
                    )
                }
            }
        }.launchIn(lifecycleScope)
    }

    override fun onResume() {
        super.onResume()
        // The callback stores the shown flag in viewModel.inAppReview, so later resumes pass true.
        showAppRatingDialog(viewModel.inAppReview.isShowed) {
            viewModel.inAppReview.isShowed = true
        }
    }

    /**
     * Runs bytesFunction in lifecycleScope and hands the bytes to sendDocument with the given mime
     * and format. Any Exception shows a generic error toast. Progress is set before the coroutine
     * starts, so a second request made before it runs is already turned away by the inProgress
     * check.
     */
    private fun savePdfProcessRequest(
        entity: PdfEntity,
        bytesFunction: suspend (PdfEntity) -> ByteArray,
        mime: String,
        format: String,
    ) {
        if (viewModel.state.value.inProgress) return
        viewModel.onEvent(BaseEvent.Progress(true))
        lifecycleScope.launch {
            try {
                // Suspends until the producer returns; a failure or cancellation here skips
                // sharing.
                val bytes = bytesFunction(entity)
                // lifecycleScope is cancelled when the activity is destroyed. These checks skip
                // sharing and toasts once the activity is gone; the view model outlives it, so the
                // progress reset always runs.
                if (isActive) {
                    sendDocument(entity, bytes, mime, format)
                }
            } catch (e: Exception) {
                // Cancelling the coroutine on destroy throws CancellationException, which this
                // catch also receives. isActive is false by then, so no toast is shown.
                if (isActive) Toast.makeText(
                    this@MainActivity,
                    getString(R.string.toast_error_internal),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                // Runs on success, failure and cancellation alike, so the inProgress flag never
                // stays set.
                viewModel.onEvent(BaseEvent.Progress(false))
            }
        }
    }

    /**
     * Follows the same progress and cancellation pattern as savePdfProcessRequest, but asks for
     * RecognizeFormat.TEXT and copies the result to the clipboard.
     */
    private fun savePdfOcrTextToClipboard(entity: PdfEntity) {
        if (viewModel.state.value.inProgress) return
        viewModel.onEvent(BaseEvent.Progress(true))
        lifecycleScope.launch {
            try {
                val bytes = viewModel.ocrPdfToFormat(entity, RecognizeFormat.TEXT)
                // The recognized text is decoded as UTF-8.
                val text = String(bytes, StandardCharsets.UTF_8)
                if (isActive) {
                    val clipboard =
                        getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    // Replaces whatever the primary clip holds, using the label "pdf_convert".
                    clipboard.setPrimaryClip(
                        ClipData.newPlainText(
                            "pdf_convert",
                            /* text = */ text
                        )
                    )
                    Toast.makeText(
                        this@MainActivity,
                        getString(R.string.available_text_copied),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                if (isActive) Toast.makeText(
                    this@MainActivity,
                    getString(R.string.toast_error_internal),
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                viewModel.onEvent(BaseEvent.Progress(false))
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would still return the launching intent and receiveSentPdf
        // would process the old one.
        setIntent(intent)
        receiveSentPdf()
    }


    private fun receiveSentPdf() {
        when (intent?.action) {
            Intent.ACTION_SEND -> {
                // A single send must match the PDF type exactly, while the multiple-send branch
                // below accepts any type that starts with it.
                if (intent.type == "application/pdf") {
                    handleSendPdf(intent)
                } else {
                    // Non-PDF content is imported as images
                    val pdfUri = (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)
                        ?: return

                    // A new registry key is used on every call. The permission dialog is launched
                    // right away, and its result imports the single shared URI. From Q on the
                    // import needs no storage permission, so it goes ahead whatever the answer.
                    lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
                    // This register call takes no lifecycle owner, so the callback unregisters the
                    // launcher itself as its first step, whatever the result.
                    permissionLauncher = activityResultRegistry
                        .register(UUID.randomUUID().toString(), ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
                            permissionLauncher.unregister()
                            // On Q and later, the first entry in the map triggers the import.
                            // Below Q, if READ is denied and WRITE granted, the import happens on
                            // the WRITE entry; if both are denied, nothing is imported.
                            if (permissions.isNotEmpty()) {
                                for (isGranted in permissions) {
                                    if (isGranted.value || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Import once if any permission was granted
                                        viewModel.importImages(listOf(pdfUri), this)
                                        break
                                    }
                                }
                            }
                        }
                    permissionLauncher.launch(
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    )
                }
            }

            // Each stream is imported, whether the content is PDFs or images.
            Intent.ACTION_SEND_MULTIPLE -> {
                if (intent.type?.startsWith("application/pdf") == true) {
                    handleSendMultiplePdf(intent)
                } else {
                    // Non-PDF content is imported as images
                    val imageUris =
                        intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                    // A missing extra imports nothing. Elements that are not a Uri are skipped,
                    // and an extra holding no Uri still calls importImages with an empty list.
                    imageUris?.let {
                        val uriList: MutableList<Uri> = mutableListOf()
                        for (i in it) {
                            if (i is Uri) uriList.add(i)
                        }

                        viewModel.importImages(uriList, this)
                    }
                }
            }

            else -> {
                // Nothing to import for other actions
            }
        }
    }

    private fun handleSendPdf(intent: Intent) {
        // Prefers the intent's data URI and falls back to EXTRA_STREAM. A single PDF goes through
        // the same importImages call that images use.
        val pdfUri: Uri? = intent.data ?: (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)
        pdfUri?.let { viewModel.importImages(listOf(pdfUri), this) }
    }

    private fun handleSendMultiplePdf(intent: Intent) {
        // Applies the same Uri filtering as the image branch, so an empty or non-Uri list reaches
        // importImages as an empty list.
        val imageUris = intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
        imageUris?.let {
            val uriList: MutableList<Uri> = mutableListOf()
            for (i in it) {
                if (i is Uri) uriList.add(i)
            }

            viewModel.importImages(uriList, this)
        }
    }
}
