/*
 * Decrypts every response body with the key given to the constructor and hands on a rebuilt
 * response holding the result as text. An empty key, or a missing body, returns the response
 * unchanged.
 */
package com.drarorix.statics.f;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.drarorix.statics.g.CryptoUtil;

public class ResponseDecryptInterceptor implements Interceptor {

    private String key;

    public ResponseDecryptInterceptor(String key) {
        this.key = key;
    }

    private String decrypt(String key, String data) throws IOException {
        byte[] bytes = CryptoUtil.decryptBytes(key, data);
        // A null result from CryptoUtil means the decryption failed or had nothing to work on, so
        // the text is passed on as received. Bytes become a String with the platform default
        // charset.
        return bytes == null ? data : new String(bytes);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originResponse = chain.proceed(chain.request());
        if (TextUtils.isEmpty(key)) {
            return originResponse;
        }
        ResponseBody body = originResponse.body();
        if (body == null) {
            return originResponse;
        }
        // string() reads and consumes the body, which is why the response must be rebuilt with a
        // new body below.
        String bodyContent = body.string();
        bodyContent = decrypt(key, bodyContent);
        return originResponse.newBuilder().body(ResponseBody.create(body.contentType(), bodyContent)).build();
    }
}
