// Stand-in for MSAL's com.microsoft.identity.client.exception.MsalException (MSAL's graph needs an artifact that is not served).
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    private final String errorCode;

    public MsalException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
