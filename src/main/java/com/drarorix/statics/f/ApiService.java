/*
 * Declares the Retrofit form-POST calls of the statistics service, each returning a Flowable that
 * makes the request when subscribed.
 */
package com.drarorix.statics.f;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @POST("api/user/info")
    @FormUrlEncoded
    Flowable<Object> uploadUserInfo(@Field("push_id") String pushId, @Field("api") String api);

    @POST("api/app/event")
    @FormUrlEncoded
    Flowable<Object> reportEvent(@Field("event_name") String eventName, @Field("api") String api);

    /**
     * Shares its path with reportEvent but sends every map entry as its own form field, for events
     * that carry extra data.
     */
    @POST("api/app/event")
    @FormUrlEncoded
    Flowable<Object> reportEventParams(@FieldMap Map<String, String> params);
}
