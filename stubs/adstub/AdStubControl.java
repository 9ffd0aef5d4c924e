package adstub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in control shared by the ad-network stand-ins in stubs/ (bytedance, tencent, kuaishou,
 * baidu): how a load of a given code id answers, and the plain placeholder views their ads show.
 * Tests and examples set it; the project's main code never calls it. By default every load
 * succeeds with one ad.
 */
public final class AdStubControl {

    /** The error a failing code id reports. */
    public static final class Failure {
        public final int code;
        public final String message;

        Failure(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static final Map<String, Failure> FAILURES = new ConcurrentHashMap<>();
    private static final Set<String> SILENT = ConcurrentHashMap.newKeySet();
    private static final Map<String, Integer> ECPM = new ConcurrentHashMap<>();
    private static final Map<String, Integer> PATTERN_TYPES = new ConcurrentHashMap<>();

    private AdStubControl() {
    }

    /** Loads of this code id report the given error. */
    public static void fail(String codeId, int code, String message) {
        FAILURES.put(codeId, new Failure(code, message));
    }

    /** Loads of this code id never answer. */
    public static void neverAnswer(String codeId) {
        SILENT.add(codeId);
    }

    /** Ads of this code id report this eCPM (price, in cents). */
    public static void setEcpm(String codeId, int ecpm) {
        ECPM.put(codeId, ecpm);
    }

    /** Self-render ads of this code id report this pattern type (by default 1, an image ad). */
    public static void setPatternType(String codeId, int patternType) {
        PATTERN_TYPES.put(codeId, patternType);
    }

    /** Back to the default: every load succeeds with one ad. */
    public static void reset() {
        FAILURES.clear();
        SILENT.clear();
        ECPM.clear();
        PATTERN_TYPES.clear();
    }

    public static Failure failureFor(String codeId) {
        return codeId == null ? null : FAILURES.get(codeId);
    }

    public static int patternTypeFor(String codeId) {
        Integer type = codeId == null ? null : PATTERN_TYPES.get(codeId);
        return type == null ? 1 : type;
    }

    public static int ecpmFor(String codeId, int defaultValue) {
        Integer ecpm = codeId == null ? null : ECPM.get(codeId);
        return ecpm == null ? defaultValue : ecpm;
    }

    /**
     * Answers a load later on the main looper, never inside the call; a silent code id never
     * answers. With a failure set, onFailure runs with it, else onSuccess.
     */
    public static void answer(String codeId, Runnable onSuccess, FailureCallback onFailure) {
        if (codeId != null && SILENT.contains(codeId)) {
            return;
        }
        final Failure failure = failureFor(codeId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                onFailure.onFailure(failure.code, failure.message);
            } else {
                onSuccess.run();
            }
        });
    }

    public interface FailureCallback {
        void onFailure(int code, String message);
    }

    /**
     * A plain placeholder ad view: a solid-coloured view of the requested size (pixels; a size of
     * zero or less fills its parent in that direction) with the network's name as its text.
     */
    public static TextView placeholder(Context context, String network, int color, int width, int height) {
        TextView view = new TextView(context);
        view.setText(network);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setMinHeight(height > 0 ? height : 150);
        return view;
    }

    /**
     * Makes frame an ad's own view: the placeholder of the given size (pixels, as placeholder()),
     * a tap on it running onClick, its first attach to a window running onShow, and, where
     * onClose is given, a close control running onClose.
     */
    public static <T extends FrameLayout> T fill(T frame, String network, int color, int width, int height,
                                                 Runnable onClick, Runnable onShow, Runnable onClose) {
        TextView view = placeholder(frame.getContext(), network, color, width, height);
        frame.setLayoutParams(new ViewGroup.LayoutParams(view.getLayoutParams()));
        frame.addView(view);
        frame.setOnClickListener(v -> onClick.run());
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (onClose != null) {
            frame.addView(closeControl(frame.getContext(), onClose));
        }
        return frame;
    }

    /**
     * A close control (tagged "close") for an ad's own view, sitting at the top right of a
     * FrameLayout; onClose runs when it is tapped.
     */
    public static TextView closeControl(Context context, Runnable onClose) {
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setPadding(24, 12, 24, 12);
        close.setTag("close");
        close.setOnClickListener(v -> onClose.run());
        close.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return close;
    }

    /**
     * Shows an ad's placeholder over the activity in a Dialog with a close control; onClose runs
     * when it is closed by that control.
     */
    public static Dialog showOverlay(Activity activity, View content, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 600));
        frame.addView(closeControl(activity, () -> {
            dialog.dismiss();
            if (onClose != null) {
                onClose.run();
            }
        }));
        dialog.setContentView(frame);
        dialog.show();
        return dialog;
    }
}
