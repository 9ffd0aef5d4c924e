/*
 * OkHttp interceptor that stamps every outgoing request with two identifying headers and, for
 * form-encoded bodies, rebuilds the body with shared client fields. Install channel, app version
 * and upgrade count are read once when the interceptor is built; the remaining values are read per
 * request. It also packs device identifiers, permission flags and usage timing into a JSON object.
 * That object is encrypted with the key given at construction and added as the "hg" field.
 * Requests with any other body type keep their original body.
 */
package com.drarorix.business.http;

import com.drarorix.business.BusinessRequestConfig;
import com.drarorix.business.BusinessSdk;
import com.drarorix.business.ConfigManager;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.utils.BusLogUtils;
import com.drarorix.business.utils.BusPackageUtils;
import com.drarorix.business.utils.BusPermissionUtils;
import com.drarorix.statics.g.AppInfo;
import com.drarorix.statics.g.CryptoUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 功能：公共参数添加
 */
public class BusCommonParamsIntercept implements Interceptor {

    public BusCommonParamsIntercept(String key) {
        installChannel = BusPackageUtils.getInstallChannel();
        BusLogUtils.i("安装渠道 "+installChannel);
        this.key = key;
        // This is read only once, so later changes to the stored count are not seen by this
        // instance.
        upgradeCnt = BusMMKVHelper.getDefaultMMKV().getInt("bus_update_cnt",0);

    }

    private String installChannel;
    /**
     * Field initializers run before the constructor body, so the version is also fixed for the
     * interceptor's lifetime.
     */
    private String appVersion = BusPackageUtils.getAppVersion();


    private String key;
    private int upgradeCnt;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        builder.addHeader("BUSINESSID", BusPackageUtils.getPackageName());
        builder.addHeader("BUSINESSVERSION", "1");
        if (originalRequest.body() instanceof FormBody) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) originalRequest.body();
            for (int i = 0; i < formBody.size(); i++) {
                // The original fields are copied in encoded form so they are not encoded twice.
                bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            bodyBuilder.add("package", BusPackageUtils.getPackageName());
            bodyBuilder.add("version", appVersion);
            bodyBuilder.add("channel", BusPackageUtils.getChannel());
            bodyBuilder.add("installChannel", installChannel);
            bodyBuilder.add("openTimes", String.valueOf(ConfigManager.getLaunchCnt()));
            bodyBuilder.add("isHotStart", String.valueOf(ConfigManager.getIsHotStart()));
            // In debug mode, the SDK's first launch time is sent as the install time instead of
            // the system value.
            bodyBuilder.add("installTime", String.valueOf(BusinessSdk.debug?BusinessSdk.firstLaunchTime:AppInfo.getInstallTime()));
            // -1 means no in-memory launch time. The interceptor then falls back to the server
            // time stored by the response decryption interceptor, or sends "-1" when that is
            // absent too.
            if (BusinessSdk.firstLaunchTime == -1) {
                // 读取激活时间
                long firstLaunchTime = BusMMKVHelper.getDefaultMMKV().getLong("server_launch_time", -1);
                if (firstLaunchTime != -1) {
                    bodyBuilder.add("firstLaunchTime", String.valueOf(firstLaunchTime));
                    BusLogUtils.e("请求时传的激活时间 "+firstLaunchTime);
                } else {
                    bodyBuilder.add("firstLaunchTime", "-1");
                }
            } else {
                bodyBuilder.add("firstLaunchTime", String.valueOf(BusinessSdk.firstLaunchTime));
            }
            bodyBuilder.add("visitor", String.valueOf(BusinessRequestConfig.isVisitor));
            bodyBuilder.add("uid", AppInfo.getUid());
            //参数加密
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("imei", BusPackageUtils.getImei());
                jsonObject.put("uid", AppInfo.getUid());
                jsonObject.put("oaid", BusPackageUtils.getOaid());
                jsonObject.put("androidId", BusPackageUtils.getAndroidId());
                long singleTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_use_time", -1);
                long startupInterval = BusMMKVHelper.getDefaultMMKV().getLong("bus_use_gap", -1);
                // While live use-time tracking has not started, the stored session bounds are
                // folded in, keeping the longest session and the shortest gap since the last
                // session ended.
                synchronized (BusinessSdk.useTimeLock) {
                    if (!BusinessSdk.hasStartListenUseTime) {
                        long startTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_start_time", -1);
                        long endTime = BusMMKVHelper.getDefaultMMKV().getLong("bus_end_time", -1);
                        long now = System.currentTimeMillis();
                        if (endTime != -1 && startTime != -1) {
                            // Example: a stored use time of 30000 ms with start 0 and end 60000
                            // gives 60000, which is sent below as "60".
                            singleTime = Math.max(singleTime, endTime - startTime);
                            if (startupInterval == -1) {
                                startupInterval = now - endTime;
                            } else {
                                startupInterval = Math.min(startupInterval, now - endTime);
                            }
                            // A negative gap, which occurs when now is earlier than the stored end
                            // time, is replaced by 1000 ms.
                            if (startupInterval < 0) {
                                startupInterval = 1000;
                            }
                        }
                        BusLogUtils.e("校准时间 使用时长-> " + singleTime + " 启动间隔-> " + startupInterval);
                    }
                }
                // -1 means unknown and the field is left out. Millisecond values are sent as whole
                // seconds by integer division.
                if (singleTime > -1) {
                    jsonObject.put("singleUseTime", String.valueOf(singleTime / 1000));
                }
                if (startupInterval > -1) {
                    jsonObject.put("startupInterval", String.valueOf(startupInterval / 1000));
                }
                jsonObject.put("phonePre", BusPermissionUtils.hasPhonePermission() ? 1 : 0);
                jsonObject.put("locationCorse", BusPermissionUtils.hasAccessCoarseLoc() ? 1 : 0);
                jsonObject.put("locationFind", BusPermissionUtils.hasAccessFindLoc() ? 1 : 0);
                jsonObject.put("gpsPre", BusPermissionUtils.checkLocationServiceIsOpen() ? 1 : 0);
                jsonObject.put("signCity", BusinessRequestConfig.signCity);
                jsonObject.put("clientTime", String.valueOf(System.currentTimeMillis() / 1000));
                jsonObject.put("upTimes", String.valueOf(upgradeCnt));
                bodyBuilder.add("hg", CryptoUtil.encryptString(key, jsonObject.toString()));
            } catch (Exception e) {
                // Any failure in this block drops only the hg field; the other added form fields
                // are still sent.
                e.printStackTrace();
            }
            builder.method(originalRequest.method(), bodyBuilder.build());
        }
        return chain.proceed(builder.build());
    }
}
