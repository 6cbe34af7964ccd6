/*
 * Builds the RecyclerView adapter delegate that renders each MenuBottomSheetItem as a text row
 * with an optional icon and forwards taps to the callback that MenuBottomSheet supplies.
 */
package pdf.scanner.editor.cam.core.ui.view.menu.bottomsheetmenulib

import androidx.core.view.isVisible
import com.elrono.show.repository.util.recycler.AdapterDelegate
import com.elrono.show.repository.util.recycler.adapterDelegateViewBinding
import pdf.scanner.editor.cam.core.ui.databinding.BottomSheetMenuItemBinding
import pdf.scanner.editor.cam.ui.base.menu.bottomsheetmenulib.MenuBottomSheetItem

class MenuBottomSheetDelegate(private val clickListener: (MenuBottomSheetItem) -> Unit) {

  fun getDelegate(): AdapterDelegate<List<MenuBottomSheetItem>> {
    return adapterDelegateViewBinding<MenuBottomSheetItem, MenuBottomSheetItem, BottomSheetMenuItemBinding>(
      { layoutInflater, parent -> BottomSheetMenuItemBinding.inflate(layoutInflater, parent, false) }
    ) {
      bind {
        binding.textView.setText(item.title)
        // Visibility is set on both branches because a recycled row view may still carry the
        // previous item's icon state.
        if (item.icon == null) {
          binding.iconView.isVisible = false
        } else {
          binding.iconView.isVisible = true
          binding.iconView.setImageDrawable(item.icon)
        }

        // Reattached on every bind so that a recycled row reports the item it now shows, not the
        // one it showed before.
        binding.root.setOnClickListener {
          clickListener.invoke(item)
        }
      }
    }
  }
}
