/*
 * Binds the views of the bottom_sheet_menu layout. Both inflate overloads inflate that layout and
 * hand the root to bind(), which looks up the required child views by ID. bind() then returns an
 * object that holds the root, a decoration line, a title TextView and a RecyclerView. The root
 * LinearLayout is exposed twice: through getRoot() and through the public parent field.
 */
package pdf.scanner.editor.cam.core.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pdf.scanner.editor.cam.core.ui.R;

public final class BottomSheetMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View lineDecoration;

  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleView;

  private BottomSheetMenuBinding(@NonNull LinearLayout rootView, @NonNull View lineDecoration,
      @NonNull LinearLayout parent, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.lineDecoration = lineDecoration;
    this.parent = parent;
    this.recyclerView = recyclerView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached while it is inflated, so the parent only supplies layout
    // parameters. When attachToParent is true, the view is added to the parent by hand afterwards,
    // which means parent must be non-null in that case.
    View root = inflater.inflate(R.layout.bottom_sheet_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id. Breaking out of this block therefore leaves the ID of
    // the first missing view, which the error message below names.
    missingId: {
      id = R.id.line_decoration;
      View lineDecoration = ViewBindings.findChildViewById(rootView, id);
      if (lineDecoration == null) {
        break missingId;
      }

      // No lookup is done here, because the parent field is the root itself. The root must be a
      // LinearLayout, or this cast throws a ClassCastException.
      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new BottomSheetMenuBinding((LinearLayout) rootView, lineDecoration, parent,
          recyclerView, titleView);
    }
    // Turns the numeric ID into its resource name, so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
