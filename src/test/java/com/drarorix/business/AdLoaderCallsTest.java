/*
 * Drives each network loader (csj, gdt, ks, bd) directly through IAdLoader with a code id, and
 * checks the exact, ordered list of callbacks that Rec appends to the shared events list. Each
 * scenario builds its configs with the small builder helpers at the bottom and calls one load
 * method. It then calls idle() to deliver what was posted to the main looper, taps or closes the
 * views, and calls advance() to push timers past countdowns and request times. Rec keeps the last
 * view handed out by an onAdLoaded overload, so a test can place and tap that view itself. Every
 * scenario clears events first, because one list serves all loops and all loaders.
 */
package com.drarorix.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstub.AdStubControl;

import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.IExpressCallback;
import com.drarorix.business.express.IPreLoadListener;
import com.drarorix.business.interaction.IInteractionCallback;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.IRewardCallback;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.ITwiceSplashCallback;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The loaders' own calls as a caller makes them through IAdLoader, naming the code id itself, on
 * each network whose loader implements the call; and their timeouts. The callback records
 * "show firm id", "click firm id", "close", "error code id", ... in events.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderCallsTest extends AdTestBase {

    /**
     * Tests compare loaders by reference (loader == csj, loader != bd) to pick per-network
     * expectations, so the nets rows must hold these same field values.
     */
    private final IAdLoader csj = CsjAdLoader.getInstance();
    private final IAdLoader gdt = GdtAdLoader.getInstance();
    private final IAdLoader ks = KsAdLoader.getInstance();
    private final IAdLoader bd = BdAdLoader.getInstance();
    /**
     * One Rec serves every call, so its view field is overwritten by each load and must be read
     * right after the idle() that delivered it.
     */
    private final Rec rec = new Rec();
    /**
     * Each row holds the loader, the firm string its callbacks report, and a code id; the firm and
     * id joined by a space form the tail of the show and click events. The row order matters in
     * the splash test, where index i becomes request number i + 1, so bd is request 3 and ks is
     * request 4.
     */
    private final Object[][] nets = {{csj, "bytedance", "csj-s"}, {gdt, "tencent", "gdt-s"}, {bd, "baidu", "bd-s"}, {ks, "kuaishou", "8200005"}};

    @Test
    public void loadExpressAdFillsTheContainerOrHandsTheViewToItsTag() {
        // This local array shadows the field, with feed code ids; ks comes before bd here.
        Object[][] nets = {{csj, "bytedance", "csj-f"}, {gdt, "tencent", "gdt-f"}, {ks, "kuaishou", "8200001"}, {bd, "baidu", "bd-f"}};
        for (Object[] n : nets) {
            IAdLoader loader = (IAdLoader) n[0];
            String ad = n[1] + " " + n[2];
            events.clear();
            FrameLayout box = box();
            // A null tag makes the loader place the ad in box itself, which the later child-count
            // and visibility checks rely on.
            ExpressConfig cfg = feed(box, null);
            // feedWrapper starts the statistics countdown first, the order the helper's own
            // comment says a real load follows.
            loader.loadExpressAd(feedLoad((String) n[2]), cfg, feedWrapper(cfg));
            idle();
            tap(box.getChildAt(0));
            // Clicking the close control must remove the ad and hide the box, so the asserts below
            // expect zero children and GONE.
            box.findViewWithTag("close").performClick();
            // This advance goes well past the 3000 ms request time, so a late error or a repeated
            // event would show up in the exact list.
            advance(6000);
            assertEquals(Arrays.asList("show " + ad, "click " + ad, "close"), events);
            assertEquals(ad, 0, box.getChildCount());
            assertEquals(ad, View.GONE, box.getVisibility());

            // with a tag the caller gets the view and places it; destroyExpressAd(tag) releases it
            events.clear();
            // With a tag set, the loader must leave the container empty (checked just below) and
            // hand the view to Rec instead.
            box = box();
            cfg = feed(box, "tag-" + n[1]);
            loader.loadExpressAd(feedLoad((String) n[2]), cfg, feedWrapper(cfg));
            idle();
            assertEquals(ad, 0, box.getChildCount());
            box.addView(rec.view);
            // The check runs only after the caller has placed rec.view, and it expects "loaded"
            // before the show event.
            assertEquals(Arrays.asList("loaded", "show " + ad), events);
            // Only csj and gdt are checked for destroyExpressAd with the same tag; after it, a tap
            // must add no event, so the count stays at 2.
            if (loader == csj || loader == gdt) {
                loader.destroyExpressAd("tag-" + n[1]);
                tap(rec.view);
                assertEquals(2, events.size());
            }

            // without a container the load fails instead of going silent
            if (loader != bd) {
                events.clear();
                cfg = feed(null, "tag-" + n[1]);
                loader.loadExpressAd(feedLoad((String) n[2]), cfg, feedWrapper(cfg));
                idle();
                assertEquals(ad, "error " + (loader == ks ? -567 : -767) + " " + n[2], events.get(events.size() - 1));
            }
        }
    }

    @Test
    public void preLoadExpressAdHandsTheViewToItsListenerUntilDestroyed() {
        // bd is absent because only these three loaders are exercised for preloading.
        Object[][] nets = {{csj, "bytedance", "csj-p"}, {gdt, "tencent", "gdt-p"}, {ks, "kuaishou", "8200002"}};
        for (Object[] n : nets) {
            IAdLoader loader = (IAdLoader) n[0];
            String ad = n[1] + " " + n[2];
            events.clear();
            // No container and no tag: the view comes back through the preload listener (Rec)
            // under the preload tag "pre" that feed() sets.
            ExpressConfig cfg = feed(null, null);
            loader.preLoadExpressAd(feedLoad((String) n[2]), cfg, feedWrapper(cfg));
            idle();
            // rec.view was set by the three-argument onAdLoaded, which logs "preloaded " plus the
            // firm; the two-argument overload's "loaded" is not expected here.
            View view = rec.view;
            FrameLayout box = box();
            box.addView(view);
            tap(view);
            // The close control is looked up inside the preloaded view itself, since the loader
            // never touched box.
            view.findViewWithTag("close").performClick();
            assertEquals(Arrays.asList("preloaded " + n[1], "show " + ad, "click " + ad, "close"), events);
            assertEquals(ad, 0, box.getChildCount());
            assertEquals(ad, View.GONE, box.getVisibility());
            // destroyPreExpressAd uses the same "pre" tag that feed() set, and ks is excluded.
            // After the destroy, a tap must add nothing, so exactly four events remain.
            if (loader != ks) {
                loader.destroyPreExpressAd("pre");
                tap(view);
                assertEquals(4, events.size());
            }
        }
    }

    @Test
    public void interstitialsShowOverTheActivityAndReportTapAndClose() {
        // the old bytedance and the baidu interstitial report no close; a tencent tap closes it first
        interstitial(csj, false, "csj-i", "show bytedance csj-i", "click bytedance csj-i");
        // isNew true routes through loadInteractionAdNew, and on csj only this path is expected to
        // report a close. Note the gdt row below, where close precedes click.
        interstitial(csj, true, "csj-n", "show bytedance csj-n", "click bytedance csj-n", "close");
        interstitial(gdt, false, "gdt-i", "show tencent gdt-i", "close", "click tencent gdt-i");
        interstitial(ks, false, "8200004", "show kuaishou 8200004", "click kuaishou 8200004", "close");
        interstitial(bd, false, "bd-i", "show baidu bd-i", "click baidu bd-i");
    }

    @Test
    public void rewardVideosShowAtOnceOrWhenAskedAfterPreloading() {
        // Only csj and gdt are exercised for reward videos.
        Object[][] nets = {{csj, "bytedance", "csj-r"}, {gdt, "tencent", "gdt-r"}};
        for (Object[] n : nets) {
            IAdLoader loader = (IAdLoader) n[0];
            String id = (String) n[2];
            String ad = n[1] + " " + id;
            events.clear();
            // The show-at-once path must report getAdSuccess ("loaded") before the show event, and
            // play() then taps and closes the dialog.
            loader.loadRewardVideoAndShow(rewardLoad(id), rewardCfg(), new RewardCallbackWrapper(rec));
            idle();
            play();
            advance(6000);
            assertEquals(Arrays.asList("loaded", "show " + ad, "click " + ad, "close"), events);

            events.clear();
            RewardCallbackWrapper wrapper = new RewardCallbackWrapper(rec);
            loader.preLoadRewardVideo(rewardLoad(id), rewardCfg(), wrapper);
            // The show is asked for before idle(), so nothing is loaded yet and showPreLoadError
            // fires first; idle() then delivers the preload.
            loader.showPreLoadRewardVideo(activity, id, wrapper);
            idle();
            assertEquals(Arrays.asList("nothing to show", "preloaded"), events);
            // The second ask comes after the preload and opens the video, which play() taps and
            // closes. The third ask must report nothing to show again, so a preloaded video shows
            // only once.
            loader.showPreLoadRewardVideo(activity, id, wrapper);
            play();
            loader.showPreLoadRewardVideo(activity, id, wrapper);
            assertEquals(Arrays.asList("nothing to show", "preloaded", "show " + ad, "click " + ad, "close",
                    "nothing to show"), events);
        }
    }

    @Test
    public void twiceSplashShowsEachLoadAndHearsOnlyTheOneOnScreen() {
        // One box, one config and one wrapper are shared across all four loads, with requests
        // numbered 1 to 4. That is what lets the wrapper tell which splash is currently on screen.
        FrameLayout box = box();
        TwiceSplashConfig cfg = splashCfg(box);
        TwiceSplashCallbackWrapper wrapper = new TwiceSplashCallbackWrapper(rec, cfg);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < nets.length; i++) {
            String ad = nets[i][1] + " " + nets[i][2];
            ((IAdLoader) nets[i][0]).loadTwiceOpenScreen(splashLoad((String) nets[i][2]), cfg, wrapper, i + 1);
            idle();
            // The box must hold exactly one child after each load, even though earlier splashes
            // were placed in it too.
            assertEquals(ad, 1, box.getChildCount());
            tap(box.getChildAt(0));
            expected.addAll(Arrays.asList("show " + ad, "click " + ad));
            // Only the first two rows (csj, gdt) are skipped through their close control; bd (i =
            // 2) and ks (i = 3) are left running.
            if (i < 2) {
                box.findViewWithTag("close").performClick();
                expected.add("skip " + nets[i][1]);
            }
        }
        // the baidu splash (request 3) ends unseen; the kuaishou one (request 4) is on screen
        advance(3000);
        expected.add("time over kuaishou");
        assertEquals(expected, events);
    }

    @Test
    public void twiceSplashEndsOnceAtItsCountdownOrAtItsSkip() {
        FrameLayout box = box();
        TwiceSplashConfig cfg = splashCfg(box);
        for (Object[] net : nets) {
            String ad = net[1] + " " + net[2];
            for (boolean skip : new boolean[]{false, true}) {
                events.clear();
                ((IAdLoader) net[0]).loadTwiceOpenScreen(splashLoad((String) net[2]), cfg, new TwiceSplashCallbackWrapper(rec, cfg), 1);
                idle();
                // At 2900 ms, just short of the countdown of 3, only the show event may have
                // arrived.
                advance(2900);
                assertEquals(ad, Collections.singletonList("show " + ad), events);
                if (skip) {
                    box.findViewWithTag("close").performClick();
                }
                // 100 ms more reaches 3000 ms. Without the skip this must bring exactly one
                // time-over event; with the skip, exactly one skip event and no time over.
                advance(100);
                List<String> ended = Arrays.asList("show " + ad, (skip ? "skip " : "time over ") + net[1]);
                assertEquals(ad, ended, events);
                // A further 6000 ms must add nothing, so each splash ends exactly once.
                advance(6000);
                assertEquals(ad, ended, events);
            }
        }
    }

    @Test
    public void aNetworkThatNeverAnswersGivesTheLoadersTimeoutCodeOnce() {
        ExpressConfig feed = feed(box(), null);
        InteractionConfig cp = cpCfg();
        TwiceSplashConfig splash = splashCfg(box());
        timesOut(-105, "csj-t1", id -> csj.loadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-105, "csj-t2", id -> csj.preLoadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-104, "csj-t3", id -> csj.loadInteractionAd(cpLoad(id), cp, cpWrapper(cp)));
        timesOut(-104, "csj-t4", id -> csj.loadInteractionAdNew(cpLoad(id), cp, cpWrapper(cp)));
        timesOut(-102, "csj-t5", id -> csj.loadRewardVideoAndShow(rewardLoad(id), rewardCfg(), new RewardCallbackWrapper(rec)));
        timesOut(-100, "csj-t6", id -> csj.loadTwiceOpenScreen(splashLoad(id), splash, new TwiceSplashCallbackWrapper(rec, splash), 1));
        timesOut(-204, "gdt-t1", id -> gdt.loadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-204, "gdt-t2", id -> gdt.preLoadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-203, "gdt-t3", id -> gdt.loadInteractionAd(cpLoad(id), cp, cpWrapper(cp)));
        timesOut(-201, "gdt-t4", id -> gdt.loadRewardVideoAndShow(rewardLoad(id), rewardCfg(), new RewardCallbackWrapper(rec)));
        timesOut(-304, "8300001", id -> ks.loadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-304, "8300002", id -> ks.preLoadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-303, "8300003", id -> ks.loadInteractionAd(cpLoad(id), cp, cpWrapper(cp)));
        timesOut(-304, "8300004", id -> ks.loadTwiceOpenScreen(splashLoad(id), splash, new TwiceSplashCallbackWrapper(rec, splash), 1));
        timesOut(-404, "bd-t1", id -> bd.loadExpressAd(feedLoad(id), feed, feedWrapper(feed)));
        timesOut(-403, "bd-t2", id -> bd.loadInteractionAd(cpLoad(id), cp, cpWrapper(cp)));
        timesOut(-1012, "bd-t3", id -> bd.loadTwiceOpenScreen(splashLoad(id), splash, new TwiceSplashCallbackWrapper(rec, splash), 1));
    }

    /**
     * neverAnswer(id) makes the named id go unanswered. After idle() nothing may have arrived;
     * after 6000 ms (twice the 3000 ms request time) exactly one error with the given code and id
     * must be recorded, so a repeated timeout would fail the check.
     */
    private void timesOut(int code, String id, Consumer<String> call) {
        AdStubControl.neverAnswer(id);
        events.clear();
        call.accept(id);
        idle();
        assertEquals(id, Collections.emptyList(), events);
        advance(6000);
        assertEquals(id, Collections.singletonList("error " + code + " " + id), events);
    }

    /**
     * Runs one interstitial: it must be showing in the latest dialog right after idle(), then
     * play() taps and closes it. After 6000 ms the events must equal expected exactly, in order.
     */
    private void interstitial(IAdLoader loader, boolean isNew, String id, String... expected) {
        events.clear();
        InteractionConfig cfg = cpCfg();
        if (isNew) {
            loader.loadInteractionAdNew(cpLoad(id), cfg, cpWrapper(cfg));
        } else {
            loader.loadInteractionAd(cpLoad(id), cfg, cpWrapper(cfg));
        }
        idle();
        assertTrue(id, ShadowDialog.getLatestDialog().isShowing());
        play();
        advance(6000);
        assertEquals(Arrays.asList(expected), events);
    }

    /** Taps the ad in the latest overlay, then its close control if it is still open. */
    private void play() {
        // The overlay is the first child of the dialog's content frame, and the ad is the
        // overlay's first child.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup overlay = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        tap(overlay.getChildAt(0));
        // Some loaders close the dialog on the tap itself, so the close control is clicked only if
        // the dialog is still showing. Either way it must end closed.
        if (dialog.isShowing()) {
            overlay.findViewWithTag("close").performClick();
        }
        assertFalse(dialog.isShowing());
    }

    /** Taps an ad view: the view itself where it takes taps, else its placeholder. */
    private void tap(View ad) {
        (ad.hasOnClickListeners() ? ad : ((ViewGroup) ad).getChildAt(0)).performClick();
    }

    private FrameLayout box() {
        FrameLayout box = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the box takes the full width and only
        // the height its ad needs.
        container.addView(box, new FrameLayout.LayoutParams(-1, -2));
        return box;
    }

    private ExpressConfig feed(ViewGroup box, String tag) {
        // Rec is both the callback and the preload listener, and every config gets the preload tag
        // "pre" that destroyPreExpressAd is later called with.
        return new ExpressConfig.Builder().setAdName("home_feed").setActivity(activity).setContainer(box).setViewWidth(360)
                .setTag(tag).setPreLoadTag("pre").setPreLoadListener(rec).setCallback(rec).build();
    }

    /** Its load statistics countdown started, as ExpressAd.loadAd does before any load. */
    private ExpressCallbackWrapper feedWrapper(ExpressConfig cfg) {
        ExpressCallbackWrapper wrapper = new ExpressCallbackWrapper(rec, cfg, false);
        wrapper.startStaticsCountDown();
        return wrapper;
    }

    private ExpressLoadAdConfig feedLoad(String id) {
        // All loads use a 3000 ms request time, and the timeout tests advance 6000 ms, well beyond
        // it.
        return new ExpressLoadAdConfig.Builder().setCodeId(id).setRequestTime(3000).build();
    }

    private InteractionConfig cpCfg() {
        return new InteractionConfig.Builder().setAdName("save_interstitial").setActivity(activity).setCallback(rec).build();
    }

    private InteractionCallbackWrapper cpWrapper(InteractionConfig cfg) {
        InteractionCallbackWrapper wrapper = new InteractionCallbackWrapper(rec, cfg);
        wrapper.startStaticsCountDown();
        return wrapper;
    }

    private InteractionLoadAdConfig cpLoad(String id) {
        return new InteractionLoadAdConfig.Builder().setCodeId(id).setRequestTime(3000).build();
    }

    private RewardConfig rewardCfg() {
        return new RewardConfig.Builder().setActivity(activity).build();
    }

    private RewardLoadAdConfig rewardLoad(String id) {
        return new RewardLoadAdConfig.Builder().setCodeId(id).setRequestTime(3000).build();
    }

    private TwiceSplashConfig splashCfg(ViewGroup box) {
        return new TwiceSplashConfig.Builder().setActivity(activity).setContainer(box)
                .setContainerWidth(1080).setContainerHeight(1920).build();
    }

    private SplashLoadAdConfig splashLoad(String id) {
        // The countdown of 3 is what the splash tests measure against: not over at 2900 ms, over
        // at 3000 ms.
        return new SplashLoadAdConfig.Builder().setCodeId(id).setRequestTime(3000).setCountdown(3).build();
    }

    /** Every callback the loaders' wrappers forward to, recorded in events. */
    private class Rec implements IExpressCallback, IPreLoadListener, IInteractionCallback, IRewardCallback, ITwiceSplashCallback {
        /**
         * The last view passed to either onAdLoaded overload; the tests place, tap or close it.
         */
        View view;

        @Override
        public void notShowAd() {
            events.add("not shown");
        }

        @Override
        public void onAdClick(String firm, String id) {
            events.add("click " + firm + " " + id);
        }

        @Override
        public void onAdShow(String firm, int type, String id) {
            events.add("show " + firm + " " + id);
        }

        @Override
        public void onError(int code, String msg, String id) {
            // The message is dropped, so expectations compare only the code and the code id.
            events.add("error " + code + " " + id);
        }

        @Override
        public void onFail(int code, String msg, String id) {
            events.add("fail " + code + " " + id);
        }

        @Override
        public void onAdLoaded(View view, int height) {
            // This overload serves loads and logs "loaded"; the firm-taking overload below serves
            // preloads and logs "preloaded " plus the firm.
            this.view = view;
            events.add("loaded");
        }

        @Override
        public void onAdLoaded(String firm, View view, int height) {
            this.view = view;
            events.add("preloaded " + firm);
        }

        @Override
        public void onClickAdClose(String firm) {
            events.add("close");
        }

        @Override
        public void getAdSuccess() {
            // Reward loads log the same "loaded" text as an express load, so the reward test's
            // expected lists read the same way.
            events.add("loaded");
        }

        @Override
        public void getPreAdSuccess() {
            events.add("preloaded");
        }

        @Override
        public void showPreLoadError() {
            events.add("nothing to show");
        }

        @Override
        public void onAdSkip(String firm) {
            events.add("skip " + firm);
        }

        @Override
        public void onAdTimeOver(String firm) {
            events.add("time over " + firm);
        }
    }
}
