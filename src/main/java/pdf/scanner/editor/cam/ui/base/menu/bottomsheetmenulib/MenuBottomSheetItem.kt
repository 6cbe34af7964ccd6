/*
 * Bottom-sheet menu entry whose title and icon can change while its id stays fixed.
 */
package pdf.scanner.editor.cam.ui.base.menu.bottomsheetmenulib

import android.graphics.drawable.Drawable

data class MenuBottomSheetItem(var title: String, var icon: Drawable?, val id: Int)
