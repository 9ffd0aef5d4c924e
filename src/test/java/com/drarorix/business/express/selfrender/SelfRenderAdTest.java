package com.drarorix.business.express.selfrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import adstub.AdStubControl;

import com.drarorix.business.AdTestBase;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SelfRenderAd.loadAd as an app calls it, on slots served by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SelfRenderAdTest extends AdTestBase {

    /**
     * Assigned only by onDataLoadSuccess, so a later load that fails leaves the earlier view in
     * place.
     */
    private View adView;

    @Override
    protected String slots() {
        // card has one tencent item; cards and odd each list three items tried in order, ending in
        // a tencent item that can succeed.
        return ("{'card':{'requestTime':3000,'is_show':true,'content':[{'advertiser':'tencent','ad_id':'t1'}]},"
                + "'cards':{'requestTime':3000,'is_show':true,'content':[{'advertiser':'tencent','ad_id':'tbad'},"
                + "{'advertiser':'bytedance','ad_id':'c-sr'},{'advertiser':'tencent','ad_id':'t2'}]},"
                + "'odd':{'requestTime':3000,'is_show':true,'content':[{'advertiser':'kuaishou','ad_id':'k-sr'},"
                + "{'advertiser':'tencent','ad_id':'tvideo'},{'advertiser':'tencent','ad_id':'t3'}]}}").replace('\'', '"');
    }

    private FrameLayout load(String adName) {
        // The card given as the container ends up as the first child of the view delivered on
        // success.
        FrameLayout card = new FrameLayout(activity);
        SelfRenderAd.loadAd(new SelfRenderConfig.Builder().setAdName(adName).setActivity(activity).setContainer(card)
                .setCallback(new ISelfReaderCallback() {
                    // The texts, image URL and code id are joined with a bar separator so one
                    // string checks all four.
                    @Override public void onDataLoadSuccess(String title, String description, String imgUrl, String codeId, View view) {
                        events.add(title + " | " + description + " | " + imgUrl + " | " + codeId);
                        adView = view;
                    }
                    @Override public void notShowAd() { events.add("notShowAd"); }
                    @Override public void onAdClick(String firm, String id) { events.add("click " + firm + " " + id); }
                    @Override public void onAdShow(String firm, int type, String id) { events.add("show " + firm + " " + id); }
                    @Override public void onError(int code, String msg, String id) { events.add("error " + code + " " + msg + " " + id); }
                    @Override public void onFail(int code, String msg, String id) { events.add("fail " + code + " " + id); }
                }).build());
        idle();
        return card;
    }

    @Test
    public void tencentItemDeliversItsTextsAndView() {
        FrameLayout card = load("card");
        // The delivered view is a FrameLayout wrapping the card given as container.
        assertSame(card, ((FrameLayout) adView).getChildAt(0));
        container.addView(adView);
        // Clicking the card, not adView, reports the click, which follows show in the expected
        // events.
        card.performClick();
        assertEquals(Arrays.asList("tencent ad t1 | stand-in ad t1 | http://127.0.0.1/tencent/t1/img.png | t1",
                "show tencent t1", "click tencent t1"), events);
    }

    @Test
    public void failuresFallThroughToTheNextItemAndTheLastEndsInError() {
        // With today's date key at 5 the bytedance item fails with -777 instead of loading, and
        // the next item is tried.
        MMKV.defaultMMKV().putInt(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), 5);
        AdStubControl.fail("tbad", -5, "no ad");
        load("cards");
        // The second load also fails t2, so every item fails and onError repeats t2's code -6,
        // message and id.
        AdStubControl.fail("t2", -6, "none left");
        load("cards");
        assertEquals(Arrays.asList("fail -5 tbad", "fail -777 c-sr", "tencent ad t2 | stand-in ad t2 | http://127.0.0.1/tencent/t2/img.png | t2",
                "fail -5 tbad", "fail -777 c-sr", "fail -6 t2", "error -6 none left t2"), events);
    }

    @Test
    public void unknownAdvertiserAndUnhandledPatternTypeMoveOnToTheNextItem() {
        // Pattern type 2 on tvideo yields -205 and the kuaishou item fails with -778, so t3 is the
        // first to deliver.
        AdStubControl.setPatternType("tvideo", 2);
        load("odd");
        assertEquals(Arrays.asList("fail -778 k-sr", "fail -205 tvideo",
                "tencent ad t3 | stand-in ad t3 | http://127.0.0.1/tencent/t3/img.png | t3"), events);
    }
}
