package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adstub.AdStubControl;

/**
 * Stand-in for the baidu ad SDK's splash ad. load() answers later on the main looper (or as
 * AdStubControl says for the slot id); with a "timeout" extra (ms), a load still unanswered by
 * then fails with "timeout". show(container) puts a placeholder of the requested size with a skip
 * control (tag "close") into the container and reports its presence; a click on it reports the
 * click; the skip control the dismissal. It never ends by itself.
 */
public class SplashAd {

    private final Context context;
    private final String codeId;
    private final RequestParameters parameters;
    private final SplashInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean answered;

    public SplashAd(Context context, String codeId, RequestParameters parameters, SplashInteractionListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.parameters = parameters;
        this.listener = listener;
    }

    public void load() {
        String timeout = parameters.extras.get("timeout");
        if (timeout != null && Long.parseLong(timeout) > 0) {
            handler.postDelayed(() -> fail("timeout"), Long.parseLong(timeout));
        }
        AdStubControl.answer(codeId, () -> {
            if (!answered) {
                answered = true;
                listener.onADLoaded();
            }
        }, (code, message) -> fail(message));
    }

    private void fail(String message) {
        if (!answered) {
            answered = true;
            listener.onAdFailed(message);
        }
    }

    public void show(ViewGroup container) {
        FrameLayout frame = new FrameLayout(container.getContext());
        TextView ad = AdStubControl.placeholder(container.getContext(), "baidu", FeedNativeView.COLOR,
                parameters.width, parameters.height);
        ad.setOnClickListener(v -> listener.onAdClick());
        frame.addView(ad);
        TextView skip = AdStubControl.closeControl(container.getContext(), listener::onAdDismissed);
        skip.setText("跳过");
        frame.addView(skip);
        container.removeAllViews();
        container.addView(frame);
        listener.onAdPresent();
    }
}
