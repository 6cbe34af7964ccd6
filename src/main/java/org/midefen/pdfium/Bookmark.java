package org.midefen.pdfium;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the table of contents, with the page it points to and its child entries.
 */
public class Bookmark {

    public final long bookmarkPtr;
    private final List<Bookmark> children = new ArrayList<>();
    private String title;
    private long pageIdx;

    public Bookmark(long bookmarkPtr) {
        this.bookmarkPtr = bookmarkPtr;
    }

    public List<Bookmark> getChildren() {
        return children;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageIdx(long pageIdx) {
        this.pageIdx = pageIdx;
    }
}
