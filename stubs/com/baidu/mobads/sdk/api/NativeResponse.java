package com.baidu.mobads.sdk.api;

import android.view.ViewGroup;

/**
 * Stand-in for the baidu ad SDK's feed ad data (see XAdNativeResponse) and its listeners.
 */
public interface NativeResponse {

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }

    interface AdDislikeListener {
        void onDislikeClick();
    }

    interface AdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();
    }

    void registerViewForInteraction(ViewGroup container, AdInteractionListener listener);

    void setAdPrivacyListener(AdDownloadWindowListener listener);

    /** The eCPM a run set for this slot id (AdStubControl.setEcpm), "0" by default. */
    String getECPMLevel();
}
