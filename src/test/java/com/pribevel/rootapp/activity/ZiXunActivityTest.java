/*
 * Robolectric tests of ZiXunActivity, whose bottom tabs and news pages come from the configuration
 * that AppConfig.Init reads from the app's assets. Before each test, open loads that
 * configuration, builds the activity and runs the main looper until it is idle. The helpers then
 * find the views under test: a bottom tab, the unhidden ZiXunFragment, a pager page's
 * ZiXunItemFragment from that fragment's adapter, and the WebView that the AgentWeb stub puts into
 * the page's webLayout. Expected URLs are read from the same configuration, so the tests hold
 * whatever pages the assets list.
 */
package com.pribevel.rootapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.fragment.ZiXunFragment;
import com.pribevel.rootapp.fragment.ZiXunItemFragment;
import com.yingyongduoduo.ad.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZiXunActivityTest {
    private ZiXunActivity activity;

    @Before
    public void open() {
        // Init runs before the activity is built because the activity builds its tabs from
        // AppConfig.ziXunBeans; the tab-count assertion depends on this order.
        AppConfig.Init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
        // Runs the work the activity has posted, such as fragment transactions and the first page
        // load, before any test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int index) {
        return ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(index);
    }

    private int tabColor(int index) {
        return ((TextView) tab(index).findViewById(R.id.itemText)).getCurrentTextColor();
    }

    /**
     * Relies on the activity hiding the other tab fragments rather than removing them: the first
     * fragment that is not hidden is taken as the shown tab, and null comes back if every fragment
     * is hidden.
     */
    private ZiXunFragment shownTab() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return (ZiXunFragment) fragment;
            }
        }
        return null;
    }

    private ZiXunItemFragment page(int index) {
        return (ZiXunItemFragment) shownTab().getAdapter().getItem(index);
    }

    /**
     * Null means the page has not yet built its web view, which is how the tests detect loading
     * that waits until a page is shown; the stub adds the WebView as child 0, ahead of any error
     * view.
     */
    private WebView webView(ZiXunItemFragment page) {
        ViewGroup webLayout = page.getView().findViewById(R.id.webLayout);
        return webLayout.getChildCount() == 0 ? null : (WebView) webLayout.getChildAt(0);
    }

    private String url(int tab, int page) {
        return AppConfig.ziXunBeans.get(tab).getList().get(page).getUrl();
    }

    @Test
    public void tabsComeFromConfigAndSelectionMoves() {
        // One bottom tab per configured entry; the first tab starts selected, and the activity
        // title follows the selected tab's name.
        assertEquals(AppConfig.ziXunBeans.size(), ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildCount());
        assertEquals("新闻", ((TextView) tab(0).findViewById(R.id.itemText)).getText().toString());
        assertEquals("视频", ((TextView) tab(1).findViewById(R.id.itemText)).getText().toString());
        assertEquals(Color.parseColor("#ff7e00"), tabColor(0));
        assertEquals("新闻", activity.getTitle().toString());
        ZiXunFragment first = shownTab();

        tab(1).performClick();
        // Idling lets the fragment switch commit before the colours and the title are read: the
        // selected tab turns #ff7e00 and the others #a5a5a5.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#ff7e00"), tabColor(1));
        assertEquals(Color.parseColor("#a5a5a5"), tabColor(0));
        assertEquals("视频", activity.getTitle().toString());
        assertEquals("推荐", shownTab().getAdapter().getPageTitle(0));

        tab(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same instance returns, so switching tabs keeps the first tab's fragment and its
        // state rather than building a new one.
        assertSame(first, shownTab());
    }

    @Test
    public void pageLoadsOnlyWhenShownWithProgress() {
        // Only the current pager page loads its URL; page 1 has no WebView until the pager moves
        // to it.
        assertEquals(url(0, 0), shadowOf(webView(page(0))).getLastLoadedUrl());
        assertEquals(null, webView(page(1)));

        ((ViewPager) shownTab().getView().findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webView(page(1));
        assertEquals(url(0, 1), shadowOf(webView).getLastLoadedUrl());

        // The progress view is the page root's second child, so this lookup depends on the
        // layout's child order.
        View progress = ((ViewGroup) page(1).getView()).getChildAt(1);
        // The page events are called by hand. The client reached here is the AgentWeb stub's
        // wrapper, which passes each event on to the page's own client.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url(0, 1), null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url(0, 1));
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void shareSendsPageUrlWithConfigTextWhenSwitchedOn() {
        View share = page(0).getView().findViewById(R.id.btn_fenxiang);
        share.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // With sharing on, the text is the configured fenxiangInfo, a CRLF, and then the page URL
        // inside the fixed sentence.
        assertEquals(AppConfig.publicConfigBean.fenxiangInfo + "\r\n在这里我们发现一款好棒的节目:【" + url(0, 0) + "】推荐给您",
                intent.getStringExtra(Intent.EXTRA_TEXT));

        // This change does not carry over to other tests, because Init in open replaces
        // publicConfigBean with a new object each time.
        AppConfig.publicConfigBean.fenxiang = false;
        share.performClick();
        assertEquals("推荐给您一个有趣的网页:" + url(0, 0),
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backStepsWebHistoryThenAsksToExit() {
        WebView webView = webView(page(0));
        // The shadow WebView keeps history only as pushed.
        shadowOf(webView).pushEntryToHistory(url(0, 0));
        // Two entries make canGoBack true, so the first back press steps the WebView back once
        // instead of closing the activity.
        shadowOf(webView).pushEntryToHistory("https://news.example.com/next");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // After one step back no earlier entry is left, so this press shows the exit dialog; its
        // positive button finishes the activity.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出资讯？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyHttpLinksStayInWebView() {
        WebView webView = webView(page(0));
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link with a non-http scheme is reported as handled, so it is kept out of the WebView,
        // while an https link loads there.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("weixin://dl/chat")));
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://news.example.com/a")));
    }

    /**
     * The test supplies only a URL; the other values are fixed and describe a main-frame GET that
     * came from a gesture.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
