/*
 * Stand-in for the sign-in service's profile client: it only tells the signed-in player's id,
 * which is the stand-in account of GoogleApiClient.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public class PlusClient {
    private final GoogleApiClient mClient;

    public PlusClient(GoogleApiClient client) {
        mClient = client;
    }

    public String getId() {
        return mClient.getPlayerId();
    }
}
