// Stand-in for the pdfium native library (libpdfsdk_jni), which exists only for Android devices:
// Robolectric shadows that give the native methods of Pdfium, Page, FPDFTextSearchContext and
// SearchResult a JVM body on Apache PDFBox. Registered in src/test/resources/robolectric.properties.
package org.midefen.pdfium;

import android.graphics.Bitmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.midefen.pdfium.search.FPDFTextSearchContext;
import org.midefen.pdfium.util.Size;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Handles stand for native pointers: each open document, page, text page and search gets a
 * number from one counter and lives in a map until it is closed. Page space is the page as shown
 * (rotation applied), in points, origin at the bottom left, as pdfium reports text rectangles.
 */
@DoNotInstrument
public final class PdfiumJvm {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final AtomicLong HANDLES = new AtomicLong(1);
    private static final Map<Long, PDDocument> DOCS = new ConcurrentHashMap<>();
    private static final Map<Long, PageRef> PAGES = new ConcurrentHashMap<>();
    private static final Map<Long, TextPage> TEXTS = new ConcurrentHashMap<>();
    private static final Map<Long, Search> SEARCHES = new ConcurrentHashMap<>();

    private PdfiumJvm() {
    }

    private static final class PageRef {
        final PDDocument doc;
        final int index;

        PageRef(PDDocument doc, int index) {
            this.doc = doc;
            this.index = index;
        }
    }

    /** The page's characters in reading order; boxes[i] is null for inserted spaces and breaks. */
    private static final class TextPage {
        final StringBuilder text = new StringBuilder();
        final List<float[]> boxes = new ArrayList<>();
    }

    private static final class Search {
        final TextPage page;
        final List<int[]> matches = new ArrayList<>();
        int current = -1;

        Search(TextPage page) {
            this.page = page;
        }

        int[] currentMatch() {
            return current >= 0 && current < matches.size() ? matches.get(current) : null;
        }
    }

    private static long register(PDDocument doc) {
        final long handle = HANDLES.getAndIncrement();
        DOCS.put(handle, doc);
        return handle;
    }

    private static long open(byte[] data, String password) throws IOException {
        try {
            return register(Loader.loadPDF(data, password == null ? "" : password));
        } catch (InvalidPasswordException e) {
            throw new PdfPasswordException(e.getMessage());
        }
    }

    private static PDDocument doc(long docPtr) {
        final PDDocument doc = DOCS.get(docPtr);
        if (doc == null) {
            throw new IllegalStateException("No open document " + docPtr);
        }
        return doc;
    }

    /** Width and height of the page as shown, in points. */
    private static float[] shownSize(PDPage page) {
        final PDRectangle box = page.getCropBox();
        final boolean turned = page.getRotation() % 180 != 0;
        return turned ? new float[]{box.getHeight(), box.getWidth()} : new float[]{box.getWidth(), box.getHeight()};
    }

    private static int toPixels(float points, int dpi) {
        return Math.round(points * dpi / 72f);
    }

    private static TextPage extractText(PDDocument doc, int index) throws IOException {
        final TextPage result = new TextPage();
        final float shownHeight = shownSize(doc.getPage(index))[1];
        final PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                for (TextPosition position : positions) {
                    final float left = position.getXDirAdj();
                    final float baseline = position.getYDirAdj();
                    final float[] box = {left, shownHeight - (baseline - position.getHeightDir()),
                            left + position.getWidthDirAdj(), shownHeight - baseline};
                    final String unicode = position.getUnicode();
                    for (int i = 0; i < unicode.length(); i++) {
                        result.text.append(unicode.charAt(i));
                        result.boxes.add(box);
                    }
                }
            }

            @Override
            protected void writeWordSeparator() {
                result.text.append(' ');
                result.boxes.add(null);
            }

