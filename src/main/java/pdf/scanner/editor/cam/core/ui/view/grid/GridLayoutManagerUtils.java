/*
 * Static helpers that work out where an item sits in a grid. Each method assumes the RecyclerView
 * uses a GridLayoutManager and reads span sizes from its SpanSizeLookup. getFirstRowItemCount
 * walks items from the start until a row fills up. getLastItemPositionOnSameRow starts at a view's
 * span index and walks forward to find the last item in that view's row. isOnLastRow compares that
 * result with the adapter's final position.
 */
package pdf.scanner.editor.cam.core.ui.view.grid;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridLayoutManagerUtils {

  private GridLayoutManagerUtils() {
    // Empty constructor for utils class
  }

  @SuppressWarnings("WeakerAccess")
  public static int getFirstRowItemCount(RecyclerView recyclerView) {
    GridLayoutManager layoutManager =
        (GridLayoutManager) recyclerView.getLayoutManager();
    int itemCount = recyclerView.getAdapter().getItemCount();
    int spanCount = layoutManager.getSpanCount();
    int itemCountFirstRow = 0;
    int columnIndex = 0;

    for (int itemPosition = 0; itemPosition < itemCount; itemPosition++) {
      int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(itemPosition);
      if (columnIndex + spanSize > spanCount) {
        // We've found at least the first item of the second row
        break;
      }
      itemCountFirstRow++;
      columnIndex += spanSize;
    }

    return itemCountFirstRow;
  }

  @SuppressWarnings("WeakerAccess")
  public static int getSpanIndex(View view) {
    GridLayoutManager.LayoutParams layoutParams =
        (GridLayoutManager.LayoutParams) view.getLayoutParams();
    return layoutParams.getSpanIndex();
  }

  @SuppressWarnings("WeakerAccess")
  public static boolean isOnLastRow(View view, RecyclerView recyclerView) {
    int lastItemOnRow = getLastItemPositionOnSameRow(view, recyclerView);
    int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
    return lastItemOnRow == lastItemPosition;
  }


  @SuppressWarnings("WeakerAccess")
  public static int getLastItemPositionOnSameRow(View view, RecyclerView recyclerView) {
    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
    if (gridLayoutManager == null) {
      return -1;
    }

    GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
    int spanCount = gridLayoutManager.getSpanCount();

    if (recyclerView.getAdapter() == null) {
      return -1;
    }
    int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;
    int itemIndex = recyclerView.getChildAdapterPosition(view);
    // columnIndex is the column just past the end of the given view's span, counting from one.
    int columnIndex = getSpanIndex(view) + spanSizeLookup.getSpanSize(itemIndex);

    while (itemIndex <= lastItemPosition && columnIndex <= spanCount) {
      int currentItemPosition = itemIndex;
      itemIndex++;
      columnIndex += spanSizeLookup.getSpanSize(itemIndex);

      if (columnIndex > spanCount) {
        return currentItemPosition;
      }
    }

    // Reached when the walk runs past the last item without overflowing, so the row ends at the
    // adapter's final item.
    return lastItemPosition;
  }
}
