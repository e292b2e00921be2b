/*
 * Splash screen that shows the app name, icon and version. On first launch it asks for privacy
 * consent before setup; otherwise it goes straight to setup. Setup in initAD runs the analytics
 * and AppConfig initialisation on a worker thread, then on the UI thread either shows the splash
 * ad or moves on to MainActivity. The ad listener retries a failed ad a few times and moves on
 * when the ad is dismissed or keeps failing. The "isFirstLogin" preference is shared with
 * UserAgreementActivity, which also clears it.
 */
package com.pribevel.rootapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.dashang.dialog.PrivacyDialog;
import com.pribevel.rootapp.util.PreferenceUtils;
import com.pribevel.rootapp.util.PublicUtil;
import com.yingyongduoduo.ad.ADControl;
import com.yingyongduoduo.ad.config.AppConfig;
import com.yingyongduoduo.ad.interfaceimpl.KPAdListener;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WelcomeActivity extends AppCompatActivity {
    private ADControl adControl;
    private RelativeLayout adLayout;
    private TextView txtversiton;
    private int failCount;
    private String SKIP_TEXT = "点击跳过 %d";
    /**
     * Only dismissal and repeated failure lead onward; present, click and tick events are ignored.
     */
    private KPAdListener listener = new KPAdListener() {
        @Override
        public void onAdPresent() {
        }

        @Override
        public void onAdDismissed() {
            jump();
        }

        @Override
        public void onAdFailed(String s) {
            // failCount is never reset. Failures one to three each retry; the fourth makes
            // failCount 4 > 3 and jumps, so the ad gets its first try plus three retries.
            failCount++;
            if (failCount > 3) {
                jump();
            } else {
                // 重试开屏广告
                if (adControl != null && !isFinishing() && !isDestroyed()) {
                    adControl.ShowKp(WelcomeActivity.this, adLayout, null, listener);
                }
            }
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdTick(long millisUntilFinished) {
        }
    };
    /**
     * Pool of 3 core and at most 5 threads with a 128-slot queue. initAD is its only user, and
     * onDestroy shuts it down.
     */
    private ThreadPoolExecutor executorService = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
    private PreferenceUtils preferenceUtils;
    private boolean isFirstLogin = true;
    /**
     * Blocks a second initAD while a setup task is pending.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.welcome);
        adControl = new ADControl();
        preferenceUtils = new PreferenceUtils(this);
        // Defaults to true, so a fresh install sees the privacy dialog.
        isFirstLogin = preferenceUtils.getBooleanPreference("isFirstLogin", true);
        initView();
        if (isFirstLogin) {
            // Consent stores the flag and starts setup; rejecting closes the splash with nothing
            // initialised.
            new PrivacyDialog(this).setOnItemClickListener(new PrivacyDialog.OnItemClickListener() {
                @Override
                public void onConsent() {
                    preferenceUtils.setBooleanPreference("isFirstLogin", false);
                    initAD();
                }

                @Override
                public void onReject() {
                    finish();
                }
            }).show();
        } else {
            initAD();
        }
    }

    /**
     * Left empty so that back does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }

    private void initView() {
        adLayout = findViewById(R.id.ad_layout);
        txtversiton = findViewById(R.id.txtversiton);

        TextView txtAppName = findViewById(R.id.txtappname);
        txtAppName.setText(PublicUtil.getAppName());
        ImageView imageView = findViewById(R.id.welcome_image_view);
        int iconId = PublicUtil.getIconDrawable(this);
        // A zero id leaves the image from the layout in place.
        if (iconId != 0) {
            imageView.setImageResource(iconId);
        }
        // getPackageInfo throws if the package is not found. The error is only logged, and the
        // version text stays as the layout set it.
        try {
            txtversiton.setText("版本:" + getVersionName(this, getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAD() {
        if (loading.get()) {
            return;
        }
        loading.set(true);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //初始化友盟
                UMConfigure.init(WelcomeActivity.this
                        , PublicUtil.metadata("UMENG_APPKEY")
                        , PublicUtil.metadata("UMENG_CHANNEL")
                        , UMConfigure.DEVICE_TYPE_PHONE, null);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                // AppConfig.Init runs before the UI step below because that step reads
                // AppConfig.isShowKP.
                AppConfig.Init(WelcomeActivity.this);
                // Ad display and navigation touch views, so they are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isShowKP()) {
                            adControl.ShowKp(WelcomeActivity.this, adLayout, null, listener);
                        } else {
                            jump();
                        }
                    }
                });
                // Cleared once the UI step is posted, not after it has run.
                loading.set(false);
            }
        });
    }

    private String getVersionName(Context context, String pkName) throws Exception {
        return context.getPackageManager()
                .getPackageInfo(pkName, 0).versionName;
    }

    /**
     * Finishing the splash keeps it off the back stack.
     */
    private void jump() {
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adControl != null) {
            adControl.destroyView();
        }
        // Accepts no new tasks, but a setup task already running may finish.
        executorService.shutdown();
    }
}
