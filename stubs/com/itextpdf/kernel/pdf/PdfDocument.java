// Stand-in for iText's com.itextpdf.kernel.pdf.PdfDocument over an Apache PDFBox PDDocument: a new document (writer), a read one (reader)
// or a read one saved again (reader + writer); close() saves with the writer's encryption and compression.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.geom.PageSize;
import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.filter.Filter;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

public class PdfDocument implements Closeable {
    private static final Object SAVE_LOCK = new Object();

    final PDDocument document;
    private final PdfWriter writer;
    /** One wrapper per page dictionary (PDFBox makes a new PDPage object on every lookup). */
    private final Map<COSDictionary, PdfPage> pages = new IdentityHashMap<>();
    final Set<PdfPage> openPages = new LinkedHashSet<>();
    /** Documents whose pages were copied here: their objects are read when this one is saved. */
    private final List<PDDocument> sources = new ArrayList<>();
    private boolean closed;

    public PdfDocument(PdfWriter writer) {
        this.document = new PDDocument();
        this.writer = writer;
    }

    public PdfDocument(PdfReader reader) {
        this.document = reader.document;
        this.writer = null;
    }

    public PdfDocument(PdfReader reader, PdfWriter writer) {
        this.document = reader.document;
        this.writer = writer;
    }

    public PDDocument getPdfBoxDocument() {
        return document;
    }

    public int getNumberOfPages() {
        return document.getNumberOfPages();
    }

    /** 1-based. */
    public PdfPage getPage(int pageNum) {
        return wrap(document.getPage(pageNum - 1));
    }

    public PdfPage getLastPage() {
        return getPage(getNumberOfPages());
    }

    public int getPageNumber(PdfPage page) {
        return document.getPages().indexOf(page.page) + 1;
    }

    PdfPage wrap(PDPage page) {
        return pages.computeIfAbsent(page.getCOSObject(), p -> new PdfPage(this, page));
    }

    public PdfPage addNewPage(PageSize pageSize) {
        PDPage page = new PDPage(new PDRectangle(pageSize.getX(), pageSize.getY(), pageSize.getWidth(), pageSize.getHeight()));
        document.addPage(page);
        return wrap(page);
    }

    public PdfPage addNewPage() {
        return addNewPage(PageSize.A4);
    }

    /** 1-based. */
    public void removePage(int pageNum) {
        PDPage page = document.getPage(pageNum - 1);
        PdfPage wrapper = pages.remove(page.getCOSObject());
        if (wrapper != null) openPages.remove(wrapper);
        document.removePage(page);
    }

    /** Appends pages pageFrom..pageTo (1-based, inclusive) of this document to toDocument. */
    public List<PdfPage> copyPagesTo(int pageFrom, int pageTo, PdfDocument toDocument) throws IOException {
        List<PdfPage> copied = new ArrayList<>();
        for (int i = pageFrom; i <= pageTo; i++) {
            PDPage imported = toDocument.document.importPage(document.getPage(i - 1));
            copied.add(toDocument.wrap(imported));
        }
        // Each source document stays open until this document closes, and is then closed along
        // with it; in iText, the source's own owner closes it.
        if (toDocument != this && !toDocument.sources.contains(document)) {
            toDocument.sources.add(document);
        }
        return copied;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        try {
            for (PdfPage page : new ArrayList<>(openPages)) {
                page.finishContent();
            }
            openPages.clear();
            if (writer != null) {
                save();
                writer.close();
            }
        } finally {
            document.close();
            for (PDDocument source : sources) {
                source.close();
            }
        }
    }

    private void save() throws IOException {
        WriterProperties properties = writer.properties;
        if (properties.encrypted) {
            // The mask keeps only the algorithm bits and drops DO_NOT_ENCRYPT_METADATA (8), so
            // this stub encrypts the metadata as well; iText leaves the metadata unencrypted when
            // that flag is set.
            int algorithm = properties.encryptionAlgorithm & 7;
            String owner = properties.ownerPassword != null
                ? properties.ownerPassword : java.util.UUID.randomUUID().toString();
            StandardProtectionPolicy policy = new StandardProtectionPolicy(
                owner, properties.userPassword, new AccessPermission(properties.permissions));
            policy.setEncryptionKeyLength(algorithm == WriterProperties.STANDARD_ENCRYPTION_40 ? 40
                : algorithm == WriterProperties.ENCRYPTION_AES_256 ? 256 : 128);
            policy.setPreferAES(algorithm >= WriterProperties.ENCRYPTION_AES_128);
            document.protect(policy);
        } else if (document.isEncrypted()) {
            // a document read with its password is written without encryption unless the writer asks for it
            document.setAllSecurityToBeRemoved(true);
        }
        int level = properties.compressionLevel;
        synchronized (SAVE_LOCK) {
            String previous = System.getProperty(Filter.SYSPROP_DEFLATELEVEL);
            if (level >= 0) System.setProperty(Filter.SYSPROP_DEFLATELEVEL, String.valueOf(Math.min(level, 9)));
            try {
                document.save(writer.output, level == 0 ? CompressParameters.NO_COMPRESSION : CompressParameters.DEFAULT_COMPRESSION);
            } finally {
                if (previous == null) System.clearProperty(Filter.SYSPROP_DEFLATELEVEL);
                else System.setProperty(Filter.SYSPROP_DEFLATELEVEL, previous);
            }
        }
    }
}
