// Stand-in for iText's com.itextpdf.kernel.pdf.PdfReader: parses a PDF with PDFBox, decrypting it with the given password.
package com.itextpdf.kernel.pdf;

import com.itextpdf.kernel.exceptions.BadPasswordException;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

public class PdfReader implements Closeable {
    final PDDocument document;

    public PdfReader(InputStream source) throws IOException {
        this(source, new ReaderProperties());
    }

    public PdfReader(InputStream source, ReaderProperties properties) throws IOException {
        byte[] bytes = source.readAllBytes();
        try {
            document = Loader.loadPDF(bytes, properties.password == null ? "" : properties.password);
        } catch (InvalidPasswordException e) {
            throw new BadPasswordException(properties.password == null
                ? "The PDF is protected by a password" : "Bad user password", e);
        }
    }

    public boolean isEncrypted() {
        return document.isEncrypted();
    }

    /** The parsed document stays with the PdfDocument made from this reader, which closes it. */
    @Override
    public void close() {
    }
}
