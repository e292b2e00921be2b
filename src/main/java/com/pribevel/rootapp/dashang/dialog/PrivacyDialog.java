/*
 * Consent dialog that back and outside touches cannot close. onCreate builds a text whose two
 * titles are clickable spans, each opening UserAgreementActivity with the agreement type or the
 * policy type. Its two buttons each dismiss the dialog and then tell the listener about consent or
 * rejection. The listener is set through a chainable setter and may be left unset.
 */
package com.pribevel.rootapp.dashang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.activity.UserAgreementActivity;

/**
 * Asks for consent to the user agreement and privacy policy before any SDK starts.
 */
public class PrivacyDialog extends Dialog {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onConsent();

        void onReject();
    }

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Returns this so the setter can be chained onto the constructor before show().
     */
    public PrivacyDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        SpannableStringBuilder text = new SpannableStringBuilder("请您阅读");
        appendLink(text, "《用户协议》", UserAgreementActivity.USER_AGREEMENT);
        text.append("和");
        appendLink(text, "《隐私政策》", UserAgreementActivity.PROTOCOL);
        text.append("，同意后开始使用。");
        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setText(text);
        // LinkMovementMethod lets taps reach the ClickableSpans; without it the titles are drawn
        // but do nothing when tapped.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btConsent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, whatever the listener goes on
                // to do.
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onConsent();
                }
            }
        });
        findViewById(R.id.btReject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onReject();
                }
            }
        });
    }

    /**
     * Spans the appended name from the old end to the new end. After "请您阅读" (4 characters),
     * "《用户协议》" (6 characters) is covered from 4 to 10. EXCLUSIVE_EXCLUSIVE keeps text appended
     * later outside the link.
     */
    private void appendLink(SpannableStringBuilder text, String name, final int type) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UserAgreementActivity.startIntent(getContext(), type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
