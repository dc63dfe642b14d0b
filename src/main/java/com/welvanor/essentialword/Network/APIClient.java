/*
 * The Retrofit client of the configuration server, on Statistics.BASE_URL with the Gson
 * converter. Callbacks run on the main thread, where the callers touch their views.
 */
package com.welvanor.essentialword.Network;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.essentialword.Statistics;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    public static Retrofit getClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Statistics.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
