/*
 * Stand-in for the AgentWeb library, which no registry serves: puts a WebView with JavaScript on
 * into the given parent, hands its page events to the given client, shows the error layout in
 * place of the page when the main frame fails to load, and steps back through the history.
 */
package com.just.agentweb;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private Fragment fragment;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private int errorLayout;
    private View errorView;
    private WebViewClient client;
    private WebView webView;

    public static AgentWeb with(Fragment fragment) {
        AgentWeb agentWeb = new AgentWeb();
        agentWeb.fragment = fragment;
        return agentWeb;
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.layoutParams = layoutParams;
        return this;
    }

    /**
     * Shows no indicator of its own: the page's progress is the caller's to show.
     */
    public AgentWeb useDefaultIndicator(int color, int height) {
        return this;
    }

    /**
     * The clickId is ignored here, whereas in AgentWeb the view with that id reloads the page when
     * it is clicked.
     */
    public AgentWeb setMainFrameErrorView(int layout, int clickId) {
        this.errorLayout = layout;
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient client) {
        this.client = client;
        return this;
    }

    public AgentWeb createAgentWeb() {
        webView = new WebView(fragment.requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client != null && client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showError(false);
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    showError(true);
                }
                if (client != null) {
                    client.onReceivedError(view, request, error);
                }
            }
        });
        parent.addView(webView, layoutParams);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    private void showError(boolean show) {
        if (show && errorView == null && errorLayout != 0) {
            errorView = LayoutInflater.from(parent.getContext()).inflate(errorLayout, parent, false);
            parent.addView(errorView, layoutParams);
        }
        if (errorView != null) {
            errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
