package com.obvelix.three.net;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.obvelix.three.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Single Retrofit client for the pay_result_url host, which is told of finished payments.
 */
public class PayResultClient {
    private static final Long DEFAULT_TIMEOUT = 30L;
    private static PayResultClient instance = null;
    private Retrofit retrofit;

    private PayResultClient(Context context) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(context.getString(R.string.pay_result_url))
                .build();
    }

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
