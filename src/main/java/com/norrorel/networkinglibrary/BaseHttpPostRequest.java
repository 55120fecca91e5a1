/*
 * Base class for OkHttp POST requests. A subclass sets the method and body on requestBuilder and
 * then invokes call, which builds the request, enqueues it and routes the outcome to a
 * BaseHttpResponse. Outcomes arrive on OkHttp worker threads, except for the immediate failure
 * when the builder is missing. cancel stops the most recent call.
 */
package com.norrorel.networkinglibrary;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class BaseHttpPostRequest {

    private final String mUrl;
    /**
     * Each instance owns its own client.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Call mCall;

    private static final String TAG = "NETWORKINGLIBRARY";
    protected Request.Builder requestBuilder;

    public BaseHttpPostRequest(String url) {
        mUrl = url;

        // Request.Builder.url throws IllegalArgumentException for an invalid URL; requestBuilder
        // then stays null, and call reports failure at once.
        try {
            requestBuilder = new Request.Builder()
                    .url(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same response object it was given.
     */
    protected BaseHttpResponse call(final BaseHttpResponse baseResponse) {
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Timber.d(e);
                baseResponse.onFailure();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    Timber.d(response.toString());
                    // Every received response reaches onSuccess with its code, including 4xx and
                    // 5xx; only transport errors or a failed body read reach onFailure.
                    baseResponse.onSuccess(response.code(), response.body().bytes());
                } catch (IOException e) {
                    Timber.d(e);

                    baseResponse.onFailure();
                }
            }
        };

        // This failure is reported on the calling thread before anything is sent.
        if (requestBuilder == null || mUrl == null) {
            baseResponse.onFailure();
            return baseResponse;
        }
        Log.d(TAG, "Starting new requestBuilder: " + mUrl);

        mCall = client.newCall(requestBuilder.build());
        mCall.enqueue(callback);

        return baseResponse;
    }

    public void cancel() {
        if (mCall != null && !mCall.isCanceled())
            mCall.cancel();
    }
}
