/*
 * Sets every side of each grid item's offset to half the spacing. It also pads the RecyclerView by
 * the same half, so outer edges match the gaps between items.
 */
package pdf.scanner.editor.cam.core.ui.view.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A convenient {@link RecyclerView.ItemDecoration} that adds equal spacing around grid items. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpace;

  public GridSpacingItemDecoration(int spacing) {
    // Integer division drops odd remainders. A spacing of 5 gives a half of 2, so neighbouring
    // items end up 4 apart.
    halfSpace = spacing / 2;
  }

  @Override
  public void getItemOffsets(
      @NonNull Rect outRect,
      @NonNull View view,
      @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {

    // The padding is set only when the left padding differs, so it is not reset for every item.
    // Turning off clipToPadding lets items scroll through the padded area instead of being cut off
    // at it.
    if (parent.getPaddingLeft() != halfSpace) {
      parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
      parent.setClipToPadding(false);
    }

    outRect.top = halfSpace;
    outRect.bottom = halfSpace;
    outRect.left = halfSpace;
    outRect.right = halfSpace;
  }
}
