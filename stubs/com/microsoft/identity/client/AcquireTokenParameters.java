// Stand-in for MSAL's com.microsoft.identity.client.AcquireTokenParameters: activity, scopes and callback of an interactive token request.
package com.microsoft.identity.client;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are package-private with no getters here, unlike MSAL, whose class offers getActivity and
 * getCallback.
 */
public class AcquireTokenParameters {
    final Activity activity;
    final List<String> scopes;
    final AuthenticationCallback callback;

    private AcquireTokenParameters(Builder builder) {
        this.activity = builder.activity;
        this.scopes = builder.scopes;
        this.callback = builder.callback;
    }

    public static class Builder {
        private Activity activity;
        private final List<String> scopes = new ArrayList<>();
        private AuthenticationCallback callback;

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes.addAll(scopes);
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
