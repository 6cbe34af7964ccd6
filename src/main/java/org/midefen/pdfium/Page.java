package org.midefen.pdfium;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

import org.midefen.pdfium.search.FPDFTextSearchContext;
import org.midefen.pdfium.search.TextSearchContext;

/**
 * One opened page. width and height are in pixels at the dpi the page was opened with. pagePtr is
 * -1 once the page is closed; the text page behind searches is loaded on the first search and
 * released with the page.
 */
public class Page implements Closeable {

    private final long docPtr;
    private long pagePtr;
    private long textPtr = -1;
    private final int width;
    private final int height;

    public Page(long docPtr, long pagePtr, int width, int height) {
        this.docPtr = docPtr;
        this.pagePtr = pagePtr;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Renders the whole page, stretched to width x height, onto a white bitmap.
     */
    public Bitmap getBitmap(int width, int height, boolean annotations, boolean grayscale, boolean lcdText) {
        assertPageOpened();
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        nativeRenderPageBitmap(pagePtr, bitmap, 0, 0, width, height, annotations, grayscale, lcdText);
        return bitmap;
    }

    /**
     * Draws the page with its annotations over what the bitmap already holds, fitted to its size.
     */
    public void renderPage(Bitmap bitmap) {
        assertPageOpened();
        nativeRenderPageBitmap(pagePtr, bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), true, false, false);
    }

    public byte[] getPNGData(boolean annotations) {
        return compress(Bitmap.CompressFormat.PNG, 100, annotations);
    }

    public byte[] getJPEGData(int quality, boolean annotations) {
        return compress(Bitmap.CompressFormat.JPEG, quality, annotations);
    }

    private byte[] compress(Bitmap.CompressFormat format, int quality, boolean annotations) {
        final Bitmap bitmap = getBitmap(width, height, annotations, false, false);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public TextSearchContext newPageSearch(String query, boolean matchCase, boolean matchWholeWord) {
        assertPageOpened();
        if (textPtr == -1) {
            textPtr = nativeLoadTextPage(docPtr, pagePtr);
        }
        return new FPDFTextSearchContext(textPtr, query, matchCase, matchWholeWord);
    }

    /**
     * Maps a rectangle in page space (points, origin at the bottom left, as search results give
     * it) to this page's pixels (origin at the top left).
     */
    public RectF convert(RectF pageRect) {
        assertPageOpened();
        final float[] device = nativeRectToDevice(pagePtr, width, height,
                pageRect.left, pageRect.top, pageRect.right, pageRect.bottom);
        return new RectF(device[0], device[1], device[2], device[3]);
    }

    private void assertPageOpened() {
        if (pagePtr == -1) {
            throw new IllegalStateException("Page is already closed");
        }
    }

    @Override
    public void close() {
        if (pagePtr == -1) {
            return;
        }
        if (textPtr != -1) {
            nativeCloseTextPage(textPtr);
            textPtr = -1;
        }
        nativeClosePage(pagePtr);
        pagePtr = -1;
    }

    private native void nativeClosePage(long pagePtr);

    private native long nativeLoadTextPage(long docPtr, long pagePtr);

    private native void nativeCloseTextPage(long textPtr);

    private native void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int startX, int startY,
                                               int sizeX, int sizeY, boolean annotations,
                                               boolean grayscale, boolean lcdText);

    private native float[] nativeRectToDevice(long pagePtr, int sizeX, int sizeY, float left, float top,
                                              float right, float bottom);
}
