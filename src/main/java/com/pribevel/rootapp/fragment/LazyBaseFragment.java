/*
 * Wraps the subclass layout in a FrameLayout with a hidden, centered ProgressBar on top; this root
 * is built once and reused when the view is created again. lazyLoad runs once per fragment
 * instance, on whichever of onViewCreated or setUserVisibleHint first finds the view built and the
 * user-visible hint true. showProgress and hideProgress toggle that bar, and they do nothing
 * before the view exists.
 */
package com.pribevel.rootapp.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Inflates its layout once and loads its data only when the page is first shown to the user, not
 * when a pager merely keeps it ready.
 */
public abstract class LazyBaseFragment extends BaseFragment {
    private FrameLayout mRootView;
    private ProgressBar progressBar;
    /**
     * Set before lazyLoad runs, so a reentrant call or a later visible hint never loads a second
     * time.
     */
    private boolean loaded;

    public abstract int getLayout();

    public abstract void initView(View mRootView);

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root may still be attached to the old container; it has to be detached first,
        // because Android throws when a view that already has a parent is added again.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
            return mRootView;
        }
        mRootView = new FrameLayout(inflater.getContext());
        // Inflated with the frame as the parent for layout params but not attached, then added
        // explicitly; the progress bar is added after it, so it draws on top.
        mRootView.addView(inflater.inflate(getLayout(), mRootView, false));
        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setVisibility(View.GONE);
        mRootView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWhenShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadWhenShown();
    }

    private void loadWhenShown() {
        // setUserVisibleHint can arrive before the view exists, and the null check then defers the
        // load to onViewCreated.
        if (!loaded && mRootView != null && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
