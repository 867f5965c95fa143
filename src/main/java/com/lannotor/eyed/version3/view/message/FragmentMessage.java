/*
 * Shows the message screen's layout through BaseFragment and adds no behaviour, since both of its
 * startup hooks are empty.
 */
package com.lannotor.eyed.version3.view.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.basics.BaseFragment;

public class FragmentMessage extends BaseFragment {
    private static String TAG = "FragmentMessage";

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public FragmentMessage() {
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_new_message;
    }

    @Override
    protected void onLazyLoadWhenEnterFirst() {
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }
}
