/*
 * Stand-in for the maker's ad library (com.yingyongduoduo.ad), which no registry serves. It serves
 * no ads: every splash ad request fails and the banner stays empty.
 */
package com.yingyongduoduo.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yingyongduoduo.ad.interfaceimpl.KPAdListener;

public class ADControl {

    public void ShowKp(Activity activity, RelativeLayout adsParent, View skipView, KPAdListener listener) {
        listener.onAdFailed("no ad");
    }

    public void addBannerAd(LinearLayout adsParent, Activity activity) {
    }

    public void destroyView() {
    }
}
