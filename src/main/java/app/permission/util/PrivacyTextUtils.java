/*
 * Turns plain notice text into styled text with clickable links. Markers are replaced one at a
 * time by localized words, and each inserted word gets a ClickableLinkSpan in the link colour.
 */
package app.permission.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import app.permission.click.ButtonClickListener;
import app.permission.dialog.ClickableLinkSpan;
import app.permission.listener.DialogActionListener;

import com.drarorix.qpermission.R;

/**
 * 隐私协议文字
 */
public class PrivacyTextUtils {
    public static final String HOLDER = "#HOLDER#";

    /**
     * The first #HOLDER# becomes the user-agreement link (TYPE_AGREE), the second the
     * privacy-policy link (TYPE_DISAGREE). Taps reach the listener only when it is a
     * DialogActionListener.
     */
    public static SpannableStringBuilder buildPrivacyText(Context context, String text, ButtonClickListener listener) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final DialogActionListener action = listener instanceof DialogActionListener
                ? (DialogActionListener) listener : null;
        final int color = context.getResources().getColor(R.color.pms_link);
        final String[] words = {context.getString(R.string.pms_user_agreement),
                context.getString(R.string.pms_privacy_policy)};
        final int[] types = {ClickableLinkSpan.TYPE_AGREE, ClickableLinkSpan.TYPE_DISAGREE};
        for (int i = 0; i < words.length; i++) {
            // Each pass searches from the start; the earlier marker is already replaced, so this
            // finds the next one. Text with one marker gets only the agreement link, and markers
            // past the second stay as plain text.
            final int start = ssb.toString().indexOf(HOLDER);
            if (start < 0) {
                break;
            }
            // The replacement shifts the later text, so the span covers the new word's range,
            // start to start plus the word's length, not the old marker's.
            ssb.replace(start, start + HOLDER.length(), words[i]);
            ssb.setSpan(new ClickableLinkSpan(types[i], color, action), start, start + words[i].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
