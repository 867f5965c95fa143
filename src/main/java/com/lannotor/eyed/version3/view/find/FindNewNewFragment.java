/*
 * Discovery tab fragment with five tappable rows, each of which starts a different activity.
 * BaseFragment supplies the layout id from layoutResourceId and calls onInitUI, which binds the
 * five RelativeLayouts and makes this fragment their shared click listener. onClick switches on
 * the view id. The tantan and circle rows first require MyApplication.isLogin(mActivity) to return
 * true; the other three rows open whatever its result.
 */
package com.lannotor.eyed.version3.view.find;

import android.view.View;
import android.widget.RelativeLayout;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.mine.activity.TimeFlowActivity;
import com.lannotor.eyed.version3.view.campaign.activity.PlayTogetherActivity;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupNewActivity;
import com.lannotor.eyed.version3.view.mine.activity.HotSpotsActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanNewActivity;

/**
 * function:发现页
 */
public class FindNewNewFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = FindNewNewFragment.class.getSimpleName();

    private RelativeLayout mLayout_Tantan,mLayout_Campaign,mLayout_Circle, mLayout_Video,mLayout_Views;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_new_new_find;
    }

    @Override
    protected void onInitUI() {
        mLayout_Campaign = (RelativeLayout) findViewById(R.id.layout_campaign);
        mLayout_Circle = (RelativeLayout) findViewById(R.id.layout_circle);
        mLayout_Tantan = (RelativeLayout) findViewById(R.id.layout_tantan);
        mLayout_Video = (RelativeLayout) findViewById(R.id.layout_video);
        mLayout_Views = (RelativeLayout) findViewById(R.id.layout_views);
        mLayout_Views.setOnClickListener(this);
        mLayout_Video.setOnClickListener(this);
        mLayout_Tantan.setOnClickListener(this);
        mLayout_Circle.setOnClickListener(this);
        // All five rows share this one listener, so a new row needs its own case in onClick.
        mLayout_Campaign.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_tantan: //探探
                // When isLogin returns false, this branch starts nothing.
                if (MyApplication.getInstance().isLogin(mActivity)){
                    TanTanNewActivity.start(mActivity);
                }
                break;
            case R.id.layout_campaign: //玩乐
                PlayTogetherActivity.start(mActivity);
                break;
            // This row opens TimeFlowActivity, not a circle screen.
            case R.id.layout_circle:
                if (MyApplication.getInstance().isLogin(mActivity)){
                    // The user id is read from SharedPreferences under Constants.USER_ID and
                    // defaults to an empty string when none is stored. That id is what
                    // TimeFlowActivity receives.
                    String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
                    TimeFlowActivity.enterTimeFlowActivity(mActivity, userId);
                }
                break;
            case R.id.layout_views: //热点视角
                HotSpotsActivity.start(mActivity);
                break;
            // Unlike the tantan and circle rows, the video, views and campaign rows skip the login
            // check.
            case R.id.layout_video: //视频
                VideoPlayGroupNewActivity.enterActivityGroup(mActivity);
                break;
        }
    }
}
