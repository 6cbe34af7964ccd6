// Stand-in for the Dropbox SDK's token exchange (dropbox-core-sdk's DbxPKCEManager.makeTokenRequest), which trades the authorization
// code that the browser's redirect brings back for a token at Dropbox's servers (api.dropboxapi.com), out of reach here. A Robolectric
// shadow, registered in src/test/resources/robolectric.properties; the rest of the served SDK (Auth, AuthActivity) runs as it is. It
// answers as Dropbox's token endpoint does for a code: a new short-lived access token and a refresh token for the device's Dropbox account.
package com.dropbox.core;

import com.dropbox.core.oauth.DbxOAuthError;
import com.dropbox.core.oauth.DbxOAuthException;
import java.security.SecureRandom;
import java.util.Base64;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DbxPKCEManager.class)
public class DropboxTokenStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The device's Dropbox account (its user id and account id), the same for every sign-in of this process. */
    private static final String USER_ID = String.valueOf(1_000_000 + RANDOM.nextInt(1_000_000_000));
    private static final String ACCOUNT_ID = "dbid:" + token(24);
    private static final long EXPIRES_IN_SECONDS = 4 * 60 * 60;

    @Implementation
    protected DbxAuthFinish makeTokenRequest(DbxRequestConfig requestConfig, String code, String appKey, String redirectUri, DbxHost host)
        throws DbxException {
        if (code == null || code.isEmpty()) {
            throw new DbxOAuthException(null, new DbxOAuthError(DbxOAuthError.INVALID_REQUEST, "No code"));
        }
        return new DbxAuthFinish("sl." + token(48), EXPIRES_IN_SECONDS, token(48), USER_ID, null, ACCOUNT_ID, null);
    }

    private static String token(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(random);
    }
}
