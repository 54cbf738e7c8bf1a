/*
 * Lazily creates one Retrofit for base_url with a Gson converter. builder holds what this class
 * and PayResultClient share: an OkHttp client whose requests pass RequestInterceptor, connect and
 * write timeouts, and an RxJava 2 call adapter.
 */
package com.obvelix.three.net;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.obvelix.three.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Single Retrofit client for the base_url host; answers are read into beans with Gson.
 */
public class RetrofitClient {
    /**
     * Seconds, used for the connect and write timeouts only; reads keep OkHttp's default.
     */
    private static final Long DEFAULT_TIMEOUT = 30L;
    private static RetrofitClient instance = null;
    private Retrofit retrofit;

    private RetrofitClient(Context context) {
        // Gson is added here rather than in builder, so pay-result calls get no converter.
        retrofit = builder(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * synchronized so concurrent first calls build one instance; the first context's base_url
     * wins.
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    /**
     * A Retrofit builder for url whose requests pass RequestInterceptor and come back as Observables.
     */
    static Retrofit.Builder builder(String url) {
        // A new OkHttpClient on each call, so each of the two singletons has its own client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url);
    }

    public ApiService create(final Class<ApiService> service) {
        return retrofit.create(service);
    }
}
