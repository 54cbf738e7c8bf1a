/*
 * Lazily built singleton whose Retrofit points at pay_result_url. It reuses
 * RetrofitClient.builder, so it shares the interceptor, 30 s timeouts and RxJava adapter, but it
 * adds no Gson converter.
 */
package com.obvelix.three.net;

import android.content.Context;

import com.obvelix.three.R;

import retrofit2.Retrofit;

/**
 * Single Retrofit client for the pay_result_url host, which is told of finished payments.
 */
public class PayResultClient {
    private static PayResultClient instance = null;
    private Retrofit retrofit;

    private PayResultClient(Context context) {
        retrofit = RetrofitClient.builder(context.getString(R.string.pay_result_url)).build();
    }

    /**
     * The first caller's context fixes the URL; contexts passed in later calls are ignored.
     */
    public static synchronized PayResultClient getInstance(Context context) {
        if (instance == null) {
            instance = new PayResultClient(context);
        }
        return instance;
    }

    public ApiService create(final Class<ApiService> service) {
        return retrofit.create(service);
    }
}
