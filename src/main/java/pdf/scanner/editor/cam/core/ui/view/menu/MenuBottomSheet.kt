/*
 * Shows a bottom-sheet dialog that lists menu entries and reports the id of the tapped entry
 * through the Fragment Result API. The Builder packs a menu resource, a title and a close flag
 * into the arguments, and onCreate reads them back. onViewCreated then inflates the menu into a
 * MenuBuilder and turns its non-action items into MenuBottomSheetItem rows. Those rows go to a
 * delegation adapter, whose click callback posts the result and may dismiss the sheet.
 */
package pdf.scanner.editor.cam.core.ui.view.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elrono.show.repository.util.recycler.ListDelegationAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.ArrayList
import java.util.UUID
import pdf.scanner.editor.cam.core.ui.databinding.BottomSheetMenuBinding
import pdf.scanner.editor.cam.core.ui.view.menu.bottomsheetmenulib.MenuBottomSheetDelegate
import pdf.scanner.editor.cam.ui.base.menu.bottomsheetmenulib.MenuBottomSheetItem

class MenuBottomSheet : BottomSheetDialogFragment() {

  private var _binding: BottomSheetMenuBinding? = null
  /**
   * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
   */
  private val binding get() = _binding!!
  private var menuRes: Int? = null
  /**
   * Kept on the fragment instance, so it outlives view recreation; onViewCreated fills it only
   * while it is empty, which stops rows being added twice when the view is rebuilt.
   */
  private var menuItemsList: ArrayList<MenuBottomSheetItem> = arrayListOf()
  private var closeAfterSelect: Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // Bundle.getInt yields 0 when MENU_RES is absent, as with the title-only newInstance, and
      // onViewCreated treats 0 as no menu to inflate.
      menuRes = it.getInt(MENU_RES)
    }

    arguments?.let {
      closeAfterSelect = it.getBoolean(CLOSE_AFTER_SELECT)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = BottomSheetMenuBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED

    val menuBuilder = MenuBuilder(requireContext())
    menuRes?.let {
      it.takeIf { it != 0 }?.apply {
        // Inflated through the host activity's MenuInflater; if the fragment has no activity,
        // nothing is inflated and the list stays empty.
        activity?.menuInflater?.inflate(it, menuBuilder)
      }
    }

    binding.titleView.text = requireArguments().getString(MENU_TITLE)
    if (menuItemsList.isEmpty()) {
      menuBuilder.nonActionItems.forEach { menuItem ->
        menuItemsList.add(
          MenuBottomSheetItem(
            title = menuItem.title.toString(),
            icon = menuItem.icon,
            id = menuItem.itemId,
          )
        )
      }
    }

    val delegationAdapter: ListDelegationAdapter<List<MenuBottomSheetItem>> = ListDelegationAdapter(
      MenuBottomSheetDelegate {
        // Posted on parentFragmentManager, which is the manager the sheet was shown with; after
        // show(fragment), that fragment must listen on its childFragmentManager for
        // MENU_RESULT_KEY.
        parentFragmentManager.setFragmentResult(
          MENU_RESULT_KEY,
          bundleOf(MENU_RESULT_ITEM_ID to it.id),
        )
        if (closeAfterSelect) {
          dismiss()
        }
      }.getDelegate()
    )
    binding.recyclerView.adapter = delegationAdapter
    delegationAdapter.setItems(menuItemsList)
    // Rebinds every row after the list is handed to the adapter.
    delegationAdapter.notifyDataSetChanged()
  }

  fun show(fragment: Fragment) {
    // Each show call gets a random UUID tag, so no two shown sheets share a tag.
    show(fragment.childFragmentManager, UUID.randomUUID().toString())
  }

  fun show(activity: AppCompatActivity) {
    show(activity.supportFragmentManager, UUID.randomUUID().toString())
  }

  fun show(fragmentManager: FragmentManager) {
    show(fragmentManager, UUID.randomUUID().toString())
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  companion object {
    const val MENU_RESULT_KEY = ":menu:result:key"
    const val MENU_RESULT_ITEM_ID = ":menu:result:item:id"
    private const val MENU_RES = "MENU_RES"
    private const val MENU_TITLE = ":menu:arg:title"
    private const val CLOSE_AFTER_SELECT = "CLOSE_AFTER_SELECT"

    private fun newInstance(menuRes: Int, title: String, closeAfterSelect: Boolean) =
      MenuBottomSheet().apply {
        arguments = Bundle().apply {
          putInt(MENU_RES, menuRes)
          putString(MENU_TITLE, title)
          putBoolean(CLOSE_AFTER_SELECT, closeAfterSelect)
        }
      }

    private fun newInstance(title: String, closeAfterSelect: Boolean) =
      MenuBottomSheet().apply {
        arguments = Bundle().apply {
          putString(MENU_TITLE, title)
          putBoolean(CLOSE_AFTER_SELECT, closeAfterSelect)
        }
      }
  }

  /**
   * Gathers options before build; the title defaults to empty, and the sheet closes after a tap
   * unless closeAfterSelect(false) is called.
   */
  class Builder(private val menuRes: Int) {

    private var closeAfterSelect: Boolean = true
    private var title: String = ""

    fun setTitle(title: String): Builder = apply {
      this.title = title
    }

    fun closeAfterSelect(close: Boolean): Builder = apply {
      this.closeAfterSelect = close
    }

    fun build(): MenuBottomSheet = newInstance(menuRes, title, closeAfterSelect)

  }
}
