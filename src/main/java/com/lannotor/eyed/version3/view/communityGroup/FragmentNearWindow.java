/*
 * Fills one group card from a CommunityData object handed to newInstance. The card shows the name,
 * member and follower counts, introduction, an optional address, a shortened distance and a
 * Glide-loaded logo. The add button appears only when the member flag is exactly "0". Tapping the
 * card opens the group home, and tapping add opens ScanAddActivity for the group if the user is
 * logged in. onResume applies the flag rule again each time the page resumes, reading the same
 * held object.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.find.adapter.FragmentNewsAdapter;

public class FragmentNearWindow extends BaseFragment{

    private ImageView logo;
    private TextView name;//群名称
    private TextView personNum;//人数
    private TextView focusNum;//关注
    private TextView introduction;//简介
    private TextView local;//位置
    private TextView distance;//距离
    private ImageView add;//加号
    private RelativeLayout bgRl;//背景

    private FragmentNewsAdapter adapter;
    /**
     * Set only by newInstance and kept in a field, not in the arguments Bundle. An instance
     * created any other way has null data, and onInitUI then leaves every view unfilled and
     * without click handlers.
     */
    private CommunityData data;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_near_viewpager_item;
    }

    /**
     * Stores the reference to the caller's object, so later reads in onInitUI and onResume see
     * whatever that object holds at that moment.
     */
    public static FragmentNearWindow newInstance(CommunityData data){
        FragmentNearWindow fragment = new FragmentNearWindow();
        fragment.data = data;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // add is null until onInitUI has run, so the check skips a resume that comes before the
        // views exist.
        if(data != null && add!=null){
            // Hidden for a null or empty flag or any value other than "0". For example, "1" hides
            // the button and "0" shows it.
            if(TextUtils.isEmpty(data.getMemberFlag()) || !"0".equals(data.getMemberFlag())){
                add.setVisibility(View.GONE);
            }else{
                add.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        name = (TextView) findViewById(R.id.group_name);
        personNum = (TextView) findViewById(R.id.pop_group_person_count);
        focusNum = (TextView) findViewById(R.id.pop_group_focus_count);
        introduction = (TextView) findViewById(R.id.introduction);
        local = (TextView) findViewById(R.id.local);
        distance = (TextView) findViewById(R.id.distance);
        logo = (ImageView) findViewById(R.id.group_img);
        add = (ImageView) findViewById(R.id.add);
        bgRl = (RelativeLayout) findViewById(R.id.bg_rl);

        if(data != null){
            name.setText(data.getGpName());
            personNum.setText(data.getUserNum());
            focusNum.setText(data.getAttentionNum());
            introduction.setText(data.getIntroduction());
            if(TextUtils.isEmpty(data.getAddress())){
                local.setVisibility(View.GONE);
            }else{
                local.setVisibility(View.VISIBLE);
                local.setText(data.getAddress());
            }

            if(!TextUtils.isEmpty(data.getDistance())){
                distance.setVisibility(View.VISIBLE);
                // Values longer than three characters are cut to their first four. For example,
                // "12.345" becomes "12.3km", while "1.5" stays "1.5km".
                if(data.getDistance().length()>3){
                    distance.setText(data.getDistance().substring(0,4)+"km");
                }else{
                    distance.setText(data.getDistance()+"km");
                }
            }else{
                distance.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(data.getLogo())){
                // Loads the logo as a bitmap, showing mine_icon_logo while loading and on error.
                // With an empty logo URL the layout's own image stays.
                GlideApp.with(mActivity).asBitmap().load(data.getLogo())
                        .placeholder(R.drawable.mine_icon_logo)
                        .error(R.drawable.mine_icon_logo).into(logo);
            }

            // Same rule as onResume: the button is visible only when the flag equals "0".
            if(!TextUtils.isEmpty(data.getMemberFlag()) && "0".equals(data.getMemberFlag())){
                add.setVisibility(View.VISIBLE);
            }else{
                add.setVisibility(View.GONE);
            }

            bgRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the group home for this card's group id, read from data at the time of
                    // the click.
                    GroupHomeActivity.enterGroupHomeActivity(mActivity,data.getGpId());
                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ScanAddActivity opens only when isLogin returns true.
                    if (MyApplication.getInstance().isLogin(mActivity)) {
                        ScanAddActivity.enterScanAddActivity(mActivity, data.getGpId());
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
