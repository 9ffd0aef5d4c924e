/*
 * Runs the three StaticsReporter calls against a local MockWebServer and prints each request's
 * method, path, PROJECTID header and decrypted data. The base URL system property must be set
 * before StaticsSdk.init so the client targets the mock server. Each reply is the encrypted
 * {"code":1}, matching the encrypted replies the client decrypts before parsing.
 */
package com.drarorix.statics;

import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.CryptoUtil;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Initialises statistics against a server on 127.0.0.1, reports user info, an event and
 * properties, and prints what the server received, decrypted: mvn -q test -Dtest=StaticsExample
 */
@RunWith(RobolectricTestRunner.class)
public class StaticsExample {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.url("/").toString());
        String key = "example-key-16by";
        StaticsSdk.init(RuntimeEnvironment.getApplication(),
                new StaticsConfig.Builder().setKey(key).setChannel("example-channel").build(), false);
        for (int i = 0; i < 3; i++) {
            // One encrypted reply per report, queued in advance because each report consumes the
            // next one.
            server.enqueue(new MockResponse().setBody(CryptoUtil.encryptString(key, "{\"code\":1}")));
        }
        StaticsReporter.reportUserInfo("push-token-1");
        // Each request is read right after its report, so the printed output follows the call
        // order.
        print(server.takeRequest(10, TimeUnit.SECONDS), key);
        StaticsReporter.reportEvent("example_event");
        print(server.takeRequest(10, TimeUnit.SECONDS), key);
        StaticsReporter.reportProperties(Collections.singletonMap("ad_name", "home_feed"));
        print(server.takeRequest(10, TimeUnit.SECONDS), key);
        server.shutdown();
    }

    private static void print(RecordedRequest request, String key) throws Exception {
        // Strips the data= prefix, URL-decodes the rest and decrypts it with the key given to
        // init.
        String value = java.net.URLDecoder.decode(request.getBody().readUtf8().substring("data=".length()), "utf-8");
        System.out.println(request.getMethod() + " " + request.getPath() + " PROJECTID=" + request.getHeader("PROJECTID"));
        System.out.println("  data, decrypted: " + new String(CryptoUtil.decryptBytes(key, value)));
    }
}
