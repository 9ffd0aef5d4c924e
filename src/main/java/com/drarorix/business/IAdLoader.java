/*
 * Declares the loading contract for full-screen interaction, express template, reward video,
 * self-render, draw, twice-splash and banner ads. Each load method takes a load config, a display
 * config and a callback wrapper of the matching kind, and loadTwiceOpenScreen adds a show type.
 * Reward video can be preloaded and then shown later through showPreLoadRewardVideo with an
 * activity and a code id. Preloaded express ads are released by code id through
 * destroyPreExpressAd. Release methods are keyed either by a code id or by an activity.
 */
package com.drarorix.business;

import android.app.Activity;

import com.drarorix.business.banner.BannerCallbackWrapper;
import com.drarorix.business.banner.BannerConfig;
import com.drarorix.business.banner.BannerLoadAdConfig;
import com.drarorix.business.draw.DrawCallbackWrapper;
import com.drarorix.business.draw.DrawConfig;
import com.drarorix.business.draw.DrawLoadAdConfig;
import com.drarorix.business.express.ExpressCallbackWrapper;
import com.drarorix.business.express.ExpressConfig;
import com.drarorix.business.express.ExpressLoadAdConfig;
import com.drarorix.business.express.selfrender.SelfRenderCallbackWrapper;
import com.drarorix.business.express.selfrender.SelfRenderConfig;
import com.drarorix.business.express.selfrender.SelfRenderLoadAdConfig;
import com.drarorix.business.interaction.InteractionCallbackWrapper;
import com.drarorix.business.interaction.InteractionConfig;
import com.drarorix.business.interaction.InteractionLoadAdConfig;
import com.drarorix.business.reward.RewardCallbackWrapper;
import com.drarorix.business.reward.RewardConfig;
import com.drarorix.business.reward.RewardLoadAdConfig;
import com.drarorix.business.splash.SplashLoadAdConfig;
import com.drarorix.business.splash.twice.TwiceSplashCallbackWrapper;
import com.drarorix.business.splash.twice.TwiceSplashConfig;

public interface IAdLoader {

    /**
     * 加载全屏广告
     *
     * @param config
     * @param callback
     */
    void loadInteractionAd(InteractionLoadAdConfig loadConfig, InteractionConfig config, final InteractionCallbackWrapper callback);


    /**
     * 加载全屏广告
     *
     * @param config
     * @param callback
     */
    void loadInteractionAdNew(InteractionLoadAdConfig loadConfig, InteractionConfig config, final InteractionCallbackWrapper callback);

    /**
     * 加载插屏模板广告
     *
     * @param loadConfig 加载广告配置
     * @param config  配置
     * @param callback 回调
     */
    void loadExpressAd(ExpressLoadAdConfig loadConfig, final ExpressConfig config, final ExpressCallbackWrapper callback);

    /**
     * 预加载插屏模板广告
     *
     * @param config
     * @param callback
     */
    void preLoadExpressAd(ExpressLoadAdConfig loadConfig, final ExpressConfig config, final ExpressCallbackWrapper callback);

    /**
     * 销毁预插屏广告
     *
     */
    void destroyPreExpressAd(String codeId);

    /**
     * 激励视频广告
     *
     * @param config
     * @param callback
     */
    void loadRewardVideoAndShow(RewardLoadAdConfig loadConfig, RewardConfig config, final RewardCallbackWrapper callback);

    /**
     * 预加载激励视频广告
     *
     * @param config
     * @param callback
     */
    void preLoadRewardVideo(RewardLoadAdConfig loadConfig, RewardConfig config, final RewardCallbackWrapper callback);

    /**
     * 展示预加载广告
     *
     */
    void showPreLoadRewardVideo(final Activity activity, String codeId, RewardCallbackWrapper callback);

    /**
     * 自渲染广告
     *
     * @param config
     * @param callback
     */
    void selfRender(SelfRenderLoadAdConfig loadConfig, final SelfRenderConfig config, final SelfRenderCallbackWrapper callback);

    /**
     * Keyed by an Activity, unlike destroyExpressAd and destroyPreExpressAd, which take a code id.
     */
    void destroyDrawExpressAd(Activity activity);

    /**
     * Takes the same load config, display config and callback triple as the other loaders.
     */
    void loadDrawExpressAd(DrawLoadAdConfig loadConfig, DrawConfig config, DrawCallbackWrapper callback);

    /**
     * Keyed by an Activity, like destroyDrawExpressAd.
     */
    void destroyInteractionAd(Activity activity);

    /**
     * Keyed by the code id string, like destroyPreExpressAd.
     */
    void destroyExpressAd(String codeId);

    /**
     * Unlike the other loaders, this one takes an extra int showType beside its configs and
     * callback.
     */
    void loadTwiceOpenScreen(SplashLoadAdConfig loadConfig, TwiceSplashConfig config, TwiceSplashCallbackWrapper callback, int showType);

    /**
     * Banner广告
     *
     * @param config
     * @param callback
     */
    void loadBannerAd(BannerLoadAdConfig loadConfig, BannerConfig config, final BannerCallbackWrapper callback);

}
