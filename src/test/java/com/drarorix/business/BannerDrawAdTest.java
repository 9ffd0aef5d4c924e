/*
 * Runs banner and draw loads through their public loadAd calls against slot configs from
 * BackendStub, recording every callback as a short string in the shared events list. Failures are
 * set per ad id with AdStubControl.fail before a load. Assertions compare the ordered callback
 * strings, the views left in the container and the adsInfo requests BackendStub recorded.
 */
package com.drarorix.business;

import static com.drarorix.business.InteractionAdTest.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import adstub.AdStubControl;

import com.drarorix.business.banner.BannerAd;
import com.drarorix.business.banner.BannerConfig;
import com.drarorix.business.draw.DrawAd;
import com.drarorix.business.draw.DrawConfig;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BannerAd.loadAd and DrawAd.loadAd as an app calls them, on slot configs served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BannerDrawAdTest extends AdTestBase {

    @Override
    protected String slots() {
        // Every slot has concurrentNum 1. banner_fall lists three items so that a failure moves on
        // to the next one. banner_fail ends with an item set to fail, so the last failure reaches
        // onError.
        return "{\"banner_fall\":" + slot(1, true, "['bytedance','csj-ban',2],['sigmob','sig-ban',1],['tencent','gdt-ban',1]")
                + ",\"banner_csj\":" + slot(1, true, "['bytedance','csj-ban-ok',1]")
                + ",\"banner_fail\":" + slot(1, true, "['bytedance','csj-cap',2],['tencent','gdt-ban-no',1]")
                + ",\"draw_csj\":" + slot(1, true, "['bytedance','csj-draw',1]")
                + ",\"draw_other\":" + slot(1, true, "['tencent','gdt-draw',1]") + "}";
    }

    /**
     * Kept from the latest draw() so a test can read the view that onAdLoadSuccess stored.
     */
    private InteractionAdTest.Recorder recorder;

    /**
     * Returns the shared events list, which the next call clears, so a result has to be compared
     * before another load starts.
     */
    private List<String> banner(String adName) {
        events.clear();
        BannerAd.loadAd(new BannerConfig.Builder().setAdName(adName).setActivity(activity).setContainer(container)
                .setViewWidth(360).setViewHeight(60).setCallback(new InteractionAdTest.Recorder(events)).build());
        idle();
        return events;
    }

    private List<String> draw(String adName) {
        events.clear();
        recorder = new InteractionAdTest.Recorder(events);
        new DrawAd().loadAd(new DrawConfig.Builder().setAdName(adName).setActivity(activity).setSize(360, 640)
                .setCallback(recorder).build());
        idle();
        return events;
    }

    /**
     * Lists the refreshTimes form value of every adsInfo request for this slot, in the order they
     * were recorded, so two loads show as 1 then 2.
     */
    private List<String> refreshTimes(String adName) {
        List<String> sent = new ArrayList<>();
        for (backendstub.BackendStub.Recorded r : server.requests()) {
            if (r.path.equals("/api/app/adsInfo") && adName.equals(r.form.get("adsName"))) {
                sent.add(r.form.get("refreshTimes"));
            }
        }
        return sent;
    }

    @Test
    public void bannerFallsThroughToTheNextItemIntoTheContainer() {
        // Only csj-ban is set to fail, yet sig-ban also fails with -778, so gdt-ban is the one
        // shown.
        AdStubControl.fail("csj-ban", 4010, "no ad");
        assertEquals(Arrays.asList("fail 4010 csj-ban", "fail -778 sig-ban", "show tencent gdt-ban"), banner("banner_fall"));
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        // The second banner replaces the first, leaving one child that holds a view tagged close.
        assertEquals(Arrays.asList("show bytedance csj-ban-ok"), banner("banner_csj"));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewWithTag("close") != null);
    }

    @Test
    public void bannerLastFailureReachesOnErrorAndEachLoadCountsPerSlot() {
        // With five clicks today, csj-cap fails with -777, gdt-ban-no is still tried, and its 4011
        // failure also reaches onError as the last item.
        InteractionAdTest.setTodayClicks(5);
        AdStubControl.fail("gdt-ban-no", 4011, "no ad");
        List<String> expected = Arrays.asList("fail -777 csj-cap", "fail 4011 gdt-ban-no", "error 4011 gdt-ban-no");
        assertEquals(expected, banner("banner_fail"));
        assertEquals(expected, banner("banner_fail"));
        assertEquals(Arrays.asList("1", "2"), refreshTimes("banner_fail"));
    }

    @Test
    public void drawAdReachesOnAdLoadSuccess() {
        assertEquals(Arrays.asList("loaded"), draw("draw_csj"));
        assertNotNull(recorder.view);
    }

    @Test
    public void drawAdOfAnotherFirmOrPastTheClickCap() {
        // gdt-draw, the only item, fails with -778 and then ends in onError; past the click cap,
        // draw_csj gets only notShow.
        assertEquals(Arrays.asList("fail -778 gdt-draw", "error -778 gdt-draw"), draw("draw_other"));
        InteractionAdTest.setTodayClicks(5);
        assertEquals(Arrays.asList("notShow"), draw("draw_csj"));
    }
}
