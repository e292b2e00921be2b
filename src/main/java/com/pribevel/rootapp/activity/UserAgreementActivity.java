/*
 * Shows a user agreement, a privacy policy or both in a WebView, chosen by the int "type" extra
 * that startIntent puts on the intent. Before any page loads, it registers a JsInterface under the
 * name "DuanZiObject" that gives the page the app name and the COMPANY_NAME and KEFU_QQ metadata
 * values. The bottom bar with accept and reject is shown only in the combined mode. Accept clears
 * the "isFirstLogin" preference that WelcomeActivity reads and opens MainActivity; reject just
 * closes the screen.
 */
package com.pribevel.rootapp.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.PreferenceUtils;
import com.pribevel.rootapp.util.PublicUtil;

public class UserAgreementActivity extends BaseActivity {

    /**
     * Values for the "type" extra. Any other value matches no branch in baseInitView, so no title
     * is set and nothing is loaded.
     */
    public static final int USER_AGREEMENT = 1;
    public static final int PROTOCOL = 2;
    public static final int USER_AGREEMENT_AND_PROTOCOL = 3;
    private int type = USER_AGREEMENT;

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void baseInitView() {
        if (getIntent() != null) {
            // A missing extra falls back to USER_AGREEMENT.
            type = getIntent().getIntExtra("type", USER_AGREEMENT);
        }
        showBack();
        AppCompatButton btReject = findViewById(R.id.btReject);
        AppCompatButton btCommit = findViewById(R.id.btCommit);
        LinearLayout llBottom = findViewById(R.id.llBottom);
        // The bar stays hidden for the two read-only modes; only USER_AGREEMENT_AND_PROTOCOL makes
        // it visible again below.
        llBottom.setVisibility(View.GONE);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false means WelcomeActivity skips its privacy dialog on later launches.
                new PreferenceUtils(UserAgreementActivity.this).setBooleanPreference("isFirstLogin", false);
                startActivity(new Intent(UserAgreementActivity.this, MainActivity.class));
                finish();
            }
        });
        btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // The three values are read once here and kept in the bridge; page scripts reach them
        // through this name.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")), "DuanZiObject");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // The loaded pages need this to run scripts and call the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        if (type == USER_AGREEMENT) {
            setTitle("用户协议");
            webView.loadUrl("file:///android_asset/user_agreement.html");
        } else if (type == PROTOCOL) {
            setTitle("隐私政策");
            // The remote privacy page gets the app name, the company name and the KEFU_QQ value as
            // the query parameters n, gs and qq.
            webView.loadUrl(String.format("http://privacy.example/rootapp.html?n=%s&gs=%s&qq=%s", PublicUtil.getAppName(), PublicUtil.metadata("COMPANY_NAME"), PublicUtil.metadata("KEFU_QQ")));
        } else if (type == USER_AGREEMENT_AND_PROTOCOL) {
            setTitle("用户协议和隐私政策");
            webView.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_user_agreement;
    }

    public static class JsInterface {
        private Context mContext;
        private String appName;
        private String companyName;
        private String kefuQQ;

        public JsInterface(Context context, String appName, String companyName, String kefuQQ) {
            this.mContext = context;
            this.appName = appName;
            this.companyName = companyName;
            this.kefuQQ = kefuQQ;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }

        @JavascriptInterface
        public String getCompanyName() {
            return companyName;
        }

        @JavascriptInterface
        public String getKeFuQQ() {
            return kefuQQ;
        }
    }
}
