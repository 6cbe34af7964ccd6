// Stand-in for MSAL's com.microsoft.identity.client.IMultipleAccountPublicClientApplication.
package com.microsoft.identity.client;

/**
 * Declares none of MSAL's account methods, such as getAccounts.
 */
public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
}
