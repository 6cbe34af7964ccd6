// Stand-in for MSAL's com.microsoft.identity.client.AuthenticationCallback: the outcome of an interactive token request.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
