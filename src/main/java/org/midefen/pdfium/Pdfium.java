/*
 * Wraps a native PDF document handle, opened from a content Uri, a caller's ParcelFileDescriptor
 * or a byte array, or created empty, and forwards page, metadata, bookmark, delete and save
 * requests to native code. The handle in mNativeDocPtr is the shared state: most public queries
 * first check that it is not -1, the value that closeDocument and finalize store after releasing
 * it. Pages and page sizes are requested at the DPI held in mCurrentDpi, so setDpi must come
 * before openPage, createPage or getPageSize to affect them. A descriptor is closed by this class
 * only when it opened the descriptor itself from a Uri.
 */
package org.midefen.pdfium;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.midefen.pdfium.util.Size;

public class Pdfium {

    static {
        // The JNI library must be loaded before any native method below runs; if it cannot be
        // found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("pdfsdk_jni");
    }

    public static final String SCHEME_FILE = "file";
    public static final String SCHEME_CONTENT = "content";

    /**
     * Passed to native code with every page open, page create and page size request; it starts at
     * 72 until setDpi changes it.
     */
    private int mCurrentDpi = 72;

    /**
     * A value of 0 means no document was produced and -1 means closed; the opening constructors
     * reject both values.
     */
    private long mNativeDocPtr = 0;

    private ParcelFileDescriptor pfd = null;

    /**
     * True only when the Uri constructor opened pfd itself, so closeDocument and finalize leave a
     * descriptor supplied by the caller open for the caller to close.
     */
    private boolean isPfdOwner = false;

    /**
     * Creates a new empty native document and stores the handle without the 0 or -1 check that the
     * opening constructors perform.
     */
    public Pdfium() throws IOException {
        this.pfd = null;
        this.mNativeDocPtr = nativeCreateDocument();
    }

    /**
     * The Uri is opened read-only through the content resolver, so a missing target surfaces as
     * FileNotFoundException; a null descriptor or a 0 or -1 native handle becomes a
     * RuntimeException, and password may be null.
     */
    public Pdfium(Context context, Uri uri, String password) throws FileNotFoundException, PdfPasswordException, IOException {
        pfd = context.getContentResolver().openFileDescriptor(uri, "r");

        if (pfd != null) {
            this.isPfdOwner = true;
            mNativeDocPtr = nativeOpenDocument(pfd.getFd(), password);

            if (mNativeDocPtr == 0 || mNativeDocPtr == -1) {
                throw new RuntimeException("Cannot import pdf file");
            }
        }
        else {
            throw new RuntimeException("Parcel file descriptor cannot be read");
        }
    }

    /**
     * Borrows the caller's descriptor: isPfdOwner stays false, so closing this document never
     * closes pfd.
     */
    public Pdfium(ParcelFileDescriptor pfd, String password) throws PdfPasswordException, IOException {
        this.pfd = pfd;
        mNativeDocPtr = nativeOpenDocument(this.pfd.getFd(), password);

        if (mNativeDocPtr == 0 || mNativeDocPtr == -1) {
            throw new RuntimeException("Cannot import pdf file");
        }

        this.isPfdOwner = false;
    }

    /**
     * Opens the document from bytes in memory, so there is no descriptor to close later.
     */
    public Pdfium(byte[] buffer, String password) throws PdfPasswordException, IOException {
        this.pfd = null;
        mNativeDocPtr = nativeOpenMemDocument(buffer, password);

        if (mNativeDocPtr == 0 || mNativeDocPtr == -1) {
            throw new RuntimeException("Cannot import pdf file");
        }

        this.isPfdOwner = false;
    }

    /**
     * Opens with a null password.
     */
    public Pdfium(ParcelFileDescriptor pfd) throws PdfPasswordException, IOException {
        this(pfd, null);
    }

    public int getPagesCount() {
        assertDocOpened();

        return nativeGetPageCount(mNativeDocPtr);
    }

