package com.pribevel.rootapp.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.IRootServiceCallback;
import com.pribevel.rootapp.util.PreferenceUtils;

public class RootService extends Service {
    private static final int EXEC_TIME = 160;
    private static final String[] step2 = {"正在root中", "root有风险，机器可能会变砖头"};
    private static final String[] step2Tip = {"用时较长, 请耐心等待", "如长时间停留，可能root失败了"};
    private static final String[] step3 = {"root成功"};
    private static final String[] step1 = {"正在检测设备...", "正在检测系统...", "正在检测内存...", "正在cpu初始化...", "正在内存初始化...", "初始化完成！"};
    private RootTask rootTask;
    private Handler uiHandler;
    PreferenceUtils preferenceUtils;

    private boolean mIsPay;

    private RemoteCallbackList<IRootServiceCallback> remoteCallbackList = new RemoteCallbackList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uiHandler = new Handler(Looper.getMainLooper());

        preferenceUtils = new PreferenceUtils(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootTask != null) {
            rootTask.cancel(true);
        }
        remoteCallbackList.kill();
    }

    private IRootService.Stub stub = new IRootService.Stub() {
        @Override
        public void registerCallback(IRootServiceCallback callback) throws RemoteException {
            remoteCallbackList.register(callback);
        }

        @Override
        public void unregisterCallback(IRootServiceCallback callback) throws RemoteException {
            remoteCallbackList.unregister(callback);
        }

        @Override
        public void startRoot() throws RemoteException {
            serviceStartRoot();
        }

        @Override
        public void stopRoot() throws RemoteException {
            serviceStopRoot();
        }

        @Override
        public void restartRoot() throws RemoteException {
            serviceRestartRoot();
        }

        @Override
        public void rootPay(boolean isSuccess) throws RemoteException {
            serviceRootPay(isSuccess);
        }

        @Override
        public boolean isRootRunning() throws RemoteException {
            return isServiceRootRunning();
        }
    };

    private boolean isServiceRootRunning() {
        return rootTask != null && !rootTask.isCancelled();
    }

    private void serviceRestartRoot() {
        serviceStopRoot();
        serviceStartRoot();
    }

    private void serviceStopRoot() {
        uiHandler.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void run() {
                if (rootTask != null) {
                    rootTask.cancel(true);
                    rootTask = null;
                }
            }
        });
    }

    private void serviceRootPay(boolean isSuccess) {
        mIsPay = isSuccess;
    }


    private void serviceStartRoot() {
        uiHandler.post(new Runnable() {
            public void run() {
                if (rootTask == null) {
                    rootTask = new RootTask();
                    rootTask.execute();
                }
            }
        });
    }

    private synchronized void rootMessage(String msg) {
        int len = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).rootMessage(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

    //展示资讯列表
    private synchronized void rootShowZixunDialog() {
        int len = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).rootShowZixunDialog();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

    private synchronized void rootInitMessage(String msg, int len) {
        int l = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < l; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).rootInitMessage(msg, len);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

    private synchronized void rootProcess(int process) {
        int len = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).rootProcess(process);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

    private synchronized void rootPay() {
        int len = remoteCallbackList.beginBroadcast();
        for (int i = 0; i < len; i++) {
            try {
                if (remoteCallbackList.getBroadcastItem(i) != null) {
                    remoteCallbackList.getBroadcastItem(i).rootPay();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        remoteCallbackList.finishBroadcast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private class RootTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("root", "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.i("root", "doInBackground");
            int totalTime = 0;
            int indexTip = 0;
            int lastProcess = -1;

            while (totalTime < EXEC_TIME && !isCancelled()) {
                if (indexTip < step1.length) {
                    rootInitMessage(step1[indexTip % step1.length], step1.length);
                    if (indexTip == step1.length - 1) {
                        if (!mIsPay) {
                            rootPay();
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    indexTip++;
                } else {
                    if (!mIsPay) {
                        continue;
                    }
                    if ((totalTime % 10) == 6 || (totalTime % 10) == 7 || (totalTime % 10) == 8 || (totalTime % 10) == 9) {
                        rootMessage(step2Tip[totalTime % step2Tip.length]);
                    } else {
                        rootMessage(step2[totalTime % step2.length]);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    int process = 99;
                    totalTime++;
                    if (totalTime <= 20) {
                        process = totalTime / 2;
                    } else {
                        long time = (long) (totalTime / 1.5);
                        try {
                            Thread.sleep(time * 40);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (time <= 99) {
                            process = (int) time;
                        }
                    }
                    //展示资讯列表
                    if (process != lastProcess && (process == 5 || process == 49 || process == 63 || process == 86)) {
                        rootShowZixunDialog();
                    }
                    lastProcess = process;
                    publishProgress(process);

                }
            }
            if (!isCancelled()) {
                publishProgress(100);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.i("root", "onPostExecute");
            rootTask = null;
            if (!isCancelled()) {
                rootMessage(step3[0]);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.i("root", "onProgressUpdate");
            if (isCancelled() || values == null || values.length == 0) {
                return;
            }
            rootProcess(values[0]);
        }
    }
}
