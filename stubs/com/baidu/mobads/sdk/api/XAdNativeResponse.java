package com.baidu.mobads.sdk.api;

import android.view.ViewGroup;

import adstub.AdStubControl;

/**
 * Stand-in for the baidu ad SDK's feed ad data. Shown in a FeedNativeView: its attach reports the
 * exposure (once), a click on it the click, its close control the dislike.
 */
public class XAdNativeResponse implements NativeResponse {

    final String codeId;
    AdInteractionListener interactionListener;
    AdDislikeListener dislikeListener;
    AdDownloadWindowListener privacyListener;

    XAdNativeResponse(String codeId) {
        this.codeId = codeId;
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
        dislikeListener = listener;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, AdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
        privacyListener = listener;
    }

    @Override
    public String getECPMLevel() {
        return String.valueOf(AdStubControl.ecpmFor(codeId, 0));
    }
}
