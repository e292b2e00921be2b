/*
 * Checks WelcomeActivity's first-launch flow. A PrivacyDialog shows while isFirstLogin is unset.
 * Consent stores false and, once the splash ad attempts have failed, opens MainActivity and
 * finishes. Rejection finishes without storing anything, and a later launch skips the dialog and
 * goes straight to MainActivity. The dialog's two links are clicked directly to check which
 * agreement type each one opens.
 */
package com.pribevel.rootapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private WelcomeActivity launch() {
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Waits for initAD's worker thread and the ad attempts it posts back. */
    static Intent awaitStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void consentStoresFlagAndOpensMainAfterFourthAdFailure() throws Exception {
        WelcomeActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        dialog.findViewById(R.id.btConsent).performClick();

        Intent next = awaitStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new PreferenceUtils(activity).getBooleanPreference("isFirstLogin", true));
        // The shipped config turns the splash ad on; the stand-in fails each time.
        assertEquals(4, (int) ReflectionHelpers.getField(activity, "failCount"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectFinishesWithoutStoringFlag() throws Exception {
        WelcomeActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btReject).performClick();
        // Waits and idles so any posted work can run, then checks that rejection started nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(new PreferenceUtils(activity).getBooleanPreference("isFirstLogin", true));
    }

    @Test
    public void laterLaunchSkipsDialog() throws Exception {
        // Storing the flag before launch takes the returning-user path. Robolectric resets its
        // shadows between tests, so a null here means no dialog was created in this test.
        new PreferenceUtils(org.robolectric.RuntimeEnvironment.getApplication()).setBooleanPreference("isFirstLogin", false);
        WelcomeActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void dialogLinksOpenAgreementAndPolicy() {
        WelcomeActivity activity = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop treats links[0] as the agreement and links[1] as the policy, the order in which
        // appendLink added them.
        int[] types = {UserAgreementActivity.USER_AGREEMENT, UserAgreementActivity.PROTOCOL};
        for (int i = 0; i < types.length; i++) {
            links[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(intent);
            assertEquals(UserAgreementActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("type", 0));
        }
    }
}
