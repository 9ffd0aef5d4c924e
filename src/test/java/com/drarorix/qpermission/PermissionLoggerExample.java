package com.drarorix.qpermission;

import com.drarorix.qpermission.util.PermissionEventLogger;
import com.drarorix.statics.StaticsConfig;
import com.drarorix.statics.StaticsSdk;
import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.CryptoUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs permission events through statistics to a server on 127.0.0.1 and prints the event names
 * it received: mvn -q test -Dtest=PermissionLoggerExample
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionLoggerExample {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.url("/").toString());
        String key = "example-key-16by";
        StaticsSdk.init(RuntimeEnvironment.getApplication(),
                new StaticsConfig.Builder().setKey(key).setChannel("example-channel").build(), false);
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setBody("{}"));

        PermissionEventLogger.checkRuntimeFailed(RuntimeEnvironment.getApplication(), "android.permission.CAMERA");
        // With logging off no request is sent, so this waits the full two seconds and prints
        // false.
        System.out.println("logging off: request sent? " + (server.takeRequest(2, TimeUnit.SECONDS) != null));
        PermissionEventLogger.enabled = true;
        PermissionEventLogger.checkRuntimeFailed(RuntimeEnvironment.getApplication(), "android.permission.CAMERA");
        PermissionEventLogger.requestWindowStart(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            // Requests are taken in the order sent, checkRuntimeFailed's event first, waiting up
            // to ten seconds for each.
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            // substring(5) skips the data= prefix of the form body.
            String value = java.net.URLDecoder.decode(request.getBody().readUtf8().substring(5), "utf-8");
            System.out.println("logging on: server got event "
                    + new JSONObject(new String(CryptoUtil.decryptBytes(key, value))).getString("event_name"));
        }
        server.shutdown();
    }
}
