package com.drarorix.qpermission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.drarorix.qpermission.util.PermissionEventLogger;
import com.drarorix.statics.StaticsConfig;
import com.drarorix.statics.StaticsSdk;
import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.CryptoUtil;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionEventLoggerTest {
    private static final String KEY = "fedcba9876543210";
    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Three replies are queued ahead, one for each request a test may cause.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("{}"));
        }
        // Set before init so the statistics client is built against the mock server.
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.url("/").toString());
        context = RuntimeEnvironment.getApplication();
        StaticsSdk.init((Application) context, new StaticsConfig.Builder().setKey(KEY).setChannel("vivo").build(), false);
    }

    @After
    public void tearDown() throws Exception {
        PermissionEventLogger.enabled = false;
        server.shutdown();
        System.clearProperty(RetrofitManager.BASE_URL_PROPERTY);
    }

    private String nextEvent() throws Exception {
        // Waits at most 3 seconds; a null result means no request arrived, which the disabled test
        // relies on.
        okhttp3.mockwebserver.RecordedRequest request = server.takeRequest(3, TimeUnit.SECONDS);
        if (request == null) {
            return null;
        }
        // substring(5) drops the data= form prefix before decoding.
        String value = URLDecoder.decode(request.getBody().readUtf8().substring(5), "utf-8");
        return new JSONObject(new String(CryptoUtil.decryptBytes(KEY, value))).getString("event_name");
    }

    @Test
    public void enabledLoggerReportsTheShortenedPermissionEvent() throws Exception {
        PermissionEventLogger.enabled = true;
        // android.permission.CAMERA becomes CAMERA in the event name, after the
        // qpermission_checkRuntimeFailed_ prefix.
        PermissionEventLogger.checkRuntimeFailed(context, "android.permission.CAMERA");
        assertEquals("qpermission_checkRuntimeFailed_CAMERA", nextEvent());
        PermissionEventLogger.checkRuntimeSuccessList(context, Arrays.asList("android.permission.READ_PHONE_STATE"));
        assertEquals("qpermission_checkRuntimeSuccess_READ_PHONE_STATE", nextEvent());
    }

    @Test
    public void disabledLoggerOrMissingInputSendsNothing() throws Exception {
        // Neither call sends while enabled is false; once it is on, a null context, a null
        // permission or a null list still sends nothing.
        PermissionEventLogger.checkRuntimeFailed(context, "android.permission.CAMERA");
        PermissionEventLogger.requestWindowStart(context);
        PermissionEventLogger.enabled = true;
        PermissionEventLogger.requestWindowStart(null);
        PermissionEventLogger.checkRuntimeFailed(context, null);
        PermissionEventLogger.checkRuntimeFailedList(context, null);
        assertNull(nextEvent());
    }
}
