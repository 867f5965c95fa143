/*
 * Shows one circle, given by the "groupId" extra. initView wires the header views and a three-tab
 * pager of fragments for that id, then asks CircleIntroducePresenter to load the circle. The
 * presenter calls back through ICircleIntroduceActivityView: showLoading and hideLoading,
 * loadError, sucessData to fill the header, and showButton to reveal the join button. Clicks on
 * header views go to the presenter, which does the sharing, picture viewing, member and fan lists,
 * the map jump and joining or leaving. The activity passes itself as the context and releases the
 * presenter in onDestroy.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.home.fragment.CircleCampaignFragment;
import com.lannotor.eyed.home.home.fragment.CircleDynamicFragment;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.entity.CircleDetailData;
import com.lannotor.eyed.version3.view.circle.fragment.CircleAlbumFragment;
import com.lannotor.eyed.version3.view.circle.presenter.CircleIntroducePresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleIntroduceActivityView;

/**
 * A circle's home page: its logo, name, introduction, members, fans and place, the join or leave
 * button and share, over three tabs (dynamics, campaigns, album). The data and actions come from
 * CircleIntroducePresenter.
 */
public class CircleHomeActivity extends BaseActivity implements ICircleIntroduceActivityView, View.OnClickListener {

    /** Set once the circle's data says the current user owns it (userType 1). */
    public boolean isGroupOwner;

    private CircleIntroducePresenter presenter;
    /**
     * Null until sucessData has run; the address click reads its coordinates and is ignored while
     * it is null.
     */
    private CircleDetailData detailData;
    private ImageView logo;
    private TextView name, introduce, members, fans, address, join;

    public static void enterCircleHomeActivity(Context context, String gpId) {
        Intent intent = new Intent(context, CircleHomeActivity.class);
        intent.putExtra("groupId", gpId);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application context, and throws without it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_home;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        logo = (ImageView) findViewById(R.id.circle_home_logo);
        name = (TextView) findViewById(R.id.circle_home_name);
        introduce = (TextView) findViewById(R.id.circle_home_introduce);
        members = (TextView) findViewById(R.id.circle_home_members);
        fans = (TextView) findViewById(R.id.circle_home_fans);
        address = (TextView) findViewById(R.id.circle_home_address);
        join = (TextView) findViewById(R.id.circle_home_join);
        for (View v : new View[]{logo, members, fans, address, join, findViewById(R.id.circle_home_back),
                findViewById(R.id.circle_home_share)}) {
            v.setOnClickListener(this);
        }
        // Hidden until the presenter calls showButton, so the join action cannot be tapped before
        // the circle's state is known.
        join.setVisibility(View.GONE);

        final String gpId = getIntent().getStringExtra("groupId");
        // Each tab fragment is built with the circle id taken from the extra.
        final Fragment[] fragments = {CircleDynamicFragment.newInstance(gpId), CircleCampaignFragment.newInstance(gpId),
                CircleAlbumFragment.newInstance(gpId)};
        // getPageTitle indexes this array by pager position, so it needs at least as many entries
        // as there are fragments, in the same order.
        final String[] titles = getResources().getStringArray(R.array.circle_home_tabs);
        ViewPager pager = (ViewPager) findViewById(R.id.circle_home_pager);
        // A limit equal to the page count keeps all three tabs alive once built, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.circle_home_tab)).setupWithViewPager(pager);

        // Created after the views are bound, because its callbacks write into them; requestData
        // starts the first load.
        presenter = new CircleIntroducePresenter(this, getIntent());
        presenter.requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_home_back:
                finish();
                break;
            case R.id.circle_home_share:
                presenter.share(this);
                break;
            case R.id.circle_home_logo:
                presenter.showBigPic(this);
                break;
            case R.id.circle_home_members:
                presenter.lookGroupMember(this);
                break;
            case R.id.circle_home_fans:
                presenter.lookGroupFans(this);
                break;
            case R.id.circle_home_address:
                if (detailData != null) {
                    presenter.jumpLocation(this, detailData.getLatitude(), detailData.getLongitude(), detailData.getAddress());
                }
                break;
            case R.id.circle_home_join:
                presenter.judgeMethod(this);
                break;
        }
    }

    @Override
    public void showLoading() {
        showWaitLoading();
    }

    @Override
    public void hideLoading() {
        hideWaitLoading();
    }

    @Override
    public void loadError() {
        showToast(R.string.circle_home_load_error);
    }

    @Override
    public void sucessData(CircleDetailData data) {
        detailData = data;
        isGroupOwner = data.getUserType() == 1;
        name.setText(data.getGpName());
        introduce.setText(data.getIntroduction());
        // Counts go through formatted string resources, so the wording around each number lives in
        // the resources.
        members.setText(getString(R.string.circle_home_members, data.getUserNum()));
        fans.setText(getString(R.string.circle_home_fans, data.getAttentionNum()));
        address.setText(data.getAddress());
        // The logo field holds only a path, which is appended to a fixed image base address; a
        // failed load falls back to the default head picture.
        GlideApp.with(this).load("http://images.example/" + data.getLogo())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(logo);
    }

    @Override
    public void showButton(boolean follow, String text) {
        join.setVisibility(View.VISIBLE);
        // Enabled only when the presenter passes follow as true; otherwise the button is shown but
        // does not react to taps.
        join.setEnabled(follow);
        join.setText(text);
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter release its work before the activity goes; presenter is null only if
        // initView never reached its creation.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
