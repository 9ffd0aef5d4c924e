/*
 * Runs interstitial loads, plus a few feed loads, through loadAd against slot configs from
 * BackendStub, and checks the ordered callback strings a Recorder collects. The static slot
 * builder, Recorder and setTodayClicks are shared with the banner and draw tests. A test sets
 * failures and bidding ecpm per ad id with AdStubControl, loads one slot, lets idle() run the
 * pending work, and then compares the callback strings. Shown interstitials live in a dialog, so
 * clicks and closes are done on the latest dialog's content view.
 */
package com.drarorix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import adstub.AdStubControl;

import com.drarorix.business.banner.IBannerCallback;
import com.drarorix.business.draw.IDrawCallback;
import com.drarorix.business.express.ExpressAd;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.IExpressCallback;
import com.drarorix.business.helper.BusMMKVHelper;
import com.drarorix.business.interaction.IInteractionCallback;
import com.drarorix.business.interaction.InteractionAd;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.statics.StaticsPreferences;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** InteractionAd.loadAd as an app calls it, on slot configs served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InteractionAdTest extends AdTestBase {

    @Override
    protected String slots() {
        // inter_group has four items run two at a time; inter_bid and bid_late mix a bidding item,
        // priced items and a bottom item. inter_off is served with is_show false.
        return "{\"inter_group\":" + slot(2, true, "['tencent','gdt-g1',4],['baidu','bd-g1',3],"
                + "['tencent','gdt-g2',1],['bytedance','csj-g2',2,0,'','new_insert_screen']")
                + ",\"inter_price\":" + slot(2, true, "['tencent','gdt-p1',0,10],['bytedance','csj-p1',0,20,'','new_insert_screen']")
                + ",\"inter_old\":" + slot(1, true, "['bytedance','csj-old',1]")
                + ",\"inter_home\":" + slot(1, true, "['tencent','gdt-home',1]")
                + ",\"inter_off\":" + slot(1, false, "['tencent','gdt-off',1]")
                + ",\"inter_csj\":" + slot(1, true, "['bytedance','csj-only',1]")
                + ",\"inter_bid\":" + slot(2, true, "['baidu','bd-bid',0,0,'bidding'],"
                + "['bytedance','csj-b1',0,20,'','new_insert_screen'],['tencent','gdt-b1',0,15],"
                + "['tencent','gdt-bottom',0,5,'bottom']")
                + ",\"bid_late\":" + slot(1, true, "['baidu','bd-late',0,0,'bidding'],['tencent','gdt-low',0,5,'bottom']") + "}";
    }

    /** A slot config; each item is [advertiser, ad_id, priority, price, biddingType, adType]. */
    static String slot(int concurrentNum, boolean show, String items) {
        StringBuilder content = new StringBuilder();
        // Quotes are dropped and items are split on "]," or a final "]", so
        // "['a','b',1],['c','d',2]" gives "[a,b,1" and "[c,d,2"; the trailing empty piece is
        // discarded by split.
        for (String item : items.replace("'", "").split("],?")) {
            // Padding with ",,,," and splitting with limit -1 always yields at least six fields.
            // "tencent,gdt-p1,0,10" gives empty fields 4 and 5, so only the price is added; a
            // quoted '' becomes an empty field and is skipped too.
            String[] f = (item.replace("[", "") + ",,,,").split(",", -1);
            content.append(content.length() == 0 ? "" : ",").append("{\"advertiser\":\"").append(f[0])
                    .append("\",\"ad_id\":\"").append(f[1]).append("\",\"priority\":").append(f[2])
                    .append(f[3].isEmpty() ? "" : ",\"price\":" + f[3])
                    .append(f[4].isEmpty() ? "" : ",\"biddingType\":\"" + f[4] + "\"")
                    .append(f[5].isEmpty() ? "" : ",\"adType\":\"" + f[5] + "\"").append("}");
        }
        // requestTime is always 3000, which
        // lateBiddingAboveAWholeLastGroupIsKeptAndTheBottomItemShown matches with its clock
        // advance.
        return "{\"concurrentNum\":" + concurrentNum + ",\"requestTime\":3000,\"is_show\":" + show
                + ",\"content\":[" + content + "]}";
    }

    /** Records every callback of an interstitial, banner, draw or feed load into a list. */
    static class Recorder implements IInteractionCallback, IBannerCallback, IDrawCallback, IExpressCallback {
        final List<String> events;
        View view;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void notShowAd() {
            events.add("notShow");
        }

        @Override
        public void onAdClick(String firm, String adId) {
            events.add("click " + firm + " " + adId);
        }

        @Override
        public void onAdShow(String firm, int type, String adId) {
            events.add("show " + firm + " " + adId);
        }

        @Override
        public void onError(int code, String msg, String adId) {
            // An empty adId leaves a trailing space, which is why the expected strings read "error
            // 0 ".
            events.add("error " + code + " " + adId);
        }

        @Override
        public void onFail(int code, String msg, String adId) {
            events.add("fail " + code + " " + adId);
        }

        @Override
        public void onClickAdClose(String firm) {
            events.add("close " + firm);
        }

        /**
         * Both load callbacks add "loaded", but only onAdLoadSuccess keeps the view.
         */
        @Override
        public void onAdLoaded(View adView, int requestCnt) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadSuccess(View expressView, float width, float height) {
            view = expressView;
            events.add("loaded");
        }
    }

    /** Sets today's click count the click cap reads. */
    static void setTodayClicks(int count) {
        // The key is today's date, so a count set here stays in effect for the rest of that day's
        // test run.
        BusMMKVHelper.getDefaultMMKV().putInt(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), count);
    }

    /**
     * Does not clear events, so several loads in one test add to a single list.
     */
    private void load(String adName, boolean home, FragmentActivity on) {
        new InteractionAd().loadAd(new InteractionConfig.Builder().setAdName(adName).setActivity(on)
                .setIsHome(home).setCallback(new Recorder(events)).build());
        idle();
    }

    private List<String> run(String adName) {
        events.clear();
        load(adName, false, activity);
        return events;
    }

    private static View overlayAd() {
        // The ad view is the first child of the content view of the latest dialog.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void failingGroupMovesOnAndBestOfNextIsShownWithItsEvents() {
        AdStubControl.fail("gdt-g1", 4001, "no ad");
        AdStubControl.fail("bd-g1", 4002, "no ad");
        run("inter_group");
        ((ViewGroup) overlayAd()).getChildAt(0).performClick();
        overlayAd().findViewWithTag("close").performClick();
        assertEquals(Arrays.asList("fail 4001 gdt-g1", "fail 4002 bd-g1", "show bytedance csj-g2",
                "click bytedance csj-g2", "close bytedance"), events);
    }

    @Test
    public void anyPriceMakesTheGroupPickByPriceOverArrivalOrder() {
        // csj-p1 at price 20 is shown over gdt-p1 at 10.
        assertEquals(Arrays.asList("show bytedance csj-p1"), run("inter_price"));
    }

    @Test
    public void baiduBiddingEcpmAgainstThePrices() {
        AdStubControl.setEcpm("bd-bid", 30);
        // An ecpm of 30 is above every price, so the bidding ad is shown at once.
        assertEquals(Arrays.asList("show baidu bd-bid"), run("inter_bid"));
        // Between the prices: the cheaper items are dropped; when the rest fail, the bidding ad shows.
        AdStubControl.setEcpm("bd-bid", 17);
        AdStubControl.fail("csj-b1", 4003, "no ad");
        // gdt-b1 at 15 is below 17 and is never tried; once csj-b1 at 20 fails, the bidding ad
        // shows.
        assertEquals(Arrays.asList("fail 4003 csj-b1", "show baidu bd-bid"), run("inter_bid"));
        // Below every price: all items and then the bottom item, which beats the stored bidding ad.
        AdStubControl.setEcpm("bd-bid", 3);
        AdStubControl.fail("gdt-b1", 4004, "no ad");
        // The csj-b1 failure set earlier still holds, so it fails again without being set.
        assertEquals(Arrays.asList("fail 4003 csj-b1", "fail 4004 gdt-b1", "show tencent gdt-bottom"), run("inter_bid"));
    }

    @Test
    public void lateBiddingAboveAWholeLastGroupIsKeptAndTheBottomItemShown() {
        // The config and the timeout run at once; the stand-ins' answers wait for the looper, so
        // the bidding answer comes after its timeout.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        try {
            AdStubControl.setEcpm("bd-late", 30);
            new InteractionAd().loadAd(new InteractionConfig.Builder().setAdName("bid_late").setActivity(activity)
                    .setCallback(new Recorder(events)).build());
            ExpressAd.loadAd(new ExpressConfig.Builder().setAdName("bid_late").setActivity(activity)
                    .setContainer(container).setViewWidth(360).setCallback(new Recorder(events)).build());
            // Moving the clock by the slot's 3000 ms requestTime fires the timeout before idle()
            // delivers the bidding answer.
            clock.advanceTimeBy(3000, TimeUnit.MILLISECONDS);
            idle();
            // The interstitial load and the feed load each show gdt-low, even though the late bid
            // of 30 is above its price of 5.
            assertEquals(Arrays.asList("show tencent gdt-low", "show tencent gdt-low"), events);
        } finally {
            // Reset in finally so the trampolined main scheduler cannot leak into later tests.
            RxAndroidPlugins.reset();
        }
    }

    @Test
    public void oldInterstitialWithoutAdTypeIsShownAndDestroyedWithTheActivity() {
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        load("inter_old", false, other.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("show bytedance csj-old"), events);
        // Destroying the activity the dialog was shown on also dismisses the dialog.
        other.destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeInterstitialAtMostOncePerHalfHour() {
        StaticsPreferences.getInstance().setLong("cache_home_inter_last_show", 0);
        load("inter_home", true, activity);
        int requests = server.requests().size();
        load("inter_home", true, activity);
        // A second home load within half an hour sends no request at all.
        assertEquals(requests, server.requests().size());
        // A last show 31 minutes ago is past the half hour, so this load shows again.
        StaticsPreferences.getInstance().setLong("cache_home_inter_last_show", System.currentTimeMillis() - 31 * 60 * 1000);
        load("inter_home", true, activity);
        assertEquals(Arrays.asList("show tencent gdt-home", "show tencent gdt-home"), events);
    }

    @Test
    public void loadsWithoutAnAdEndInOneCallback() {
        for (String id : new String[]{"gdt-g1", "bd-g1", "gdt-g2", "csj-g2"}) {
            AdStubControl.fail(id, 4000, "no ad");
        }
        assertEquals(Arrays.asList("fail 4000 gdt-g1", "fail 4000 bd-g1", "fail 4000 gdt-g2", "fail 4000 csj-g2",
                "error 4000 csj-g2"), run("inter_group"));
        assertEquals(Arrays.asList("notShow"), run("inter_off"));
        // An unknown slot reports error 0 with no ad id.
        assertEquals(Arrays.asList("error 0 "), run("no_such_slot"));
        setTodayClicks(5);
        // With five clicks today the load ends in error -121 before any item is tried.
        assertEquals(Arrays.asList("error -121 "), run("inter_csj"));
    }

    @Test
    public void loadsWithTheServerDownReachOnErrorAndLeaveNothingUncaught() {
        List<Throwable> uncaught = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(uncaught::add);
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // Errors that would otherwise escape through RxJava or the main thread are collected here,
        // so the test can assert that none occurred.
        main.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            server.stop();
            ExpressAd.loadAd(new ExpressConfig.Builder().setAdName("feed").setActivity(activity)
                    .setContainer(container).setViewWidth(360).setCallback(new Recorder(events)).build());
            load("inter_group", false, activity);
            // With the server down, the feed load and the interstitial load each end in one error
            // -1 with no ad id.
            assertEquals(Arrays.asList("error -1 ", "error -1 "), events);
            assertEquals(new ArrayList<Throwable>(), uncaught);
        } finally {
            // Restores the handler that was in place before, so later tests run with the main
            // thread as it was.
            main.setUncaughtExceptionHandler(before);
        }
    }
}
