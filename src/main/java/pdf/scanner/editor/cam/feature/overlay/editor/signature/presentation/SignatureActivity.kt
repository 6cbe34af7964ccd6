package pdf.scanner.editor.cam.feature.overlay.editor.signature.presentation

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import pdf.scanner.editor.cam.R
import pdf.scanner.editor.cam.feature.common.components.handlePopBack
import pdf.scanner.editor.cam.feature.overlay.editor.text.OverlayEvent
import pdf.scanner.editor.cam.ui.picker.PickerView

/**
 * One model instance serves every route below, so the picked PDF and any signatures created in
 * DRAW or CROP land in the same state PAGES shows.
 */
@Composable
fun SignatureNavigation(
    modifier: Modifier = Modifier,
    controller: NavHostController,
    model: SignatureViewModel = hiltViewModel(),
    function: () -> Unit,
) {
    // popBack resets the overlay state before leaving the graph, then calls function.
    val popBack = handlePopBack(controller = controller, preAction = {
        model.onEvent(OverlayEvent.Reset)
    }, postAction = function)

    // These route strings must match the navigate calls below.
    NavHost(navController = controller, startDestination = "PICK_UP", modifier = modifier) {
        composable(route = "PICK_UP") {
            val title = stringResource(R.string.sign_documents)

            PickerView(modifier = Modifier.fillMaxSize(),
                multiSelect = false,
                title = title,
                onPickDocuments = { list ->

                    list.firstOrNull()?.let { item ->
                        model.onEvent(OverlayEvent.PickUpPdf(item.id))
                        // Only the first picked document is used; an empty list keeps the picker
                        // open.
                        controller.navigate(
                            "PAGES"
                        )
                    }
                },
                showCloseButton = true,
                onBack = function
            )
        }
        composable(route = "PAGES") {
            SignaturePagesScreen(modifier = Modifier.fillMaxSize(),
                model = model,
                onPickUpSignatures = { controller.navigate("DRAW") },
                onCreateBitmapOverlay = { uri ->
                    controller.currentBackStackEntry?.savedStateHandle?.set("uri", uri)
                    controller.navigate("CROP")
                },
                onCreateVectorOverlay = { model.onEvent(OverlayEvent.CreateImageOverlay(it)) },
                onSave = popBack,
                onCancel = function
            )
        }
        composable(route = "DRAW") {
            // Pops back to PAGES first, then hands the drawn path to the model.
            SignatureCanvasScreen(modifier = Modifier.fillMaxSize(), onSave = { path, bound, color ->
                controller.popBackStack()
                model.onEvent(OverlayEvent.CreateVectorSignature(path, bound, color))

            }, onCancel = {
                controller.popBackStack()
            })
        }
        composable(route = "CROP") {
            // The uri is read from the PAGES entry, which stored it under "uri" just before
            // navigating here; if it is absent, this route draws nothing.
            val uri = controller.previousBackStackEntry?.savedStateHandle?.get<Uri>("uri")
            uri?.let {
                SignatureCropScreen(modifier = Modifier.fillMaxSize(), uri = it, onSave = { bitmap ->
                    controller.popBackStack()
                    model.onEvent(OverlayEvent.CreateBitmapSignature(bitmap))
                }, onCancel = { controller.popBackStack() })
            }
        }
    }

    // System back handler, registered disabled
    BackHandler(enabled = false) {
        popBack()
    }
}
