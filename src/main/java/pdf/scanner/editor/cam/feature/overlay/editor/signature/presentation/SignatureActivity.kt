/*
 * Hosts the PDF signing flow as a Compose navigation graph inside one activity. Every destination
 * gets the same SignatureViewModel, and the screens report results to it as OverlayEvent calls.
 * Data moves from the picker, which sends PickUpPdf, to PAGES. From PAGES the user goes to DRAW or
 * CROP, and each returns by popping back and then sending its signature event. PAGES passes the
 * picked image URI to CROP through its own back-stack entry's savedStateHandle.
 */
package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.AndroidEntryPoint
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.core.ui.theme.MainTheme
import pdf.scanner.editor.cam.feature.common.components.handlePopBack
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayEvent
import pdf.scanner.editor.cam.ui.picker.PickerView

/**
 * Signs a stored PDF: pick one file, draw, photograph or pick a signature and place it on pages.
 */
@AndroidEntryPoint
class SignatureActivity : Hilt_SignatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MainTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    // The bottom system bar is left out and the keyboard inset is added, so bottom
                    // padding comes only from the IME.
                    val insets = WindowInsets.systemBars
                        .only(WindowInsetsSides.End + WindowInsetsSides.Start + WindowInsetsSides.Top)
                        .union(WindowInsets.ime)
                    // Passing finish as the close callback means any screen's close action ends
                    // the whole activity.
                    SignatureNavigation(
                        modifier = Modifier.windowInsetsPadding(insets).fillMaxSize(),
                        controller = rememberNavController(),
                        function = ::finish
                    )
                }
            }
        }
    }
}

/**
 * Because the default hiltViewModel() resolves here, outside NavHost, the model is scoped to the
 * activity's owner, and every route shares that one instance.
 */
@Composable
fun SignatureNavigation(
    modifier: Modifier = Modifier,
    controller: NavHostController,
    model: SignatureViewModel = hiltViewModel(),
    function: () -> Unit,
) {
    // popBack sends Reset to the model on back and calls function on close. Only PAGES and the
    // disabled BackHandler below use it.
    val popBack = controller.handlePopBack(onBack = {
        model.onEvent(OverlayEvent.Reset)
    }, onClose = function)

    NavHost(navController = controller, startDestination = "PICK_UP", modifier = modifier) {
        composable(route = "PICK_UP") {
            val title = stringResource(R.string.sign_documents)

            // Only one file can be picked, and only the first list item is used. An empty list
            // sends no event and stays on this screen.
            PickerView(modifier = Modifier.fillMaxSize(),
                allowMultiple = false,
                title = title,
                didFilesPicked = { list ->

                    list.firstOrNull()?.let { item ->
                        model.onEvent(OverlayEvent.PickUpPdf(item.id))
                        controller.navigate(
                            "PAGES"
                        )
                    }
                },
                logSignatureEvents = true,
                onBack = function
            )
        }
        // Image import creates an overlay right away without leaving PAGES, while a signature
        // image first goes through CROP.
        composable(route = "PAGES") {
            SignaturePagesScreen(modifier = Modifier.fillMaxSize(),
                viewModel = model,
                onDrawSignature = { controller.navigate("DRAW") },
                onImageToSignature = { uri ->
                    controller.currentBackStackEntry?.savedStateHandle?.set("uri", uri)
                    controller.navigate("CROP")
                },
                onImageToImport = { model.onEvent(OverlayEvent.CreateImageOverlay(it)) },
                onBack = popBack,
                onClose = function
            )
        }
        // DRAW pops itself before sending CreateVectorSignature, so the result reaches PAGES
        // through the shared model, not through a back-stack result.
        composable(route = "DRAW") {
            SignatureCanvasScreen(modifier = Modifier.fillMaxSize(), onSave = { path, bound, color ->
                controller.popBackStack()
                model.onEvent(OverlayEvent.CreateVectorSignature(path, bound, color))

            }, onClose = {
                controller.popBackStack()
            })
        }
        composable(route = "CROP") {
            // While CROP is on top, the previous entry is the PAGES entry that stored "uri" just
            // before navigating here.
            val uri = controller.previousBackStackEntry?.savedStateHandle?.get<Uri>("uri")
            // If no URI was stored, nothing is drawn for this route.
            uri?.let {
                SignatureCropScreen(modifier = Modifier.fillMaxSize(), uri = it, onImageCropped = { bitmap ->
                    controller.popBackStack()
                    model.onEvent(OverlayEvent.CreateBitmapSignature(bitmap))
                }, onClose = { controller.popBackStack() })
            }
        }
    }

    // System back handler, registered disabled
    BackHandler(enabled = false) {
        popBack()
    }
}
