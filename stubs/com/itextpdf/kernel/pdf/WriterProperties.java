// Stand-in for iText's com.itextpdf.kernel.pdf.WriterProperties: standard encryption (passwords, permissions, algorithm) and compression level of a PdfWriter.
package com.itextpdf.kernel.pdf;

import java.nio.charset.StandardCharsets;

public class WriterProperties {
    /** iText's encryption algorithm values (low bits) and flag. */
    public static final int STANDARD_ENCRYPTION_40 = 0;
    public static final int STANDARD_ENCRYPTION_128 = 1;
    public static final int ENCRYPTION_AES_128 = 2;
    public static final int ENCRYPTION_AES_256 = 3;
    public static final int DO_NOT_ENCRYPT_METADATA = 8;

    boolean encrypted;
    String userPassword;
    String ownerPassword;
    int permissions;
    int encryptionAlgorithm;
    int compressionLevel = -1;

    /**
     * A null user password opens the file without one; a null owner password is replaced by a
     * random one. permissions are the PDF permission bits (4 print, 2048 full-quality print, ...).
     */
    public WriterProperties setStandardEncryption(byte[] userPassword, byte[] ownerPassword, int permissions,
                                                  int encryptionAlgorithm) {
        this.encrypted = true;
        this.userPassword = userPassword == null ? "" : new String(userPassword, StandardCharsets.UTF_8);
        this.ownerPassword = ownerPassword == null ? null : new String(ownerPassword, StandardCharsets.UTF_8);
        this.permissions = permissions;
        this.encryptionAlgorithm = encryptionAlgorithm;
        return this;
    }

    /** 0 (none) to 9 (best); -1 is the default level. */
    public WriterProperties setCompressionLevel(int compressionLevel) {
        this.compressionLevel = compressionLevel;
        return this;
    }
}
