/*
 * Exercises MainActivity against a real RootService. The service is created directly, its binder
 * is registered as the result of bindService, and the activity is then set up so its connection
 * receives that same binder. The service works on its own threads, so the helpers poll in short
 * sleeps and idle the main looper each time to run the callbacks the activity posted. After each
 * test, payment is reset and the run stopped so nothing carries over into the next test.
 */
package com.pribevel.rootapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;

import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.billing.Billing;
import com.pribevel.rootapp.service.RootService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private IRootService service;
    private MainActivity activity;

    @Before
    public void bindRealService() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootService.class);
        // Calling onBind by hand gives the test the same service instance that the activity will
        // use.
        IBinder binder = Robolectric.buildService(RootService.class, intent).create().get().onBind(intent);
        service = IRootService.Stub.asInterface(binder);
        // Makes the activity's bindService deliver this binder for RootService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RootService.class), binder);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopRun() throws Exception {
        Billing.setPaid(false);
        service.stopRoot();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString();
    }

    /** Starts a run and collects the messages shown until the payment dialog asks. */
    private List<String> startUntilPayDialog() throws InterruptedException {
        // Clears the last alert and the message view so only this run's dialog and texts are
        // counted.
        ShadowAlertDialog.reset();
        ((TextView) activity.findViewById(R.id.tvMessage)).setText("");
        activity.findViewById(R.id.btStart).performClick();
        List<String> shown = new ArrayList<>();
        // Polls up to 300 times at 50 ms, about 15 seconds, until the latest alert is showing.
        // Each new message is recorded once, so a text repeated across polls is not added twice.
        for (int i = 0; i < 300 && (ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (!message().isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(message()))) {
                shown.add(message());
            }
        }
        return shown;
    }

    /**
     * Billing is marked as paid before the positive button is pressed, so the dialog's pay path
     * reports success to the service.
     */
    private void startPaidRun() throws InterruptedException {
        startUntilPayDialog();
        Billing.setPaid(true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Makes at most seconds times 20 polls of 50 ms (3 seconds gives 60), then asserts, so a
     * timeout fails showing the actual text.
     */
    private void waitFor(String text, TextView view, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void startShowsInitMessagesThenWaitsForPayment() throws Exception {
        // The six init messages arrive in this order before the payment dialog shows.
        assertEquals(Arrays.asList("正在检测设备...", "正在检测系统...", "正在检测内存...", "正在cpu初始化...",
                "正在内存初始化...", "初始化完成！"), startUntilPayDialog());
        AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("root需要付费才能继续", shadowOf(pay).getMessage().toString());
        // While payment is still unanswered, 1.5 seconds later neither the message nor the
        // progress has moved on.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("初始化完成！", message());
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tvProcess)).getText().toString());
    }

    @Test
    public void paidRunGoesOn() throws Exception {
        startPaidRun();
        waitFor("正在root中", (TextView) activity.findViewById(R.id.tvMessage), 3);
        TextView process = activity.findViewById(R.id.tvProcess);
        // Blanking the label means waitFor passes only once the service reports 0% again after
        // payment.
        process.setText("");
        waitFor("0%", process, 4);
        assertTrue(service.isRootRunning());
    }

    @Test
    public void unpaidOrCancelStopsRunAndStartRunsAgain() throws Exception {
        startUntilPayDialog();
        // Billing is still unpaid here, so the positive button takes the unpaid path: a toast and
        // a stop.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未付费，root已停止", ShadowToast.getTextOfLatestToast());
        assertFalse(service.isRootRunning());

        // A new start after the stop goes through the same six init messages before asking for
        // payment again.
        assertEquals(6, startUntilPayDialog().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isRootRunning());
    }

    @Test
    public void newsPromptAtFivePercentOpensZiXun() throws Exception {
        startPaidRun();
        // The news prompt appears once progress reaches 5%; 30 seconds allows for the run's pace.
        waitFor("5%", (TextView) activity.findViewById(R.id.tvProcess), 30);
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(news.isShowing());
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ZiXunActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedRunIsNoLongerRunning() throws Exception {
        startPaidRun();
        // Interrupting the run's thread cuts each sleep short (the run prints and goes on), so
        // its 160 steps end in seconds.
        PrintStream err = System.err;
        // System.err is silenced during the interrupts and restored in finally, even when the loop
        // throws.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            // Up to 4000 passes of 5 ms each, stopping once the success message shows; every pass
            // interrupts each thread whose stack mentions RootService$RootTask.
            for (int i = 0; i < 4000 && !"root成功".equals(message()); i++) {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (Arrays.toString(thread.getStackTrace()).contains("RootService$RootTask")) {
                        thread.interrupt();
                    }
                }
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setErr(err);
        }
        assertEquals("root成功", message());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tvProcess)).getText().toString());
        assertFalse(service.isRootRunning());
    }
}
