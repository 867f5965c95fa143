/*
 * Hosts the discover screen: a container that switches between a news child fragment and a group
 * child fragment, a search field that opens SearchActivity, and a nearby button. onInitUI either
 * creates both children or recovers them by tag after a restore. changeFragment then adds the
 * hidden child on its first switch and uses hide/show, so both children stay alive. isNewsShow
 * tracks which child is visible and also picks the toggle icon. The nearby button opens
 * TanTanActivity for logged-in users and the login screen otherwise.
 */
package com.lannotor.eyed.version3.view.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.find.activity.SearchActivity;
import com.lannotor.eyed.version3.view.find.fragment.FragmentFindGroup;
import com.lannotor.eyed.version3.view.find.fragment.FragmentFindNews;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanActivity;

/**
 * 发现
 */

public class FragmentFind extends BaseFragment {

    private static String TAG = "FragmentFind";

    @BindView(R.id.fragment_home_find_frame_layout)
    protected FrameLayout frameLayout;

    @BindView(R.id.fragment_edit)
    protected EditText mEdit;

    @BindView(R.id.fragment_home_find_change)
    protected ImageView findChange;

    @BindView(R.id.fragment_home_find_nearby)
    protected TextView finNearby;

    Fragment fragmentNews;
    String tag_news = "fragmentNews";

    Fragment fragmentGroup;
    String tag_group = "fragmentGroup";
    boolean isNewsShow;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_home_new_find;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // After a restore the child fragment manager has already re-attached its fragments, so
        // they are looked up by tag; adding them again would stack duplicates in the container.
        if (savedInstanceState != null) {
            fragmentNews = getChildFragmentManager().findFragmentByTag(tag_news);
            fragmentGroup = getChildFragmentManager().findFragmentByTag(tag_group);
            if (fragmentNews == null) {
                fragmentNews = new FragmentFindNews();
            }
            if (fragmentGroup == null) {
                fragmentGroup = new FragmentFindGroup();
            }
        } else {
            fragmentNews = new FragmentFindNews();
            fragmentGroup = new FragmentFindGroup();
            // Only the news fragment is added at first; the group fragment is added lazily by
            // changeFragment.
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_home_find_frame_layout, fragmentNews, tag_news);
            fragmentTransaction.commit();
            isNewsShow = true;
        }

        mEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Search opens on the touch-down. Returning false still lets the EditText handle
                // the event itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SearchActivity.enterSearchActivity(mActivity);
                }
                return false;
            }
        });
    }

    @Override
    protected void onLazyLoadWhenEnterFirst() {

    }

    @OnClick(R.id.fragment_home_find_change)
    public void clickToChange() {
        changeFragment();
    }

    @OnClick(R.id.fragment_home_find_nearby)
    public void clickToNear() {
        if (MyApplication.getInstance().hasLogin(mActivity))
            startActivity(new Intent(mActivity, TanTanActivity.class));
        else
            startActivity(new Intent(mActivity,UserLoginActivity.class));
    }

    private void changeFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        //按钮状态由icon_n 到icon
        if (isNewsShow) {
            //add Fragment
            if (fragmentGroup != null) {
                // The isAdded check stops a later switch from adding the same fragment a second
                // time under tag_group.
                if (!fragmentGroup.isAdded()) {
                    fragmentTransaction.add(R.id.fragment_home_find_frame_layout, fragmentGroup, tag_group);
                }
            }
            // Starting with news shown, the first tap adds the group fragment, hides news, shows
            // group and sets isNewsShow to false. A second tap hides group and shows news without
            // adding either again.
            fragmentTransaction.hide(fragmentNews);
            fragmentTransaction.show(fragmentGroup);

            isNewsShow = false;
            //设置按钮状态
            setFindChangeState(isNewsShow);
        } else {
            if (fragmentNews != null) {
                if (!fragmentNews.isAdded()) {
                    fragmentTransaction.add(R.id.fragment_home_find_frame_layout, fragmentNews, tag_news);
                }
            }
            fragmentTransaction.hide(fragmentGroup);
            fragmentTransaction.show(fragmentNews);

            isNewsShow = true;
            //设置按钮状态
            setFindChangeState(isNewsShow);
        }
        fragmentTransaction.commit();

    }


    private void setFindChangeState(boolean isNewsShow) {
        // Uses find_icon_com_n while news is visible and find_icon_infor while the group fragment
        // is visible.
        Drawable d = mActivity.getResources().getDrawable(isNewsShow ? R.drawable.find_icon_com_n : R.drawable.find_icon_infor);
        findChange.setImageDrawable(d);
    }
}
