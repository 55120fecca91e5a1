/*
 * Base class for OkHttp GET requests whose request is built once in the constructor, with an
 * optional Cookie header. call enqueues that prebuilt request and reports the status code and body
 * bytes, or a failure, to a BaseHttpResponse. cancel stops the last enqueued call. A private
 * helper builds a client that uses the platform's default trust managers for TLS.
 */
package com.norrorel.networkinglibrary;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseHttpRequest {

    /**
     * Stays null when the URL or cookies are rejected, and call checks it before any network work.
     */
    protected Request request = null;
    /**
     * A plain client created for each instance.
     */
    private final OkHttpClient client = new OkHttpClient();
    private Call mCall;

    private static final String TAG = "NETWORKINGLIBRARY";

    /**
     * A null or malformed URL leaves request null, so call reports failure right away.
     */
    public BaseHttpRequest(String url) {
        if (url != null && HttpUrl.parse(url) != null)
            request = new Request.Builder()
                    .url(url)
                    .build();
    }

    /**
     * Both URL and cookies must be non-null and the URL well formed; otherwise request stays null
     * and every call fails immediately.
     */
    public BaseHttpRequest(String url, String cookies) {
        if (url != null && HttpUrl.parse(url) != null && cookies != null)
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Cookie", cookies)
                    .build();
    }

    /**
     * Callbacks run on an OkHttp worker thread, so a caller must switch threads before touching
     * the UI.
     */
    protected BaseHttpResponse call(final BaseHttpResponse baseResponse) {
        // Failure is reported synchronously when no request could be built.
        if (request == null) {
            baseResponse.onFailure();
            return baseResponse;
        }

        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                baseResponse.onFailure();
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    // A non-2xx status still goes to onSuccess with its code, so callers must
                    // check responseCode themselves.
                    baseResponse.onSuccess(response.code(), response.body().bytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    baseResponse.onFailure();
                }
            }
        };

        if (request == null || request.url() == null) {
            baseResponse.onFailure();
            return baseResponse;
        }

        // mCall keeps only the latest call, so cancel after several calls stops only the last one.
        mCall = client.newCall(request);
        mCall.enqueue(callback);

        return baseResponse;
    }

    /**
     * Does nothing when no call was made or the last one is already canceled.
     */
    public void cancel() {
        if (mCall != null && !mCall.isCanceled())
            mCall.cancel();
    }

    // Builds a client that validates certificates against the platform trust store
    private static OkHttpClient getSecureOkHttpClient() {
        try {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificate
            // authorities.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());

            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // The cast assumes the first trust manager is an X509TrustManager; a
            // ClassCastException would be caught below.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .build();

            return okHttpClient;
        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so callers get no checked exception.
            throw new RuntimeException(e);
        }
    }
}
