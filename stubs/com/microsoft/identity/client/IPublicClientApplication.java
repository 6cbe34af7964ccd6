// Stand-in for MSAL's com.microsoft.identity.client.IPublicClientApplication and its creation listener.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Declares only acquireToken, unlike MSAL's interface.
 */
public interface IPublicClientApplication {
    void acquireToken(AcquireTokenParameters acquireTokenParameters);

    interface IMultipleAccountApplicationCreatedListener {
        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
