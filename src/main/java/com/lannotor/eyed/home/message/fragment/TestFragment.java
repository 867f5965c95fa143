/*
 * Shows a single centered text asking the user to log in first, built in code without a layout.
 */
package com.lannotor.eyed.home.message.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * Stands on the chat page of a campaign home while the user is logged out.
 */
public class TestFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView tv = new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
        // The text comes from a string resource, so it follows the device language.
        tv.setText(R.string.message_chat_login_first);
        return tv;
    }
}
