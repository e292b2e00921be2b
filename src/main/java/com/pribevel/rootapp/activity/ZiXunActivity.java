/*
 * Hosts a tabbed news section with one bottom tab for each entry in AppConfig.ziXunBeans; each tab
 * shows its own ZiXunFragment in a shared container. setCurrentClick is the single path for
 * selection. It gives the chosen tab its selected icon and orange text, restores the previous
 * tab's look, shows the tab's fragment and sets the title, then records the index in currentClick.
 * Fragments are created on first selection and cached by tab index, so later selections only hide
 * and show them. Back first steps back inside the current page's web view and otherwise asks
 * before leaving.
 */
package com.pribevel.rootapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.fragment.ZiXunFragment;
import com.pribevel.rootapp.fragment.ZiXunItemFragment;
import com.yingyongduoduo.ad.bean.ZiXunItemBean;
import com.yingyongduoduo.ad.bean.ZiXunListItemBean;
import com.yingyongduoduo.ad.config.AppConfig;

import java.util.List;

public class ZiXunActivity extends BaseActivity implements View.OnClickListener {
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private LinearLayout bottomLayout;
    /**
     * Fragment cache keyed by tab index, filled lazily by setTabSelection.
     */
    private SparseArray<ZiXunFragment> fragments;
    /**
     * Starts at 0, so the first onResume selects the first tab.
     */
    private int currentClick;
    /**
     * Icons are picked by tab index modulo the array length. A sixth tab (index 5) wraps to 5 % 5
     * = 0 and reuses foot_icon1.
     */
    private int[] selectDrawable = new int[]{R.mipmap.foot_icon1, R.mipmap.foot_icon2, R.mipmap.foot_icon3,
            R.mipmap.foot_icon4, R.mipmap.foot_icon5};
    private int[] normalDrawable = new int[]{R.mipmap.foot_icon1n, R.mipmap.foot_icon2n, R.mipmap.foot_icon3n
            , R.mipmap.foot_icon4n, R.mipmap.foot_icon5n};
    private ZiXunFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Removes this key from the restored bundle before setup. The tab fragments come from
            // the fragments cache, which is empty in a new instance and is refilled on selection.
            savedInstanceState.remove("android.support.v4.app.Fragment");
        }
        showBack();
        setTitle("ROOT");
        initView();
    }

    protected void initView() {
        bottomLayout = findViewById(R.id.bottom_layout);
        fragmentManager = getSupportFragmentManager();
        initBottom();
    }

    private void initBottom() {
        int size = AppConfig.ziXunBeans.size();
        // Tabs are added in list order, so each child index in bottomLayout equals the bean index;
        // setCurrentClick relies on this.
        for (int index = 0; index < size; index++) {
            View view = View.inflate(this, R.layout.tab_item, null);
            ZiXunItemBean ziXunItemBean = AppConfig.ziXunBeans.get(index);
            String name = ziXunItemBean.getTabName();
            // Zero width with weight 1 gives each tab an equal share of the bar.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0
                    , LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            SimpleDraweeView image = view.findViewById(R.id.itemImage);
            // An empty icon URL falls back to the bundled normal drawable.
            if (TextUtils.isEmpty(ziXunItemBean.getIcon())) {
                image.setImageResource(normalDrawable[index % normalDrawable.length]);
            } else {
                image.setImageURI(ziXunItemBean.getIcon());
            }
            TextView text = view.findViewById(R.id.itemText);
            text.setText(name);
            bottomLayout.addView(view, params);
            // The index is stored as the tag and read back as an Integer in the click listener.
            view.setTag(index);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer) v.getTag();
                    setCurrentClick(position);
                }
            });
        }
    }

    private void setCurrentClick(Integer position) {
        // There is nothing to select when the list is missing or empty.
        if (AppConfig.ziXunBeans == null || AppConfig.ziXunBeans.size() == 0) {
            return;
        }
        SimpleDraweeView image = bottomLayout.getChildAt(position).findViewById(R.id.itemImage);
        ZiXunItemBean ziXunItemBean = AppConfig.ziXunBeans.get(position);
        if (TextUtils.isEmpty(ziXunItemBean.getSelIcon())) {
            image.setImageResource(selectDrawable[position % selectDrawable.length]);
        } else {
            image.setImageURI(ziXunItemBean.getSelIcon());
        }
        TextView text = bottomLayout.getChildAt(position).findViewById(R.id.itemText);
        if (text != null) {
            text.setTextColor(Color.parseColor("#ff7e00"));
        }

        // The old tab is restored only when a different, in-range tab was selected before.
        // Reselecting the same tab, as onResume does, keeps its highlight.
        if (position != currentClick && currentClick >= 0 && currentClick < AppConfig.ziXunBeans.size()) {
            ZiXunItemBean ziXunItemBeanOld = AppConfig.ziXunBeans.get(currentClick);
            SimpleDraweeView imageOld = bottomLayout.getChildAt(currentClick).findViewById(R.id.itemImage);
            if (imageOld != null) {
                if (TextUtils.isEmpty(ziXunItemBeanOld.getIcon())) {
                    imageOld.setImageResource(normalDrawable[currentClick % normalDrawable.length]);
                } else {
                    imageOld.setImageURI(ziXunItemBeanOld.getIcon());
                }
            }
            TextView textOld = bottomLayout.getChildAt(currentClick).findViewById(R.id.itemText);
            if (textOld != null) {
                textOld.setTextColor(Color.parseColor("#a5a5a5"));
            }
        }
        // The bean's list is used only when the fragment for this index is first created.
        setTabSelection(position, ziXunItemBean.getList());
        setTitle(ziXunItemBean.getTabName());
        // Updated last because the restore step above needs the previous index.
        currentClick = position;
    }

    /**
     * 显示选项卡对应的Fragment，不存在时创建并添加，其余的隐藏。
     */
    private void setTabSelection(int index, List<ZiXunListItemBean> data) {
        // 开启一个Fragment事务
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragments == null) {
            fragments = new SparseArray<ZiXunFragment>();
        }
        // Hiding every cached fragment first leaves only the chosen one visible.
        hideFragments(fragmentTransaction);
        ZiXunFragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = ZiXunFragment.getInstance(data);
            fragments.put(index, fragment);
            fragmentTransaction.add(R.id.fragment_container, fragment);
        } else {
            fragmentTransaction.show(fragment);
        }
        currentFragment = fragment;
        // Commits even after the state has been saved, so this change can be lost if the activity
        // is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction ft) {
        // Walks the keys with keyAt because SparseArray indexes are positions, not tab numbers.
        for (int index = 0; index < fragments.size(); index++) {
            int keyAt = fragments.keyAt(index);
            ZiXunFragment fragment = fragments.get(keyAt);
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.ziXunBeans == null || AppConfig.ziXunBeans.size() == 0) {
            return;
        }
        // Re-applies the current selection on every resume; on first start this creates and shows
        // the fragment for tab 0.
        setCurrentClick(currentClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // The adapter's item at the fragment's current position is cast to ZiXunItemFragment,
            // and its web history is used before the exit dialog.
            ZiXunItemFragment currentWebFragment = (ZiXunItemFragment) currentFragment.getAdapter().getItem(currentFragment.getmPosition());
            if (currentWebFragment != null && currentWebFragment.canGoBack()) {
                currentWebFragment.goBack();
            } else {
                showBackDialog(this);
            }
        } else {
            showBackDialog(this);
        }
    }

    /**
     * Confirm finishes the activity; cancel only closes the dialog.
     */
    private void showBackDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("确定退出资讯？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_zixun;
    }

}
