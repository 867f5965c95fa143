/*
 * Renders one campaign as a card fragment. newInstance stores the CampaignData in the fragment
 * arguments, and onInitUI reads it back, fills the cover, title, start time, place and distance
 * views, and makes the whole card open the campaign's home screen.
 */
package com.lannotor.eyed.version3.view.campaign.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;

/**
 * One card of the nearby-campaign map's pager: cover, title, start, place and distance; a tap opens
 * the campaign's home.
 */
public class ActionNearWindow extends BaseFragment {

    private static final String EXTRA_DATA = "campaign";

    private CampaignData data;

    public static ActionNearWindow newInstance(CampaignData data) {
        ActionNearWindow fragment = new ActionNearWindow();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than only in a field, so the data comes back when
        // the system recreates the fragment; this is why CampaignData must be Serializable.
        args.putSerializable(EXTRA_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_action_near_window;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        data = getArguments() == null ? null : (CampaignData) getArguments().getSerializable(EXTRA_DATA);
        // With no arguments or no data, the layout is left unfilled and the card gets no click
        // listener.
        if (data == null) {
            return;
        }
        ImageView cover = (ImageView) findViewById(R.id.near_window_iv);
        ((TextView) findViewById(R.id.near_window_title)).setText(data.getName());
        ((TextView) findViewById(R.id.near_window_time)).setText(TimeUtil.getCampaignTimeFromMillisOnDay(data.getBeginTime()));
        ((TextView) findViewById(R.id.near_window_location)).setText(data.getLocation());
        TextView distance = (TextView) findViewById(R.id.near_window_distance);
        // A null or empty distance shows nothing; otherwise the unit is appended, so "1.5" shows
        // as "1.5km".
        distance.setText(TextUtils.isEmpty(data.getDistance()) ? "" : data.getDistance() + "km");
        // Without an image address nothing is loaded and the layout's own image stays; a failed
        // load shows the same loading picture as the placeholder.
        if (!TextUtils.isEmpty(data.getIv())) {
            GlideApp.with(mActivity).load(data.getIv()).placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img).into(cover);
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionHomeNewActivity.start(mActivity, data.getId(), data.getName());
            }
        });
    }
}
