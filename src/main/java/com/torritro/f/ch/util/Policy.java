package com.torritro.f.ch.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The user agreement and privacy policy shown before the app is used. Once the user agrees, the
 * choice is kept and the dialog is not shown again; until then the start does not go on.
 */
public class Policy {

    private static final String KEY_RULE_AGREED = "policy_rule_agreed";
    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";
    private static final Policy INSTANCE = new Policy();

    public interface RuleListener {
        /** The user agreement was tapped. */
        void oneClick();

        /** true once the user agreed, false when the user refused. */
        void rule(boolean isSelest);

        /** The privacy policy was tapped. */
        void twoClick();
    }

    public static Policy getInstance() {
        return INSTANCE;
    }

    public boolean hasShowRule(Context context) {
        return PreferenceUtils.getPrefBoolean(context, KEY_RULE_AGREED, false);
    }

    /**
     * Asks for agreement unless it was given before; the agreement and policy names in the content
     * open their pages in the given colour.
     */
    public void showRuleDialogZh(final Activity activity, String title, String content, int colorRes, final RuleListener listener) {
        if (hasShowRule(activity)) {
            listener.rule(true);
            return;
        }
        final int color = ContextCompat.getColor(activity, colorRes);
        SpannableString text = new SpannableString(content);
        link(text, content, USER_AGREEMENT, color, new Runnable() {
            @Override
            public void run() {
                listener.oneClick();
            }
        });
        link(text, content, PRIVACY_POLICY, color, new Runnable() {
            @Override
            public void run() {
                listener.twoClick();
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    PreferenceUtils.setPrefBoolean(activity, KEY_RULE_AGREED, true);
                    listener.rule(true);
                })
                .setNegativeButton("不同意", (d, which) -> listener.rule(false))
                .show();
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static void link(SpannableString text, String content, String name, final int color, final Runnable onClick) {
        int start = content.indexOf(name);
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                ds.setColor(color);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
