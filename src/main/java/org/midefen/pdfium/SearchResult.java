/*
 * Holds a native search handle and its query, and on the first request converts the handle's match
 * rectangles into a RectF list. The list is cached and returned unchanged on later calls.
 */
package org.midefen.pdfium;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    private final long searchHandlePtr;
    private final String searchQuery;
    /**
     * Stays null until getSearchBounds first runs, then holds the cached list.
     */
    private List<RectF> searchBounds;

    public SearchResult(long searchHandlePtr, String searchQuery) {
        this.searchHandlePtr = searchHandlePtr;
        this.searchQuery = searchQuery;
    }

    /**
     * Each inner array is read as left, top, right, bottom; for example {1.0, 2.0, 3.0, 4.0}
     * becomes RectF(1, 2, 3, 4). Only the first call reaches native code.
     */
    public List<RectF> getSearchBounds() {
        if (this.searchBounds == null) {
            final double[][] rectangles = computeSearchResultRects(this.searchHandlePtr);
            final List<RectF> bounds = new ArrayList<>();
            for (final double rectangle[] : rectangles) {
                final RectF rectangleF = new RectF();
                rectangleF.left = (float) rectangle[0];
                rectangleF.top = (float) rectangle[1];
                rectangleF.right = (float) rectangle[2];
                rectangleF.bottom = (float) rectangle[3];
                bounds.add(rectangleF);
            }
            this.searchBounds = bounds;
        }

        return this.searchBounds;
    }

    private native double[][] computeSearchResultRects(long searchHandlePtr);
}
