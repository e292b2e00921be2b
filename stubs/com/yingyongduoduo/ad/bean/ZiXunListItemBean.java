/*
 * Part of the stand-in for the maker's ad and config library (see AppConfig): one news page.
 */
package com.yingyongduoduo.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ZiXunListItemBean implements Parcelable {
    private String name;
    private String url;

    public ZiXunListItemBean() {
    }

    public ZiXunListItemBean(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }

    public static final Creator<ZiXunListItemBean> CREATOR = new Creator<ZiXunListItemBean>() {
        @Override
        public ZiXunListItemBean createFromParcel(Parcel in) {
            return new ZiXunListItemBean(in.readString(), in.readString());
        }

        @Override
        public ZiXunListItemBean[] newArray(int size) {
            return new ZiXunListItemBean[size];
        }
    };
}
