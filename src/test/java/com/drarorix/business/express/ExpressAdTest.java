package com.drarorix.business.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adstub.AdStubControl;
import backendstub.BackendStub;

import com.drarorix.business.AdTestBase;
import com.drarorix.business.BusinessSdk;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ExpressAd.loadAd as an app calls it: grouped loads and baidu bidding, on slots served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExpressAdTest extends AdTestBase {

    /**
     * Four slots are served. feed groups items by concurrentNum 2 in priority order, price
     * compares three items by price, and off has is_show false. bid puts a baidu bidding item
     * before priced items and one bottom item. Any other name, such as nope, is unknown to the
     * backend.
     */
    @Override
    protected String slots() {
        // on holds the fields that feed and bid share and ends in the open content array, so each
        // slot only appends its items.
        String on = "'concurrentNum':2,'requestTime':3000,'is_show':true,'content':[";
        // Written with single quotes and turned into double quotes at the end so the JSON needs no
        // escaping; with concurrentNum 2 the feed groups are c1 with g1, then 8100001 with b1.
        return ("{'feed':{" + on + "{'advertiser':'bytedance','ad_id':'c1','priority':4},"
                + "{'advertiser':'tencent','ad_id':'g1','priority':3},{'advertiser':'kuaishou','ad_id':'8100001','priority':2},"
                + "{'advertiser':'baidu','ad_id':'b1','priority':1}]},"
                + "'price':{'concurrentNum':3,'requestTime':3000,'is_show':true,'content':["
                + "{'advertiser':'bytedance','ad_id':'c2','price':5},{'advertiser':'tencent','ad_id':'g2','price':3},"
                + "{'advertiser':'tencent','ad_id':'g3','price':10}]},"
                + "'off':{'is_show':false,'content':[]},"
                + "'bid':{" + on + "{'advertiser':'baidu','ad_id':'bid','biddingType':'bidding'},"
                + "{'advertiser':'bytedance','ad_id':'c5','price':20},{'advertiser':'tencent','ad_id':'g5','price':15},"
                + "{'advertiser':'kuaishou','ad_id':'8100005','price':10},"
                + "{'advertiser':'tencent','ad_id':'g6','price':5,'biddingType':'bottom'}]}}").replace('\'', '"');
    }

    /**
     * Each callback becomes one events string; onFail keeps the code and id but drops the message,
     * while onError keeps all three, which is why expected error strings carry text and fail
     * strings don't.
     */
    private final IExpressCallback callback = new IExpressCallback() {
        @Override public void onAdLoaded(View adView, int height) { events.add("loaded " + firm(adView) + " " + height); }
        @Override public void onClickAdClose(String firm) { events.add("close " + firm); }
        @Override public void notShowAd() { events.add("notShowAd"); }
        @Override public void onAdClick(String firm, String id) { events.add("click " + firm + " " + id); }
        @Override public void onAdShow(String firm, int type, String id) { events.add("show " + firm + " " + id); }
        @Override public void onError(int code, String msg, String id) { events.add("error " + code + " " + msg + " " + id); }
        @Override public void onFail(int code, String msg, String id) { events.add("fail " + code + " " + id); }
    };

    /** The network a stand-in ad view shows: the text of its placeholder. */
    static String firm(View view) {
        // Follows first children down until it reaches a TextView, so a placed container yields
        // the placeholder's network name, for example container, then its first child, then the
        // text bytedance.
        return view instanceof TextView ? ((TextView) view).getText().toString() : firm(((ViewGroup) view).getChildAt(0));
    }

    /**
     * A null tag makes the ad show in the container with show events, while a non-null tag makes
     * it arrive through onAdLoaded with a height and leaves the container empty, as the tests'
     * expected events show.
     */
    private void load(String adName, String tag) {
        ExpressAd.loadAd(new ExpressConfig.Builder().setAdName(adName).setActivity(activity).setContainer(container)
                .setViewWidth(360).setTag(tag).setCallback(callback).build());
        idle();
    }

    /** The statistics reports of this api: "event_name s_ad_id" each, or extra_name for the load report. */
    private List<String> reported(String api) throws Exception {
        List<String> out = new ArrayList<>();
        // Only requests to /api/app/event are parsed; any other path gives null and is skipped.
        for (BackendStub.Recorded r : server.requests()) {
            JSONObject json = r.path.equals("/api/app/event") ? new JSONObject(r.json) : null;
            if (json != null && api.equals(json.optString("api"))) {
                // A load-progress report is recognised by extra_name, which the tests search for
                // entries such as load_gdt_jiazai; other reports give event_name and s_ad_id, for
                // example feed c1 for a show of c1 in the feed slot.
                out.add(json.has("extra_name") ? json.getString("extra_name") : json.getString("event_name") + " " + json.optString("s_ad_id"));
            }
        }
        return out;
    }

    private void failAll(String... ids) {
        for (String id : ids) {
            // Every listed id fails with code -5 and a message naming the id, matching the fail -5
            // strings the tests expect.
            AdStubControl.fail(id, -5, "no ad " + id);
        }
    }

    @Test
    public void groupedLoadShowsBestOfFirstGroupInContainerAndReportsShowAndClick() throws Exception {
        // With a null tag the best of the first group, bytedance c1 at priority 4 over g1 at 3, is
        // placed in the container.
        load("feed", null);
        assertEquals("bytedance", firm(container));
        container.getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("show bytedance c1", "click bytedance c1"), events);
        assertEquals(Arrays.asList("feed c1"), reported("show"));
        assertEquals(Arrays.asList("feed c1"), reported("click"));
        // Only the first group was requested, so the load report names load_gdt_jiazai but not
        // load_ks_jiazai from the second group.
        String load = reported("ad_load_progress").get(0);
        assertTrue(load.contains("load_gdt_jiazai") && !load.contains("load_ks_jiazai"));
    }

    @Test
    public void failingGroupMovesToNextAndAllFailingEndInError() {
        // Both first-group items fail, so the second group loads and kuaishou, priority 2 over
        // baidu's 1, wins; with a tag it arrives through onAdLoaded with height -1 and the
        // container stays empty.
        failAll("c1", "g1");
        load("feed", "list");
        assertEquals(Arrays.asList("fail -5 c1", "fail -5 g1", "loaded kuaishou -1"), events);
        assertEquals(0, container.getChildCount());

        events.clear();
        // Failing the whole second group as well exhausts the slot, and onError carries the last
        // item's code, message and id, here b1.
        failAll("8100001", "b1");
        load("feed", null);
        assertEquals(Arrays.asList("fail -5 c1", "fail -5 g1", "fail -5 8100001", "fail -5 b1", "error -5 no ad b1 b1"), events);
    }

    @Test
    public void withoutAContainerTheNetworksThatPlaceTheViewFailAndTheNextItemLoads() {
        // With no container and tag t, bytedance and tencent fail with -767 and kuaishou with
        // -567, and the chain moves item by item until baidu loads at height 180.
        ExpressAd.loadAd(new ExpressConfig.Builder().setAdName("feed").setActivity(activity)
                .setViewWidth(360).setTag("t").setCallback(callback).build());
        idle();
        assertEquals(Arrays.asList("fail -767 c1", "fail -767 g1", "fail -567 8100001", "loaded baidu 180"), events);
    }

    @Test
    public void silentGroupTimesOutAndTheNextGroupLoads() {
        // Neither first-group item answers; at 2800 of the 3000 requestTime nothing is reported,
        // and once 3000 have passed the group is left without fail events and kuaishou from the
        // next group loads.
        AdStubControl.neverAnswer("c1");
        AdStubControl.neverAnswer("g1");
        load("feed", "t");
        advance(2800);
        assertEquals(0, events.size());
        advance(200);
        assertEquals(Arrays.asList("loaded kuaishou -1"), events);
    }

    @Test
    public void priceCompareWaitsForTheGroupAndShowsTheHighestPrice() {
        // price puts all three items in one group; g3, priced 10, fails, so bytedance at 5 beats
        // tencent at 3, and one loaded event follows only after all three answered.
        failAll("g3");
        load("price", "t");
        assertEquals(Arrays.asList("fail -5 g3", "loaded bytedance 150"), events);
    }

    @Test
    public void hiddenSlotAndUnknownSlot() {
        // is_show false gives notShowAd; an unknown name gives onError with code 0, and the
        // trailing space in the expected string is the empty id.
        load("off", null);
        load("nope", null);
        assertEquals(Arrays.asList("notShowAd", "error 0 unknown adsName: nope "), events);
    }

    @Test
    public void bytedanceDroppedPastClickCapAndKuaishouBeforeInit() throws Exception {
        // A count of 5 under today's date key in the default MMKV drops bytedance, and
        // can_init_kwsdk false with isKwSdkInitSuccess false drops kuaishou; g1 and b1 then form
        // the first group and tencent wins on priority.
        MMKV kv = MMKV.defaultMMKV();
        kv.putInt(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), 5);
        kv.putBoolean("can_init_kwsdk", false);
        BusinessSdk.isKwSdkInitSuccess = false;
        load("feed", null);
        assertEquals(Arrays.asList("show tencent g1"), events);
        String load = reported("ad_load_progress").get(0);
        // The load report lists load_bd_jiazai but neither load_csj_jiazai nor load_ks_jiazai.
        assertTrue(load.contains("load_bd_jiazai") && !load.contains("load_csj_jiazai") && !load.contains("load_ks_jiazai"));
        // After the load the flag has been written back as true.
        assertTrue(kv.getBoolean("can_init_kwsdk", false));
    }

    @Test
    public void baiduBiddingAboveAllPricesIsShownAtOnce() throws Exception {
        // An eCPM of 30 is above every price (20, 15, 10, 5), so baidu is shown without requesting
        // the priced items and the report lacks load_csj_jiazai.
        AdStubControl.setEcpm("bid", 30);
        load("bid", null);
        assertEquals("baidu", firm(container));
        container.findViewWithTag("close").performClick();
        assertEquals(Arrays.asList("show baidu bid", "close baidu"), events);
        assertFalse(reported("ad_load_progress").get(0).contains("load_csj_jiazai"));
    }

    @Test
    public void biddingBetweenPricesRequestsOnlyHigherItemsAndWinsWhenTheyFail() throws Exception {
        // An eCPM of 12 lies between 15 and 10, so only c5 at 20 and g5 at 15 are requested; when
        // both fail baidu wins, and 8100005 at 10 never appears in the report.
        AdStubControl.setEcpm("bid", 12);
        failAll("c5", "g5");
        load("bid", null);
        assertEquals(Arrays.asList("fail -5 c5", "fail -5 g5", "show baidu bid"), events);
        assertFalse(reported("ad_load_progress").get(0).contains("8100005"));
    }

    @Test
    public void biddingBelowAllPricesLoadsEveryItemAndTheBottomOneIsNotCompared() {
        // An eCPM of 7 is below 20, 15 and 10, so all three are requested and fail; g6 at 5 is
        // marked bottom and loads rather than losing to baidu's 7.
        AdStubControl.setEcpm("bid", 7);
        failAll("c5", "g5", "8100005");
        load("bid", "t");
        assertEquals(Arrays.asList("fail -5 c5", "fail -5 g5", "fail -5 8100005", "loaded tencent -1"), events);
    }

    @Test
    public void biddingFailureOrSilenceLoadsTheNormalItems() {
        // A failing bid falls back to the normal items, and c5, the highest price, loads at height
        // 150.
        failAll("bid");
        load("bid", "t");
        AdStubControl.reset();
        // reset() clears the earlier failure; a silent bid is given up once the 3000 requestTime
        // has passed, with the same fallback.
        AdStubControl.neverAnswer("bid");
        load("bid", "t");
        advance(3000);
        assertEquals(Arrays.asList("loaded bytedance 150", "loaded bytedance 150"), events);
    }
}
