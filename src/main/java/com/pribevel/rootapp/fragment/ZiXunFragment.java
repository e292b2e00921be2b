package com.pribevel.rootapp.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribevel.rootapp.R;
import com.yingyongduoduo.ad.bean.ZiXunListItemBean;

import java.util.ArrayList;
import java.util.List;

public class ZiXunFragment extends BaseFragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager pager;
    private LinearLayout adLayout;//自定义广告布局


    List<ZiXunListItemBean> listItemBeans;

    private ZiXunPageAdapter adapter;
    private List<Fragment> fragments;
    private int mPosition;

    public static ZiXunFragment getInstance(List<ZiXunListItemBean> list) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        ZiXunFragment fragment = new ZiXunFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public ZiXunPageAdapter getAdapter() {
        return adapter;
    }

    public int getmPosition() {
        return mPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listItemBeans = getArguments().getParcelableArrayList("list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_zixun, container, false);
            pager = rootView.findViewById(R.id.pager);
            tabLayout = rootView.findViewById(R.id.tabLayout);
            adLayout = rootView.findViewById(R.id.baiduad);
            initAdapter();
        }

        return rootView;
    }

    private void initAdapter() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (listItemBeans != null) {
            for (int i = 0; i < listItemBeans.size(); i++) {
                fragments.add(ZiXunItemFragment.getInstance(listItemBeans.get(i)));
            }
        }
        adapter = new ZiXunPageAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(pager);
    }


    @Override
    public void onResume() {
        super.onResume();
        adControl.addBannerAd(adLayout,getActivity());
    }

    public class ZiXunPageAdapter extends FragmentPagerAdapter {

        public ZiXunPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listItemBeans.get(position).getName();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public boolean isUserADControl() {
        return true;
    }


}
