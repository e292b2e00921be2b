/*
 * Drives a root run that lives in RootService, reached through a bound IRootService interface. The
 * activity binds during setup and registers its callback once connected. The start button then
 * begins a run, or restarts one that is already running. The service reports messages, progress, a
 * need for payment and a prompt to read news through the callback, and each of these is shown on
 * the UI thread. The payment dialog sends the billing result to the service and stops the run when
 * payment fails or is cancelled. On destroy the callback is unregistered before the service is
 * unbound.
 */
package com.pribevel.rootapp.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.IRootServiceCallback;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.billing.Billing;
import com.pribevel.rootapp.service.RootService;

/**
 * The root tool's main screen: starts a run in RootService and shows its messages and progress.
 */
public class MainActivity extends BaseActivity {
    private TextView tvMessage;
    private TextView tvProcess;
    private ProgressBar pbRoot;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the start button
     * ignores clicks while it is null.
     */
    private IRootService rootService;
    /**
     * Both dialogs are built on first use and reused, so every later request shows the same
     * instance.
     */
    private AlertDialog payDialog;
    private AlertDialog zixunDialog;

    // The service calls back on its own thread, so each callback moves to the UI thread.
    private IRootServiceCallback callback = new IRootServiceCallback.Stub() {
        @Override
        public void rootMessage(final String msg) {
            showMessage(msg);
        }

        @Override
        public void rootShowZixunDialog() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showZixunDialog();
                }
            });
        }

        // Init messages end up in the same message view as plain ones; the length argument is not
        // used.
        @Override
        public void rootInitMessage(String msg, int len) {
            showMessage(msg);
        }

        @Override
        public void rootProcess(final int process) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pbRoot.setProgress(process);
                    tvProcess.setText(process + "%");
                }
            });
        }

        // The service calls this when it needs payment before it can go on; the answer comes back
        // through rootPay from the dialog's buttons.
        @Override
        public void rootPay() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPayDialog();
                }
            });
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder into the IRootService proxy and registers the callback at
            // once, so the service has somewhere to report the run.
            rootService = IRootService.Stub.asInterface(service);
            try {
                rootService.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Dropping the reference makes start clicks do nothing until the service connects
            // again.
            rootService = null;
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void baseInitView() {
        // Runs from BaseActivity.onCreate after the layout is set, so these lookups find the views
        // of activity_main.
        tvMessage = findViewById(R.id.tvMessage);
        tvProcess = findViewById(R.id.tvProcess);
        pbRoot = findViewById(R.id.pbRoot);
        findViewById(R.id.btStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rootService == null) {
                    return;
                }
                try {
                    // A start during a run begins it again.
                    if (rootService.isRootRunning()) {
                        rootService.restartRoot();
                    } else {
                        rootService.startRoot();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later, so
        // rootService is still null when this method returns.
        bindService(new Intent(this, RootService.class), connection, BIND_AUTO_CREATE);
    }

    /**
     * The callback calls this off the main thread, so the text is set through runOnUiThread.
     */
    private void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvMessage.setText(msg);
            }
        });
    }

    /**
     * The dialog is not cancelable, so the user has to press one of its two buttons. Paying
     * reports the result to the service, and a failed payment also stops the run. Cancel stops the
     * run without reporting anything.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("root需要付费才能继续")
                    .setCancelable(false)
                    .setPositiveButton("去付费", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The boolean from Billing.pay goes to the service unchanged through
                            // rootPay.
                            boolean paid = Billing.pay(MainActivity.this);
                            try {
                                rootService.rootPay(paid);
                                // The service first learns the result and is then stopped on
                                // failure; the tests check both the toast text and that no run
                                // remains.
                                if (!paid) {
                                    Toast.makeText(MainActivity.this, "未付费，root已停止", Toast.LENGTH_SHORT).show();
                                    rootService.stopRoot();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                rootService.stopRoot();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        }
        payDialog.show();
    }

    /**
     * Cancel only closes this dialog and the run carries on; the positive button opens
     * ZiXunActivity on top of this screen.
     */
    private void showZixunDialog() {
        if (zixunDialog == null) {
            zixunDialog = new AlertDialog.Builder(this).setTitle("资讯")
                    .setMessage("root需要一些时间，先看看资讯吧")
                    .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(MainActivity.this, ZiXunActivity.class));
                        }
                    }).setNegativeButton("取消", null).create();
        }
        zixunDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before unbinding so the service stops calling back into this activity; the
        // unbind matches the bind made in baseInitView.
        if (rootService != null) {
            try {
                rootService.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(connection);
    }
}
