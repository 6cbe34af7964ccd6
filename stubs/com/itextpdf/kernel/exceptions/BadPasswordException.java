// Stand-in for iText's com.itextpdf.kernel.exceptions.BadPasswordException: a protected PDF was opened without its password or with a wrong one.
package com.itextpdf.kernel.exceptions;

public class BadPasswordException extends RuntimeException {
    public BadPasswordException(String message, Throwable cause) {
        super(message, cause);
    }
}
