/*
 * Retrofit declarations for three form-encoded POST endpoints, each returning a Flowable of a
 * wrapped entity. Two are ad config lookups that differ in arity, and one is a common config
 * lookup.
 */
package com.drarorix.business.http;

import com.drarorix.business.base.BaseEntity;
import com.drarorix.business.base.BaseListEntity;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.entity.VitroConfig;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IConfigService {

    @Deprecated
    @FormUrlEncoded
    @POST("api/app/ads")
    Flowable<BaseEntity<AdConfigEntity>> getAdConfig(@Field("adsName") String adsName, @Field("bytedanceFrequency") int bytedanceFrequency, @Field("tencentFrequency") int tencentFrequency);
    /**
     * The leading slash resolves this path from the host root rather than under the base URL's
     * path.
     */
    @FormUrlEncoded
    @POST("/api/app/adsInfo")
    Flowable<BaseListEntity<AdConfigEntity>> getAdConfig(@Field("adsName") String adsName, @Field("refreshTimes") int refreshTimes);

    @FormUrlEncoded
    @POST("api/app/commonConfig")
    Flowable<BaseEntity<VitroConfig>> getVitroConfig(@Field("adsName") String adsName);
}
