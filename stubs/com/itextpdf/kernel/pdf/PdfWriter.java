// Stand-in for iText's com.itextpdf.kernel.pdf.PdfWriter: the stream a PdfDocument is saved to on close, with its WriterProperties.
package com.itextpdf.kernel.pdf;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class PdfWriter implements Closeable {
    final OutputStream output;
    final WriterProperties properties;
    private boolean closed;

    public PdfWriter(OutputStream output) {
        this(output, new WriterProperties());
    }

    public PdfWriter(OutputStream output, WriterProperties properties) {
        this.output = output;
        this.properties = properties;
    }

    public void flush() throws IOException {
        if (!closed) output.flush();
    }

    @Override
    public void close() throws IOException {
        if (closed) return;
        closed = true;
        output.close();
    }
}
