package com.drarorix.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.drarorix.statics.f.ApiService;
import com.drarorix.statics.f.RetrofitManager;
import com.drarorix.statics.g.CryptoUtil;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticsReporterTest {
    /**
     * Shared by init, data() and the crypto checks; requests decrypt only with the same value the
     * SDK encrypted them with.
     */
    static final String KEY = "0123456789abcdef";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // Each test is a fresh install: the singleton keeps the preferences of an earlier test's app.
        org.robolectric.util.ReflectionHelpers.setStaticField(StaticsPreferences.class, "instance", null);
        System.setProperty(RetrofitManager.BASE_URL_PROPERTY, server.url("/").toString());
        // The key is the AES key, the channel the app's channel.
        StaticsSdk.init(RuntimeEnvironment.getApplication(),
                new StaticsConfig.Builder().setKey(KEY).setChannel("huawei").build(), false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.clearProperty(RetrofitManager.BASE_URL_PROPERTY);
    }

    /** The single form field "data" of a request, decrypted. */
    static JSONObject data(RecordedRequest request, String key) throws Exception {
        String form = request.getBody().readUtf8();
        // Fails with the body as its message when the form lacks data or has any other field.
        assertTrue(form, form.startsWith("data=") && !form.contains("&"));
        // The five characters skipped are data=.
        String value = URLDecoder.decode(form.substring(5), "utf-8");
        return new JSONObject(new String(CryptoUtil.decryptBytes(key, value)));
    }

    @Test
    public void eachReportPostsOneEncryptedFormWithAppInstallAndDeviceFields() throws Exception {
        // Three encrypted replies, one per report.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody(CryptoUtil.encryptString(KEY, "{\"code\":1}")));
        }
        StaticsReporter.reportUserInfo("push-1");
        // Reports are sent and taken one at a time, so user, event and props each match their
        // call.
        RecordedRequest user = server.takeRequest(10, TimeUnit.SECONDS);
        StaticsReporter.reportEvent("open_app");
        RecordedRequest event = server.takeRequest(10, TimeUnit.SECONDS);
        Map<String, String> properties = Collections.singletonMap("ad_name", "feed");
        StaticsReporter.reportProperties(properties);
        RecordedRequest props = server.takeRequest(10, TimeUnit.SECONDS);

        // User info goes to /api/user/info, while both an event and a property map go to
        // /api/app/event.
        assertEquals("/api/user/info", user.getPath());
        assertEquals("/api/app/event", event.getPath());
        assertEquals("/api/app/event", props.getPath());
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // PROJECTID carries the app's package name.
        assertEquals(packageName, event.getHeader("PROJECTID"));

        JSONObject userJson = data(user, KEY);
        assertEquals("push-1", userJson.getString("push_id"));
        assertEquals("userInfo", userJson.getString("api"));
        JSONObject eventJson = data(event, KEY);
        assertEquals("open_app", eventJson.getString("event_name"));
        assertEquals("event", eventJson.getString("api"));
        assertEquals("feed", data(props, KEY).getString("ad_name"));

        // Both channel fields come from the channel given to init, and install_datetime has the
        // form yyyy-MM-dd HH:mm:ss.
        assertEquals("huawei", eventJson.getString("app_channel"));
        assertEquals("huawei", eventJson.getString("install_channel"));
        assertEquals(packageName, eventJson.getString("package_name"));
        assertEquals("Android", eventJson.getString("os"));
        assertTrue(eventJson.getString("install_datetime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // uid is 32 characters long and is the same in every report of one install.
        assertEquals(32, eventJson.getString("uid").length());
        assertEquals(eventJson.getString("uid"), userJson.getString("uid"));
    }

    @Test
    public void encryptedReplyIsDecryptedBeforeParsing() {
        server.enqueue(new MockResponse().setBody(CryptoUtil.encryptString(KEY, "{\"code\":1,\"msg\":\"ok\"}")));
        // Calls the service directly; blockingFirst waits for the first reply, and msg is readable
        // as a map entry only because the encrypted body was decrypted first.
        Object reply = RetrofitManager.getInstance().getService(ApiService.class)
                .reportEvent("open_app", "event").blockingFirst();
        assertEquals("ok", ((Map<?, ?>) reply).get("msg"));
    }

    @Test
    public void nullArgumentsLeaveStateAlone() {
        Object context = StaticsSdk.appContext;
        // A null application or a null config leaves appContext as the earlier init set it.
        StaticsSdk.init(null, new StaticsConfig.Builder().build(), false);
        StaticsSdk.init(RuntimeEnvironment.getApplication(), null, false);
        assertEquals(context, StaticsSdk.appContext);
    }

    @Test
    public void cryptoRoundTripAndEmptyInputs() {
        // Non-ASCII text survives the round trip; empty or null plaintext encrypts to an empty
        // string, and an empty key or empty ciphertext decrypts to null instead of throwing.
        String secret = CryptoUtil.encryptString(KEY, "你好 hello");
        assertEquals("你好 hello", new String(CryptoUtil.decryptBytes(KEY, secret)));
        assertEquals("", CryptoUtil.encryptString(KEY, ""));
        assertEquals("", CryptoUtil.encryptString(KEY, null));
        assertNull(CryptoUtil.decryptBytes("", secret));
        assertNull(CryptoUtil.decryptBytes(KEY, ""));
    }
}