            @Override
            protected void writeLineSeparator() {
                result.text.append('\n');
                result.boxes.add(null);
            }
        };
        stripper.setSortByPosition(true);
        stripper.setStartPage(index + 1);
        stripper.setEndPage(index + 1);
        stripper.getText(doc);
        return result;
    }

    private static boolean isWordChar(String text, int at) {
        return at >= 0 && at < text.length() && Character.isLetterOrDigit(text.charAt(at));
    }

    @Implements(value = Pdfium.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowPdfium {

        @Implementation
        protected long nativeCreateDocument() {
            return register(new PDDocument());
        }

        @Implementation
        protected long nativeOpenDocument(int fd, String password) throws IOException {
            // The descriptor belongs to the caller; its file is read again by its /proc name.
            return open(Files.readAllBytes(Paths.get("/proc/self/fd/" + fd)), password);
        }

        @Implementation
        protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
            return open(data, password);
        }

        @Implementation
        protected void nativeCloseDocument(long docPtr) throws IOException {
            final PDDocument doc = DOCS.remove(docPtr);
            if (doc != null) {
                // Closing an unknown or already closed handle does nothing here. In pdfium the
                // handle is a native pointer, so closing the same document twice frees its memory
                // twice.
                doc.close();
            }
        }

        @Implementation
        protected int nativeGetPageCount(long docPtr) {
            return doc(docPtr).getNumberOfPages();
        }

        @Implementation
        protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
            final PDDocument doc = doc(docPtr);
            final float[] size;
            // Calls on one document are serialised on its PDDocument because PDFBox objects are
            // not thread-safe. Pdfium has no such lock and is not thread-safe, so calls that
            // overlap across threads can pass here and still not be supported by pdfium.
            synchronized (doc) {
                size = shownSize(doc.getPage(pageIndex));
            }
            return new Size(toPixels(size[0], dpi), toPixels(size[1], dpi));
        }

        @Implementation
        protected Page nativeOpenPage(long docPtr, int pageIndex, int dpi) {
            final PDDocument doc = doc(docPtr);
            if (pageIndex < 0 || pageIndex >= doc.getNumberOfPages()) {
                return null;
            }
            final float[] size;
            synchronized (doc) {
                size = shownSize(doc.getPage(pageIndex));
            }
            final long pagePtr = HANDLES.getAndIncrement();
            PAGES.put(pagePtr, new PageRef(doc, pageIndex));
            return new Page(docPtr, pagePtr, toPixels(size[0], dpi), toPixels(size[1], dpi));
        }
    }

    @Implements(value = Page.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowPage {

        @Implementation
        protected void nativeClosePage(long pagePtr) {
            PAGES.remove(pagePtr);
        }

        @Implementation
        protected long nativeLoadTextPage(long docPtr, long pagePtr) throws IOException {
            final PageRef ref = PAGES.get(pagePtr);
            final TextPage text;
            synchronized (ref.doc) {
                text = extractText(ref.doc, ref.index);
            }
            final long textPtr = HANDLES.getAndIncrement();
            TEXTS.put(textPtr, text);
            return textPtr;
        }

        @Implementation
        protected void nativeCloseTextPage(long textPtr) {
            TEXTS.remove(textPtr);
        }

        @Implementation
        protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int startX, int startY, int sizeX,
                                              int sizeY, boolean annotations, boolean grayscale,
                                              boolean lcdText) throws IOException {
            // lcdText asks for sub-pixel text, which Java2D has no counterpart for here.
            final PageRef ref = PAGES.get(pagePtr);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            // PDFBox clears the page area with the background colour first: the content is drawn on a
            // clear layer, then over what the bitmap holds.
            final BufferedImage content = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D graphics = content.createGraphics();
            graphics.setBackground(new Color(0, 0, 0, 0));
            graphics.translate(startX, startY);
            synchronized (ref.doc) {
                final float[] shown = shownSize(ref.doc.getPage(ref.index));
                final PDFRenderer renderer = new PDFRenderer(ref.doc);
                if (!annotations) {
                    renderer.setAnnotationsFilter(annotation -> false);
                }
                // The pixels come from PDFBox's Java2D renderer, so anti-aliasing, font
                // rasterising and colour handling differ from what pdfium draws for the same page.
                renderer.renderPageToGraphics(ref.index, graphics, sizeX / shown[0], sizeY / shown[1]);
            }
            graphics.dispose();
            final Graphics2D page = image.createGraphics();
            page.drawImage(content, 0, 0, null);
            page.dispose();
            image.getRGB(0, 0, width, height, pixels, 0, width);
            // The whole bitmap is turned grey here, including pixels outside the area the page was
            // drawn into. Pdfium's grayscale rendering only changes what it draws.
            if (grayscale) {
                for (int i = 0; i < pixels.length; i++) {
                    final Color color = new Color(pixels[i], true);
                    final int gray = (color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114) / 1000;
                    pixels[i] = new Color(gray, gray, gray, color.getAlpha()).getRGB();
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }

        @Implementation
        protected float[] nativeRectToDevice(long pagePtr, int sizeX, int sizeY, float left, float top,
                                             float right, float bottom) {
            final PageRef ref = PAGES.get(pagePtr);
            final float[] shown;
            synchronized (ref.doc) {
                shown = shownSize(ref.doc.getPage(ref.index));
            }
            final float scaleX = sizeX / shown[0];
            final float scaleY = sizeY / shown[1];
            return new float[]{left * scaleX, (shown[1] - top) * scaleY, right * scaleX, (shown[1] - bottom) * scaleY};
        }
    }

    @Implements(value = FPDFTextSearchContext.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowFPDFTextSearchContext {

        @Implementation
        protected long nativeSearchStart(long textPtr, String query, boolean matchCase, boolean matchWholeWord) {
            final Search search = new Search(TEXTS.get(textPtr));
            final String text = matchCase ? search.page.text.toString() : search.page.text.toString().toLowerCase(Locale.ROOT);
            final String needle = matchCase ? query : query.toLowerCase(Locale.ROOT);
            if (!needle.isEmpty()) {
                for (int at = text.indexOf(needle); at >= 0; at = text.indexOf(needle, at + 1)) {
                    if (matchWholeWord && (isWordChar(text, at - 1) || isWordChar(text, at + needle.length()))) {
                        continue;
                    }
                    search.matches.add(new int[]{at, needle.length()});
                }
            }
            final long searchPtr = HANDLES.getAndIncrement();
            SEARCHES.put(searchPtr, search);
            return searchPtr;
        }

        @Implementation
        protected boolean nativeSearchNext(long searchPtr) {
            final Search search = SEARCHES.get(searchPtr);
            search.current = Math.min(search.current + 1, search.matches.size());
            return search.currentMatch() != null;
        }

        @Implementation
        protected boolean nativeSearchPrev(long searchPtr) {
            final Search search = SEARCHES.get(searchPtr);
            search.current = Math.max(search.current - 1, -1);
            return search.currentMatch() != null;
        }

        @Implementation
        protected void nativeSearchStop(long searchPtr) {
            SEARCHES.remove(searchPtr);
        }

        @Implementation
        protected int nativeMatchedCharacters(long searchPtr) {
            final int[] match = SEARCHES.get(searchPtr).currentMatch();
            return match == null ? 0 : match[1];
        }
    }

    @Implements(value = SearchResult.class, isInAndroidSdk = false)
    @DoNotInstrument
    public static class ShadowSearchResult {

        /** One rectangle for each run of the match's characters that stands on one line. */
        @Implementation
        protected double[][] computeSearchResultRects(long searchHandlePtr) {
            final Search search = SEARCHES.get(searchHandlePtr);
            final int[] match = search == null ? null : search.currentMatch();
            if (match == null) {
                return new double[0][];
            }
            final List<double[]> rects = new ArrayList<>();
            Rectangle2D.Float run = null;
            float runBottom = Float.NaN;
            for (int i = match[0]; i < match[0] + match[1]; i++) {
                final float[] box = search.page.boxes.get(i);
                if (box == null) {
                    continue;
                }
                if (run != null && box[3] == runBottom) {
                    run.add(new Rectangle2D.Float(box[0], box[3], box[2] - box[0], box[1] - box[3]));
                    continue;
                }
                if (run != null) {
                    rects.add(new double[]{run.x, run.y + run.height, run.x + run.width, run.y});
                }
                run = new Rectangle2D.Float(box[0], box[3], box[2] - box[0], box[1] - box[3]);
                runBottom = box[3];
            }
            if (run != null) {
                rects.add(new double[]{run.x, run.y + run.height, run.x + run.width, run.y});
            }
            return rects.toArray(new double[0][]);
        }
    }
}