    /**
     * Rejects a null descriptor before the native call; unlike the page methods, it does not check
     * whether the document is closed.
     */
    public Font createFont(final ParcelFileDescriptor pfd) throws FontLoadingException {
        if (pfd == null) {
            throw new IllegalArgumentException("ParcelFileDescriptor must not be null");
        }

        return nativeCreateFont(mNativeDocPtr, pfd.getFd());
    }

    /**
     * No range check is made; the new value affects only later openPage, createPage and
     * getPageSize calls.
     */
    public void setDpi(int dpi) {
        this.mCurrentDpi = dpi;
    }

    /**
     * A null Page from native code is turned into a checked IllegalAccessException that names the
     * index, for example "Cannot access page with number 5".
     */
    public Page openPage(int pageIndex) throws IllegalAccessException {
        assertDocOpened();

        final Page result = nativeOpenPage(mNativeDocPtr, pageIndex, mCurrentDpi);
        if (result == null) {
            throw new IllegalAccessException("Cannot access page with number " + String.valueOf(pageIndex));
        }

        return result;
    }

    /**
     * Follows the same pattern as openPage, but a null result raises an unchecked
     * IllegalStateException; width, height and the current DPI pass straight to native code.
     */
    public Page createPage(int pageIndex, int width, int height) {
        assertDocOpened();

        final Page result = nativeCreatePage(mNativeDocPtr, pageIndex, width, height, mCurrentDpi);
        if (result == null) {
            throw new IllegalStateException("Cannot access page with number " + String.valueOf(pageIndex));
        }

        return result;
    }

    /**
     * Only -1 counts as closed, so a handle of 0 passes this check.
     */
    private void assertDocOpened() {
        if (mNativeDocPtr == -1) {
            throw new IllegalStateException("Document is already closed");
        }
    }

    public Size getPageSize(int pageIndex) {
        assertDocOpened();

        return nativeGetPageSizeByIndex(mNativeDocPtr, pageIndex, mCurrentDpi);
    }

    /**
     * A second call throws IllegalStateException because the handle is already -1. The handle is
     * marked closed before the descriptor is closed, so the document counts as closed even if
     * pfd.close throws IOException.
     */
    public void closeDocument() throws IOException {
        assertDocOpened();

        nativeCloseDocument(mNativeDocPtr);
        mNativeDocPtr = -1L;

        if (isPfdOwner && pfd != null) {
            pfd.close();
            pfd = null;
        }
    }

    /**
     * Acts as a fallback when closeDocument was never called; it skips handles of 0 and -1 so that
     * a closed document is not released twice.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mNativeDocPtr != -1 && mNativeDocPtr != 0) {
            nativeCloseDocument(mNativeDocPtr);
            mNativeDocPtr = -1L;
        }

        if (isPfdOwner && pfd != null) {
            pfd.close();
            pfd = null;
        }

        super.finalize();
    }

    /**
     * Reads eight document information keys, one native call each, and passes them to Meta in this
     * fixed order.
     */
    public Meta getDocumentMeta() {
        assertDocOpened();

        return new Meta(nativeGetDocumentMetaText(mNativeDocPtr, "Title"),
                nativeGetDocumentMetaText(mNativeDocPtr, "Author"),
                nativeGetDocumentMetaText(mNativeDocPtr, "Subject"),
                nativeGetDocumentMetaText(mNativeDocPtr, "Keywords"),
                nativeGetDocumentMetaText(mNativeDocPtr, "Creator"),
                nativeGetDocumentMetaText(mNativeDocPtr, "Producer"),
                nativeGetDocumentMetaText(mNativeDocPtr, "CreationDate"),
                nativeGetDocumentMetaText(mNativeDocPtr, "ModDate"));
    }

    /**
     * A null parent asks native code for the first top-level bookmark; a document without an
     * outline yields an empty list.
     */
    public List<Bookmark> getTableOfContents() {
        assertDocOpened();

        final List<Bookmark> topLevel = new ArrayList<>();
        Long first = nativeGetFirstChildBookmark(mNativeDocPtr, null);
        if (first != null) {
            recursiveGetBookmark(topLevel, first);
        }

        return topLevel;
    }

