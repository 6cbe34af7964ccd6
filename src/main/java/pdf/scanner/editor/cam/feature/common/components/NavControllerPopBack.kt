/*
 * Returns a back action that pops the stack and calls onBack when an earlier entry exists, and
 * otherwise only calls onClose.
 */
package pdf.scanner.editor.cam.feature.common.components

import androidx.navigation.NavController

fun NavController.handlePopBack(
    onBack: () -> Unit,
    onClose: () -> Unit,
): () -> Unit {
    return {
        if (previousBackStackEntry != null) {
            popBackStack()
            onBack()
        } else {
            onClose()
        }
    }
}
