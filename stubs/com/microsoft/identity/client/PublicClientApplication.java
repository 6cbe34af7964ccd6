// Stand-in for MSAL's com.microsoft.identity.client.PublicClientApplication (MSAL's graph needs com.microsoft.device.display:display-mask,
// which is not served, and its sign-in opens a browser on the Microsoft identity platform). It reads the app's MSAL configuration (client_id)
// from the raw resource; an interactive token request answers as a completed sign-in of the device's account: an access token (an unsigned
// JWT naming the client, the scopes and the account) for the app's own sign-in code to send on.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import com.microsoft.identity.client.exception.MsalException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONObject;

public class PublicClientApplication implements IMultipleAccountPublicClientApplication {
    private final Context context;
    private final String clientId;

    private PublicClientApplication(Context context, String clientId) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
    }

    public static void createMultipleAccountPublicClientApplication(
        Context context, int configFileResourceId, IMultipleAccountApplicationCreatedListener listener) {
        String clientId;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            clientId = config.optString("client_id");
        } catch (Exception e) {
            listener.onError(new MsalException("invalid_configuration", "Cannot read the MSAL configuration: " + e));
            return;
        }
        if (clientId.isEmpty()) {
            listener.onError(new MsalException("invalid_configuration", "client_id is missing from the MSAL configuration"));
            return;
        }
        listener.onCreated(new PublicClientApplication(context, clientId));
    }

    @Override
    public void acquireToken(AcquireTokenParameters parameters) {
        AuthenticationCallback callback = parameters.callback;
        if (parameters.activity == null) {
            callback.onError(new MsalException("invalid_parameter", "An activity is needed for interactive sign-in"));
            return;
        }
        if (parameters.scopes.isEmpty()) {
            callback.onError(new MsalException("invalid_parameter", "No scope was asked for"));
            return;
        }
        String scope = String.join(" ", parameters.scopes);
        String token;
        try {
            JSONObject claims = new JSONObject()
                .put("aud", clientId)
                .put("scp", scope)
                .put("oid", accountId())
                .put("iat", System.currentTimeMillis() / 1000)
                .put("exp", System.currentTimeMillis() / 1000 + 3600);
            token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(claims.toString()) + ".";
        } catch (Exception e) {
            callback.onError(new MsalException("unknown_error", e.toString()));
            return;
        }
        String[] scopes = parameters.scopes.toArray(new String[0]);
        callback.onSuccess(new IAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return token;
            }

            @Override
            public String[] getScope() {
                return scopes;
            }
        });
    }

    /** One account per app install, kept in the app's preferences. */
    private String accountId() {
        SharedPreferences prefs = context.getSharedPreferences("msal_account", Context.MODE_PRIVATE);
        String id = prefs.getString("oid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oid", id).apply();
        }
        return id;
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8),
            Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
