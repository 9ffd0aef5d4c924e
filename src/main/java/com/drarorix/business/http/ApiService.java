/*
 * One process-wide holder of the Retrofit instance: initRetrofit builds the client and Retrofit,
 * and getApi creates and caches one service proxy per interface. Requests pass through
 * BusCommonParamsIntercept and BusDecryptParamsIntercept in the order they are added.
 */
package com.drarorix.business.http;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the business server: common parameters added and encrypted on the way out, replies
 * decrypted on the way back, both with the key given to initRetrofit.
 */
public class ApiService {
    /**
     * The business server; the system property "business.base.url" points a run at another one.
     */
    public static final String BASE_URL_PROPERTY = "business.base.url";
    private volatile static ApiService instance;
    private Retrofit retrofit;

    /**
     * One proxy per interface class, made lazily by getApi.
     */
    private Map<Class, Object> apiCache = new HashMap<>();

    private ApiService() {
    }

    public static ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService();
        }
        return instance;
    }

    /**
     * initRetrofit must have run first, since retrofit is null until then. The first call for an
     * interface creates its proxy; later calls return the same one.
     */
    public <T> T getApi(Class<T> cls) {
        if (!apiCache.containsKey(cls)) {
            T t = retrofit.create(cls);
            apiCache.put(cls, t);
            return t;
        } else {
            return (T) apiCache.get(cls);
        }
    }

    /**
     * Builds a new client each time, so a later call takes the new key and base URL.
     */
    public void initRetrofit(String key) {
        // Connect, read and write each time out after 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new BusCommonParamsIntercept(key))
                .addInterceptor(new BusDecryptParamsIntercept(key))
                .build();
        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "https://api.business.example/"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Old proxies belong to the replaced Retrofit and its key, so they are dropped here.
        apiCache.clear();
    }
}
