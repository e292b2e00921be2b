/*
 * Launches UserAgreementActivity with an optional int type extra and checks the title, the last
 * URL its WebView loaded and the visibility of the bottom bar. It also checks the accept and
 * reject buttons against the isFirstLogin preference and the activity that gets started. Finally
 * it checks the JavaScript object the activity exposes to its pages.
 */
package com.pribevel.rootapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    private UserAgreementActivity launch(Integer type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAgreementActivity.class);
        // Leaving the extra out covers the activity's default type.
        if (type != null) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
    }

    private void assertShows(Integer type, String title, String url, int barVisibility) {
        UserAgreementActivity activity = launch(type);
        assertEquals(title, activity.getTitle().toString());
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(barVisibility, activity.findViewById(R.id.llBottom).getVisibility());
    }

    @Test
    public void eachTypeShowsItsTitlePageAndBar() {
        // Having no extra behaves like USER_AGREEMENT; only the combined type shows the accept and
        // reject bar.
        assertShows(null, "用户协议", "file:///android_asset/user_agreement.html", View.GONE);
        assertShows(UserAgreementActivity.USER_AGREEMENT, "用户协议", "file:///android_asset/user_agreement.html", View.GONE);
        // The policy page is loaded remotely, with the app name, company and QQ taken from
        // manifest meta-data as query parameters.
        assertShows(UserAgreementActivity.PROTOCOL, "隐私政策",
                "http://privacy.example/rootapp.html?n=Root工具&gs=示例公司&qq=10000", View.GONE);
        assertShows(UserAgreementActivity.USER_AGREEMENT_AND_PROTOCOL, "用户协议和隐私政策",
                "file:///android_asset/user_agreement_and_privacy_policy.html", View.VISIBLE);
    }

    @Test
    public void acceptStoresFlagAndOpensMain() {
        UserAgreementActivity activity = launch(UserAgreementActivity.USER_AGREEMENT_AND_PROTOCOL);
        activity.findViewById(R.id.btCommit).performClick();
        // Reading with a default of true proves that accepting actually wrote false, rather than
        // leaving the key absent.
        assertFalse(new PreferenceUtils(activity).getBooleanPreference("isFirstLogin", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectFinishes() {
        UserAgreementActivity activity = launch(UserAgreementActivity.USER_AGREEMENT_AND_PROTOCOL);
        activity.findViewById(R.id.btReject).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rejecting leaves the key unwritten, so the default of true comes back.
        assertTrue(new PreferenceUtils(activity).getBooleanPreference("isFirstLogin", true));
    }

    @Test
    public void pagesReadManifestValuesThroughDuanZiObject() {
        UserAgreementActivity activity = launch(UserAgreementActivity.USER_AGREEMENT);
        UserAgreementActivity.JsInterface js = (UserAgreementActivity.JsInterface)
                shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("DuanZiObject");
        assertEquals("Root工具", js.getAppName());
        assertEquals("示例公司", js.getCompanyName());
        assertEquals("10000", js.getKeFuQQ());
    }
}
