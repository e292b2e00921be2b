/*
 * Part of the stand-in for the maker's ad and config library (see AppConfig): the app-wide switches.
 */
package com.yingyongduoduo.ad.bean;

public class PublicConfigBean {
    public boolean kp;
    public boolean fenxiang;
    public String fenxiangInfo;
}
