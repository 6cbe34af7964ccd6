// Stand-in for iText's com.itextpdf.kernel.pdf.ReaderProperties: the password a PdfReader opens a protected PDF with.
package com.itextpdf.kernel.pdf;

import java.nio.charset.StandardCharsets;

public class ReaderProperties {
    String password;

    public ReaderProperties setPassword(byte[] password) {
        this.password = password == null ? null : new String(password, StandardCharsets.UTF_8);
        return this;
    }
}
