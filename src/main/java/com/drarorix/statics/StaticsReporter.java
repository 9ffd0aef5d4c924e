/*
 * Sends analytics data through the Retrofit ApiService obtained from RetrofitManager, each method
 * firing one request and returning without waiting for it. Every call is subscribed on RxJava's
 * I/O scheduler, and both the result and error consumers are empty, so responses are discarded and
 * failures stay silent.
 */
package com.drarorix.statics;

import com.drarorix.statics.f.ApiService;
import com.drarorix.statics.f.RetrofitManager;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class StaticsReporter {

    /**
     * 上报用户信息接口
     */
    public static void reportUserInfo(String pushId) {
        RetrofitManager.getInstance().getService(ApiService.class)
                .uploadUserInfo(pushId, "userInfo")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    // The empty error consumer keeps a failed upload from reaching RxJava's global
                    // error handler, which by default would crash the app.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 上报事件接口
     */
    public static void reportEvent(String eventId) {
        // The second argument is a fixed type tag, "event" here and "userInfo" in reportUserInfo,
        // passed to ApiService along with the id.
        RetrofitManager.getInstance().getService(ApiService.class)
                .reportEvent(eventId, "event")
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public static void reportProperties(Map<String, String> map) {
        RetrofitManager.getInstance().getService(ApiService.class)
                .reportEventParams(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
