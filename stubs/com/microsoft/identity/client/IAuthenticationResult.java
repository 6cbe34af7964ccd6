// Stand-in for MSAL's com.microsoft.identity.client.IAuthenticationResult: the access token of a signed-in account.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    String[] getScope();
}
