/*
 * Part of the stand-in for the maker's ad and config library (see AppConfig): one news tab.
 */
package com.yingyongduoduo.ad.bean;

import java.util.ArrayList;

public class ZiXunItemBean {
    private String tabName;
    private String icon;
    private String selIcon;
    private ArrayList<ZiXunListItemBean> list;

    public ZiXunItemBean(String tabName, String icon, String selIcon, ArrayList<ZiXunListItemBean> list) {
        this.tabName = tabName;
        this.icon = icon;
        this.selIcon = selIcon;
        this.list = list;
    }

    public String getTabName() {
        return tabName;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelIcon() {
        return selIcon;
    }

    public ArrayList<ZiXunListItemBean> getList() {
        return list;
    }
}
