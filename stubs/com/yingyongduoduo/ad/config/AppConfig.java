/*
 * Stand-in for the remote configuration of the maker's ad library (com.yingyongduoduo.ad), which
 * no registry serves. Init reads the configuration that ships in assets/appconfig.json.
 */
package com.yingyongduoduo.ad.config;

import android.content.Context;

import com.yingyongduoduo.ad.bean.PublicConfigBean;
import com.yingyongduoduo.ad.bean.ZiXunItemBean;
import com.yingyongduoduo.ad.bean.ZiXunListItemBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class AppConfig {
    public static PublicConfigBean publicConfigBean;
    public static List<ZiXunItemBean> ziXunBeans = new ArrayList<>();

    public static void Init(Context context) {
        try (InputStream in = context.getAssets().open("appconfig.json")) {
            JSONObject json = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            PublicConfigBean config = new PublicConfigBean();
            config.kp = json.optBoolean("kp");
            config.fenxiang = json.optBoolean("fenxiang");
            config.fenxiangInfo = json.optString("fenxiangInfo", null);
            List<ZiXunItemBean> tabs = new ArrayList<>();
            JSONArray zixun = json.optJSONArray("zixun");
            for (int i = 0; zixun != null && i < zixun.length(); i++) {
                JSONObject tab = zixun.getJSONObject(i);
                ArrayList<ZiXunListItemBean> pages = new ArrayList<>();
                JSONArray list = tab.getJSONArray("list");
                for (int j = 0; j < list.length(); j++) {
                    pages.add(new ZiXunListItemBean(list.getJSONObject(j).getString("name"), list.getJSONObject(j).getString("url")));
                }
                tabs.add(new ZiXunItemBean(tab.getString("tabName"), tab.optString("icon"), tab.optString("selIcon"), pages));
            }
            publicConfigBean = config;
            ziXunBeans = tabs;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isShowKP() {
        return publicConfigBean != null && publicConfigBean.kp;
    }

    public static boolean isFengxiang() {
        return publicConfigBean != null && publicConfigBean.fenxiang;
    }
}
