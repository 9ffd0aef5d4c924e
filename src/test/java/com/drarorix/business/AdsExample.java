/*
 * Runs each ad format end to end the way an app would and prints what happened. Most formats go
 * through their public entry classes; reward and twice splash go straight to a loader chosen from
 * the slot's first item. callback is a dynamic proxy for all the callback interfaces: it prints
 * every call and attaches any parentless View it receives to the current box. step() resets box,
 * loads, advances 4000 ms, taps the ad (inside a showing dialog if there is one) and its close
 * control, then prints the requests recorded since the last print, tracked by printed.
 */
package com.drarorix.business;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import backendstub.BackendStub;

import com.drarorix.business.banner.BannerAd;
import com.drarorix.business.banner.BannerConfig;
import com.drarorix.business.banner.IBannerCallback;
import com.drarorix.business.draw.DrawAd;
import com.drarorix.business.draw.DrawConfig;
import com.drarorix.business.draw.IDrawCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.express.ExpressAd;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.IExpressCallback;
import com.drarorix.business.express.selfrender.ISelfReaderCallback;
import com.drarorix.business.express.selfrender.SelfRenderAd;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.http.ApiService;
import com.drarorix.business.http.IConfigService;
import com.drarorix.business.interaction.IInteractionCallback;
import com.drarorix.business.interaction.InteractionAd;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.reward.IRewardCallback;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.ITwiceSplashCallback;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The business SDK as an app runs it (AdTestBase: the backend stand-in with its sample data, base
 * URLs pointed at it, BusinessSdk.registerUseTimeListener and init): each ad format is loaded into
 * a FragmentActivity, its ad tapped and closed. Prints every callback and every request the
 * stand-in got (decrypted). Run: mvn -q test -Dtest=AdsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample extends AdTestBase {

    /**
     * An index into server.requests(); printServer advances it so each recorded request is printed
     * once.
     */
    private int printed;
    /**
     * The current step's box, read by the proxy at callback time rather than when the proxy is
     * built.
     */
    private FrameLayout box;

    /**
     * The handler returns null for every method, which fits only callback methods that return void
     * or a reference type.
     */
    private final Object callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            IExpressCallback.class, IInteractionCallback.class, IBannerCallback.class, IDrawCallback.class,
            ISelfReaderCallback.class, IRewardCallback.class, ITwiceSplashCallback.class}, (proxy, method, args) -> {
                List<Object> shown = new ArrayList<>();
                for (Object arg : args == null ? new Object[0] : args) {
                    // A View is printed by its simple class name; other arguments are printed as
                    // they are.
                    shown.add(arg instanceof View ? arg.getClass().getSimpleName() : arg);
                    if (arg instanceof View && ((View) arg).getParent() == null) {
                        // into captures this step's box, so the deferred addView still targets it.
                        // post delays the add until the looper runs it during advance or idle.
                        FrameLayout into = box; // the app places a view handed to it
                        into.post(() -> into.addView((View) arg));
                    }
                }
                System.out.println("  callback " + method.getName() + shown);
                return null;
            });

    @Test
    public void run() {
        // Prints the requests made during set-up, before any step.
        printServer();
        step("feed home_feed", box -> ExpressAd.loadAd(new ExpressConfig.Builder().setAdName("home_feed")
                .setActivity(activity).setContainer(box).setViewWidth(360).setCallback((IExpressCallback) callback).build()));
        step("bidding feed result_feed_bidding", box -> ExpressAd.loadAd(new ExpressConfig.Builder()
                .setAdName("result_feed_bidding").setActivity(activity).setContainer(box).setViewWidth(360)
                .setCallback((IExpressCallback) callback).build()));
        step("interstitial save_interstitial", box -> new InteractionAd().loadAd(new InteractionConfig.Builder()
                .setAdName("save_interstitial").setActivity(activity).setCallback((IInteractionCallback) callback).build()));
        step("banner edit_banner", box -> BannerAd.loadAd(new BannerConfig.Builder().setAdName("edit_banner")
                .setActivity(activity).setContainer(box).setViewWidth(360).setViewHeight(60)
                .setCallback((IBannerCallback) callback).build()));
        step("draw draw_video", box -> new DrawAd().loadAd(new DrawConfig.Builder().setAdName("draw_video")
                .setActivity(activity).setSize(360, 640).setCallback((IDrawCallback) callback).build()));
        // Self-render gets its own detached FrameLayout instead of the step's box, so step() finds
        // it there only if the proxy placed a view it was handed.
        step("self-render self_render_card", box -> SelfRenderAd.loadAd(new SelfRenderConfig.Builder()
                .setAdName("self_render_card").setActivity(activity).setContainer(new FrameLayout(activity))
                .setCallback((ISelfReaderCallback) callback).build()));
        // reward and twice-splash have no entry class: the app calls the loaders with its slot's items
        step("reward unlock_reward", box -> {
            // The slot is fetched through the same ApiService as the SDK. Its first item's
            // advertiser picks the loader, adId becomes the code id, and the slot's outTime
            // becomes the request time.
            AdConfigEntity slot = slot("unlock_reward");
            AdConfigEntity.AdConfigItem item = slot.items.get(0);
            loader(item.advertiser).loadRewardVideoAndShow(new RewardLoadAdConfig.Builder().setCodeId(item.adId)
                    .setRequestTime(slot.outTime).build(), new RewardConfig.Builder().setActivity(activity).build(),
                    new RewardCallbackWrapper((IRewardCallback) callback));
        });
        step("twice splash twice_splash", box -> {
            AdConfigEntity slot = slot("twice_splash");
            TwiceSplashConfig config = new TwiceSplashConfig.Builder().setActivity(activity).setContainer(box)
                    .setContainerWidth(1080).setContainerHeight(1920).build();
            AdConfigEntity.AdConfigItem item = slot.items.get(0);
            // Unlike the reward step, the splash also takes kpClickArea and countdown from the
            // slot, and it runs as request number 1.
            loader(item.advertiser).loadTwiceOpenScreen(new SplashLoadAdConfig.Builder().setCodeId(item.adId)
                    .setRequestTime(slot.outTime).setKpClickArea(slot.kpClickArea).setCountdown(slot.countdown).build(),
                    config, new TwiceSplashCallbackWrapper((ITwiceSplashCallback) callback, config), 1);
        });
    }

    /** Loads one format into a fresh box of the activity, lets the stand-ins answer, taps and closes the ad. */
    private void step(String what, Consumer<FrameLayout> load) {
        System.out.println("== " + what);
        box = new FrameLayout(activity);
        container.removeAllViews();
        container.addView(box, new FrameLayout.LayoutParams(-1, -2));
        load.accept(box);
        // 4000 ms lets the network answers, the posted view placement and any timers run before
        // the tap.
        advance(4000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog means a full-screen format, whose ad sits in the first child of the
        // dialog's content frame; otherwise the ad is looked for in box.
        ViewGroup ad = dialog != null && dialog.isShowing()
                ? (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) : box;
        if (ad.getChildCount() > 0) {
            View view = ad.getChildAt(0);
            System.out.println("  (tap the ad, then its close control)");
            (view.hasOnClickListeners() || !(view instanceof ViewGroup) ? view : ((ViewGroup) view).getChildAt(0)).performClick();
            View close = ad.findViewWithTag("close");
            // The close control is clicked only while it is attached, since the tap may already
            // have closed the ad.
            if (close != null && close.isAttachedToWindow()) {
                close.performClick();
            }
        }
        // Runs what the clicks posted before printing the requests they caused.
        idle();
        printServer();
    }

    private void printServer() {
        List<BackendStub.Recorded> got = server.requests();
        for (; printed < got.size(); printed++) {
            System.out.println("  server got " + got.get(printed));
        }
    }

    private AdConfigEntity slot(String adsName) {
        // blockingFirst returns at once because io work runs on the trampoline; the first entity
        // of data is the slot asked for.
        return ApiService.getInstance().getApi(IConfigService.class).getAdConfig(adsName, 1).blockingFirst().data.get(0);
    }

    /**
     * Maps the slot's advertiser string to a loader. Any value matching none of the three compared
     * strings, including null, falls through to the bd loader.
     */
    private static IAdLoader loader(String advertiser) {
        return "bytedance".equals(advertiser) ? CsjAdLoader.getInstance() : "tencent".equals(advertiser)
                ? GdtAdLoader.getInstance() : "kuaishou".equals(advertiser) ? KsAdLoader.getInstance() : BdAdLoader.getInstance();
    }
}
