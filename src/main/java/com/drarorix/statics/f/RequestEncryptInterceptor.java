/*
 * Adds two project headers to every outgoing request and, when the body is form-encoded, replaces
 * all of its fields with one encrypted field. The form fields are merged into a JSON object
 * together with app, install, device and uid values read from AppInfo. The JSON text is encrypted
 * through CryptoUtil with the key given to the constructor and sent as the form field "data",
 * using the original HTTP method. Requests with any other body type, or with no body, go on with
 * only the headers added.
 */
package com.drarorix.statics.f;

import android.os.Build;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.drarorix.statics.g.AppInfo;
import com.drarorix.statics.g.CryptoUtil;

public class RequestEncryptInterceptor implements Interceptor {

    String key;

    public RequestEncryptInterceptor(String key) {
        this.key = key;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Request.Builder requestBuilder = originRequest.newBuilder();

        requestBuilder.addHeader("PROJECTID", AppInfo.getPackageName());
        requestBuilder.addHeader("PROJECTVERSION", "1");
        // Only FormBody is rewritten; JSON, multipart or missing bodies are forwarded untouched.
        if (originRequest.body() instanceof FormBody) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody fb = (FormBody) originRequest.body();
            JSONObject jsonObject = new JSONObject();
            try {
                for (int i = 0; i < fb.size(); i++) {
                    // JSONObject.put overwrites, so for a repeated form name only the last value
                    // survives, and the fixed keys put below replace any form field with the same
                    // name.
                    jsonObject.put(fb.name(i), fb.value(i));
                }
                // Package
                jsonObject.put("app_channel", AppInfo.getAppChannel());
                jsonObject.put("app_version", AppInfo.getAppVersion());
                jsonObject.put("package_name", AppInfo.getPackageName());
                // Install
                jsonObject.put("install_app_version", AppInfo.getInstallAppVersion());
                jsonObject.put("install_channel", AppInfo.getInstallChannel());
                jsonObject.put("install_datetime", AppInfo.getInstallDatetime());
                // Device
                jsonObject.put("os", "Android");
                jsonObject.put("device", android.os.Build.MODEL);
                jsonObject.put("os_version", android.os.Build.VERSION.RELEASE);
                // UID
                jsonObject.put("uid", AppInfo.getUid());
                // Whole seconds as a string, e.g. 12345678 ms becomes "12345".
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000 + "");
                jsonObject.put("oaid", AppInfo.getOaid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // CryptoUtil returns an empty string when encryption fails, in which case "data" is
            // sent empty.
            formBuilder.add("data", CryptoUtil.encryptString(key, jsonObject.toString()));
            // Keeps the original verb but swaps in the new body, so the content type is now that
            // of the new FormBody.
            requestBuilder.method(originRequest.method(), formBuilder.build());
        }
        return chain.proceed(requestBuilder.build());
    }
}
