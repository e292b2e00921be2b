/*
 * Base fragment that creates an ADControl in onCreate only when a subclass's isUserADControl
 * returns true. In onDestroy it calls destroyView on that control and drops the reference, so
 * later null checks see it gone.
 */
package com.pribevel.rootapp.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yingyongduoduo.ad.ADControl;

public class BaseFragment extends Fragment {
    protected ADControl adControl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isUserADControl()) {
            adControl = new ADControl();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adControl != null) {
            adControl.destroyView();
            adControl = null;
        }
    }

    /**
     * Fragments that show ads override this to get an adControl.
     */
    public boolean isUserADControl() {
        return false;
    }
}
