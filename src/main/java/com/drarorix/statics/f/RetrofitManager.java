/*
 * Holds one Retrofit instance whose OkHttp client encrypts form requests and decrypts responses
 * with a shared key, and hands out service proxies built from it. init must run before getService:
 * it builds the client with 30-second timeouts and both interceptors, picks the base URL and
 * clears the proxy cache. getService creates each service interface once and returns the cached
 * proxy afterwards.
 */
package com.drarorix.statics.f;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * The statistics server; the system property "statics.base.url" points a run at another one.
     */
    public static final String BASE_URL_PROPERTY = "statics.base.url";
    private volatile static RetrofitManager instance;
    private Retrofit retrofit;

    /**
     * Maps a service interface to the proxy created by the current Retrofit instance.
     */
    private Map<Class, Object> serviceCache = new HashMap<>();

    private RetrofitManager() {
    }

    /**
     * The instance is created lazily on the first call.
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /**
     * Requires a prior init call; before that retrofit is null and create throws a
     * NullPointerException.
     */
    public <T> T getService(Class<T> cls) {
        if (!serviceCache.containsKey(cls)) {
            T t = retrofit.create(cls);
            serviceCache.put(cls, t);
            return t;
        } else {
            return (T) serviceCache.get(cls);
        }
    }

    public void init(String key) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Both interceptors are added in this order. The request one rewrites the request first,
        // and the response one sits nearer the network, so it decrypts the body before the result
        // comes back out.
        builder.addInterceptor(new RequestEncryptInterceptor(key));
        builder.addInterceptor(new ResponseDecryptInterceptor(key));
        // The system property overrides the default base URL when it is set.
        retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://data.stats.example/"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Proxies made by an earlier Retrofit would keep its old client and key, so re-init drops
        // them and getService builds fresh ones.
        serviceCache.clear();
    }
}
