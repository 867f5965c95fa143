/*
 * Contacts hub with three rows that open friend verification, friend management and same-group
 * member screens, plus a badge showing how many friend requests are pending. The badge count is
 * fetched when the screen opens and fetched again whenever an AGREE_FRIEND_ADD event arrives, so
 * accepting a request elsewhere updates it. The event subscription is made in onCreateMethod and
 * removed in onDestroyMethod.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends BaseActivity {

    private CommonToolBar mToolBar;
    private RelativeLayout mFriendLayout,mMemberLayout,mVerifyLayout;
    private TextView mVerifyCount;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // Registered before the first fetch so that an acceptance event arriving during it still
        // triggers a refresh.
        EventBusUtils.register(this);
        iniView();
        httpGetData();
    }

    private void iniView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("我的通讯录");
        mFriendLayout = (RelativeLayout) findViewById(R.id.friend_layout);
        mMemberLayout = (RelativeLayout) findViewById(R.id.member_layout);
        mVerifyLayout = (RelativeLayout) findViewById(R.id.verify_layout);
        mVerifyCount = (TextView) findViewById(R.id.verify_count);
        // The activity itself is the listener for all three rows; OnClickView switches on their
        // ids.
        mFriendLayout.setOnClickListener(this);
        mMemberLayout.setOnClickListener(this);
        mVerifyLayout.setOnClickListener(this);
    }

    private void httpGetData() {
        HttpMineUtils.httpVerifyFriendMsgCount(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            JSONObject object = json.getJSONObject("result");
                            // A null friendsNum counts as "0", which hides the badge; for example,
                            // "3" shows the badge reading 3.
                            String num = object.isNull("friendsNum")?"0":object.getString("friendsNum");
                            if(Integer.parseInt(num) > 0){
                                mVerifyCount.setText(num);
                                mVerifyCount.setVisibility(View.VISIBLE);
                            }else{
                                mVerifyCount.setVisibility(View.GONE);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.verify_layout:
                FriendVerifyActivity.enterFriendVerifyActivity(this,
                        Integer.parseInt(mVerifyCount.getText().toString()));
                break;
            case R.id.friend_layout:
                startActivity(new Intent(this, FriendManageActivity.class));
                break;
            case R.id.member_layout:
                startActivity(new Intent(this, SameGroupManageActivity.class));
                break;
        }
        // The base class's click handling runs after the screen-specific routing.
        super.OnClickView(view);
    }

    public void onEventMainThread(UpdateEvent event){
        switch (event.getCode()) {
            case EventBusUtils.EventCode.AGREE_FRIEND_ADD:
                // Fetches the count again so the badge drops after a friend request is accepted.
                httpGetData();
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
    }
}
