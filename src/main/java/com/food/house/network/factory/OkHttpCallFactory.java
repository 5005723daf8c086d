/*
 * Adapts an OkHttpClient to the Call.Factory interface by handing every newCall straight to that
 * client.
 */
package com.food.house.network.factory;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpCallFactory implements Call.Factory {

    private OkHttpClient okHttpClient;

    public static OkHttpCallFactory create(OkHttpClient okHttpClient) {
        return new OkHttpCallFactory(okHttpClient);
    }

    /**
     * Rejecting null here makes a missing client fail at creation rather than at the first
     * newCall.
     */
    private OkHttpCallFactory(OkHttpClient okHttpClient) {


        if (null == okHttpClient) {
            throw new NullPointerException("OkHttpClient is null");
        }

        this.okHttpClient = okHttpClient;
    }

    @Override
    public okhttp3.Call newCall(Request request) {
        return okHttpClient.newCall(request);
    }
}
