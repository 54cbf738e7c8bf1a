/*
 * Holds one lazily built OkHttp client and one Retrofit instance, shared through a double-checked
 * singleton. The first getInstance call stores its Context, and init uses it to build the client
 * and to read the base URL from the point_url string resource. Requests pass first through
 * RequestInterceptor and then through an interceptor that adds JSON headers, with 30-second
 * connect and write timeouts. create turns ApiService into a callable implementation on that
 * Retrofit instance.
 */
package com.obvelix.three.net;

import android.content.Context;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.obvelix.three.R;
import com.obvelix.three.utils.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

public class PointClient {
    /**
     * Seconds, applied to the connect and write timeouts only.
     */
    private static final Long DEFAULT_TIMEOUT = 30L;
    /**
     * Checked twice in getInstance, outside and inside the lock; volatile, so no thread sees a
     * partly built instance.
     */
    private static volatile PointClient instance = null;
    private File httpCacheDirectory = null;
    private Context mContext = null;
    private Cache cache = null;
    private OkHttpClient okHttpClient = null;
    private Retrofit retrofit = null;


    /**
     * Private, so instances come only from getInstance; init reads the context stored here.
     */
    private PointClient(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * The context from the first call is kept for the instance's lifetime; contexts passed in
     * later calls are ignored.
     */
    public static PointClient getInstance(Context context) {
        if (instance == null) {
            synchronized (PointClient.class) {
                if (instance == null) {
                    instance = new PointClient(context);
                }
            }
        }
        return instance;
    }

    private void init() {
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(mContext.getCacheDir(), "app_cache");
        }

        try {
            if (cache == null) {
                // 10 * 1024 * 1024 is 10,485,760 bytes; a failure is only logged and leaves cache
                // null.
                cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
            }
        } catch (Exception e) {
            LogUtil.logger("OKHttp", "Could not create http cache" + e.toString());
        }
        // Interceptors run in the order added, so RequestInterceptor rewrites the URL before the
        // headers are added and sees the response last.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(chain -> {
                    Request originalRequest = chain.request();
                    // addHeader appends, so a Content-Type already on the request is kept
                    // alongside this one.
                    Request request = originalRequest.newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .addHeader("Accept", "application/json")
                            .build();
                    return chain.proceed(request);
                })
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .build();
        String url = mContext.getString(R.string.point_url);

        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url)
                .build();
    }

    /**
     * Only ApiService is accepted; a null class throws instead of reaching Retrofit.
     */
    public ApiService create(final Class<ApiService> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }
}
