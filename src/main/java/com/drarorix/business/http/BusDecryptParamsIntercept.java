/*
 * OkHttp interceptor that decrypts each response body with the key given at construction and
 * records server time relative to first launch. The first response carrying a "time" field fixes
 * "server_launch_time", which the request interceptor later sends as the first launch time. Each
 * later response with "time" stores its difference from that value. The response is returned with
 * the processed body even when that body is not JSON.
 */
package com.drarorix.business.http;

import android.text.TextUtils;

import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.statics.g.CryptoUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：响应数据解密
 */
public class BusDecryptParamsIntercept implements Interceptor {

    private String key;

    public BusDecryptParamsIntercept(String key) {
        this.key = key;
    }


    private String parseData(String key, String data) throws IOException {
        byte[] bytes = CryptoUtil.decryptBytes(key, data);
        // When decryption yields null, the body is passed on unchanged, so unencrypted responses
        // still go through.
        if (bytes == null) {
            return data;
        }
        return new String(bytes);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (TextUtils.isEmpty(key)) {
            return originalResponse;
        }
        ResponseBody body = originalResponse.body();
        if (body == null) {
            return originalResponse;
        }
        // Reading the string consumes the body, which is why a new body is built at the end.
        String responseData = parseData(key, body.string());
        long launchTime = BusMMKVHelper.getDefaultMMKV().getLong("server_launch_time", -1);
        if (launchTime != -1) {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                long curServerTime = jsonObject.optLong("time", -1);
                if (curServerTime != -1) {
                    // Example: a launch time of 1000 and a response time of 5000 store 4000, in
                    // whatever unit the server sends.
                    BusMMKVHelper.getDefaultMMKV().putLong("time_gap_from_first_launch", curServerTime - launchTime);
                    BusLogUtils.i("当前时间与第一次启动相差" + (curServerTime - launchTime));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //记录首次启动时间
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                long serverTime = jsonObject.optLong("time", -1);
                if (serverTime != -1) {
                    BusMMKVHelper.getDefaultMMKV().putLong("server_launch_time", serverTime);
                    BusLogUtils.e("服务端返回时间 "+serverTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return originalResponse.newBuilder()
                .body(ResponseBody.create(body.contentType(), responseData))
                .build();
    }
}
