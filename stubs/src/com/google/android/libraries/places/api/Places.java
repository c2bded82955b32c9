// Stand-in for the Places SDK's Places: initialize keeps the API key; there is no online service.
// getApiKey is for tests.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static volatile String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    /** The key given to the last initialize, or null. */
    public static String getApiKey() {
        return apiKey;
    }
}
