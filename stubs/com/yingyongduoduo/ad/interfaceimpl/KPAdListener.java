/*
 * Part of the stand-in for the maker's ad library (see ADControl): what a splash ad reports.
 */
package com.yingyongduoduo.ad.interfaceimpl;

public interface KPAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdTick(long millisUntilFinished);
}