    /**
     * Walks the outline depth-first: it adds the current bookmark, recurses into its first child
     * using that bookmark's own children list, then recurses on the next sibling into the same
     * list. For example, an outline A (child A1), B builds [A[A1], B]. Every sibling adds a stack
     * frame, so a long sibling chain makes the recursion deep.
     */
    private void recursiveGetBookmark(final List<Bookmark> tree, long bookmarkPtr) {
        assertDocOpened();

        final Bookmark bookmark = new Bookmark(bookmarkPtr);
        bookmark.setTitle(nativeGetBookmarkTitle(bookmarkPtr));
        bookmark.setPageIdx(nativeGetBookmarkDestIndex(mNativeDocPtr, bookmarkPtr));
        tree.add(bookmark);

        Long child = nativeGetFirstChildBookmark(mNativeDocPtr, bookmarkPtr);
        if (child != null) {
            recursiveGetBookmark(bookmark.getChildren(), child);
        }

        Long sibling = nativeGetSiblingBookmark(mNativeDocPtr, bookmarkPtr);
        if (sibling != null) {
            recursiveGetBookmark(tree, sibling);
        }
    }

    public int getCurrentDpi() {
        return mCurrentDpi;
    }

    public void deletePage(int pageIndex) {
        assertDocOpened();

        nativeDeletePage(mNativeDocPtr, pageIndex);
    }

    /**
     * Writes the native document to the given descriptor; the caller keeps ownership of pfd and
     * must close it.
     */
    public void saveDocument(ParcelFileDescriptor pfd) throws IOException {
        assertDocOpened();

        nativeSaveDocument(mNativeDocPtr, pfd.getFd());
    }

    /**
     * Applies the same -1 closed check inline and writes only page pageNo into a PDF at pfd's
     * descriptor.
     */
    public void savePageToPdf(ParcelFileDescriptor pfd, int pageNo) throws IOException, IllegalStateException {
        if (mNativeDocPtr == -1) {
            throw new IllegalStateException("Document has been already closed");
        }

        nativeConvertPageToPdf(pfd.getFd(), mNativeDocPtr, pageNo);
    }

    public void makeEditable() {
        if (mNativeDocPtr == -1) {
            throw new IllegalStateException("Document has been already closed");
        }

        nativeMakeDocumentEditable(mNativeDocPtr);
    }

    private void onAnnotationRemoved(int pageNo, long annotationPtr) {

    }

    private void onAnnotationAdded(int pageNo, long annotationPtr) {

    }

    private void onAnnotationUpdated(int pageNo, long annotationPtr) {

    }

    private native void nativeCloseDocument(long docPtr);

    private native long nativeCreateDocument();

    private native long nativeOpenDocument(int fd, String password);

    private native long nativeOpenMemDocument(byte[] data, String password);

    private native Page nativeOpenPage(long docPtr, int pageIndex, int dpi);

    private native Page nativeCreatePage(long docPtr, int pageIndex, int width, int height, int dpi);

    private native int nativeGetPageCount(long docPtr);

    private native String nativeGetDocumentMetaText(long docPtr, String tag);

    /**
     * Returns a boxed Long so that null can signal that no bookmark exists; a null bookmarkPtr
     * requests the top level.
     */
    private native Long nativeGetFirstChildBookmark(long docPtr, Long bookmarkPtr);

    private native Long nativeGetSiblingBookmark(long docPtr, long bookmarkPtr);

    private native long nativeGetBookmarkDestIndex(long docPtr, long bookmarkPtr);

    private native String nativeGetBookmarkTitle(long bookmarkPtr);

    private native void nativeSaveDocument(long docPtr, int fd);

    private native void nativeConvertPageToPdf(int fd, long docPtr, int pageNo);

    private native void nativeMakeDocumentEditable(long docPtr);

    private native void nativeDeletePage(long docPtr, int pageIndex);

    private native Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi);

    @SuppressWarnings("unused")
    private native long nativeAddTextAnnotation(long docPtr, int pageIndex, String text, int[] rgb, int[] point);

    private native Font nativeCreateFont(long docPtr, int fd);
}
