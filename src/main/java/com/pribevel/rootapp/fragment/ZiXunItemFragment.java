package com.pribevel.rootapp.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.pribevel.rootapp.R;
import com.yingyongduoduo.ad.bean.ZiXunListItemBean;
import com.yingyongduoduo.ad.config.AppConfig;

public class ZiXunItemFragment extends LazyBaseFragment {
    Context context;
    private LinearLayout webLayout;
    private ZiXunListItemBean ziXunListItemBean = new ZiXunListItemBean();
    private AgentWeb mAgentWeb;

    public static ZiXunItemFragment getInstance(ZiXunListItemBean ziXunListItemBean) {
        Bundle args = new Bundle();
        args.putParcelable("zixunBean", ziXunListItemBean);
        ZiXunItemFragment fragment = new ZiXunItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null) {
            ziXunListItemBean = getArguments().getParcelable("zixunBean");
        }
    }

    @Override
    public void initView(View mRootView) {
        webLayout = mRootView.findViewById(R.id.webLayout);
        //分享
        mRootView.findViewById(R.id.btn_fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAgentWeb != null) {
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.addCategory(Intent.CATEGORY_DEFAULT);
                    share_intent.setType("text/plain");
                    if (AppConfig.publicConfigBean != null && AppConfig.publicConfigBean.fenxiangInfo != null && AppConfig.isFengxiang()) {
                        share_intent.putExtra(Intent.EXTRA_TEXT, AppConfig.publicConfigBean.fenxiangInfo + "\r\n" + "在这里我们发现一款好棒的节目:【" + mAgentWeb.getWebCreator().getWebView().getUrl() + "】推荐给您");
                    } else {
                        share_intent.putExtra(Intent.EXTRA_TEXT, "推荐给您一个有趣的网页:" + mAgentWeb.getWebCreator().getWebView().getUrl());
                    }
                    startActivity(share_intent);
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.cpuwebfrag;
    }

    @Override
    protected void lazyLoad() {
        getData();
    }

    private void getData() {
        if (ziXunListItemBean != null && !TextUtils.isEmpty(ziXunListItemBean.getUrl())) {
            initAgentWeb(ziXunListItemBean.getUrl());
        }
    }

    private void initAgentWeb(String url) {
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = null;
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
                url = request.getUrl().toString();
            }
            if (url == null) {
                return false;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            } else {
                //非http链接不在WebView中加载
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            //开始加载
            showProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //加载完成
            hideProgress();
        }
    };

    //是否可以返回上一页
    public Boolean canGoBack() {
        if (mAgentWeb != null) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                return true;
            }
        }
        return false;
    }

    //返回键处理
    public void goBack() {
        if (mAgentWeb != null) {
            if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                mAgentWeb.back();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().getWebView().destroy();
        }
    }
}
