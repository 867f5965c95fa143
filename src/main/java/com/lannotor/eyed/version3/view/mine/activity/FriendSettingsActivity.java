/*
 * Opens with a friend's ID and remark, shows the remark and three switches, and fills the switches
 * from the server once the page is created. Each tap on a switch saves that one setting at once:
 * the box already shows the new state, and a failed save flips it back. Tapping the remark row
 * opens the remark editor, whose result replaces the shown remark. Only the block switch also
 * writes to the local friend table.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.version3.view.mine.model.FriendSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友设置：备注（在 SettingRemarkActivity 修改），拉黑、不看 TA 的动态、不让 TA 看我的动态三个开关
 * （v3/mine/listFriendSet 读出，v3/mine/friendSet 逐项保存）。
 */
public class FriendSettingsActivity extends BaseActivity {
    /**
     * Request code for the remark editor; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_REMARK = 1;

    private String friendId;
    private String remark;
    private TextView mRemarkTv;
    private CheckBox mBlock;
    private CheckBox mHideOther;
    private CheckBox mHideMe;

    /**
     * The two extras are read back under the same keys in onCreateMethod.
     */
    public static void enterFriendSettingsActivity(Activity activity, String friendId, String remark) {
        Intent intent = new Intent(activity, FriendSettingsActivity.class);
        intent.putExtra("friendId", friendId);
        intent.putExtra("remark", remark);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend_settings);
        setContentTitle("好友设置");
        friendId = getIntent().getStringExtra("friendId");
        remark = getIntent().getStringExtra("remark");
        mRemarkTv = (TextView) findViewById(R.id.friend_settings_remark);
        mBlock = (CheckBox) findViewById(R.id.friend_settings_block);
        mHideOther = (CheckBox) findViewById(R.id.friend_settings_hide_other);
        mHideMe = (CheckBox) findViewById(R.id.friend_settings_hide_me);
        mRemarkTv.setText(remark);
        // The activity is the click listener for the remark row and all three boxes; OnClickView
        // sorts the clicks by view ID.
        findViewById(R.id.friend_settings_remark_layout).setOnClickListener(this);
        mBlock.setOnClickListener(this);
        mHideOther.setOnClickListener(this);
        mHideMe.setOnClickListener(this);
        // A flag of "1" checks its box and any other value clears it. A failed request, or a
        // response without a result object, leaves the boxes as the layout set them.
        FriendSettingModel.httpGetlistFriendSet(friendId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.optString("code"))) {
                        JSONObject set = object.optJSONObject("result");
                        if (set != null) {
                            mBlock.setChecked("1".equals(set.optString("blockFlag")));
                            mHideOther.setChecked("1".equals(set.optString("hideOtherFlag")));
                            mHideMe.setChecked("1".equals(set.optString("hideMeFlag")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void OnClickView(View v) {
        // A CheckBox toggles itself before its click listener runs, so save reads the state the
        // user just chose.
        switch (v.getId()) {
            case R.id.friend_settings_remark_layout:
                SettingRemarkActivity.enterSettingRemarkActivity(this, REQUEST_REMARK, remark, friendId, remark);
                break;
            case R.id.friend_settings_block:
                save(mBlock, "isBlock");
                break;
            case R.id.friend_settings_hide_other:
                save(mHideOther, "isHideOther");
                break;
            case R.id.friend_settings_hide_me:
                save(mHideMe, "isHideMe");
                break;
        }
        // The base class still sees every click, after the handling above.
        super.OnClickView(v);
    }

    /**
     * Sends the box's current state as "1" or "0" for the given setting. For example, the user
     * checks block, so "1" goes out; if the code is not "0000", the JSON is bad or the request
     * fails, the box is set back to unchecked and a failure toast shows.
     */
    private void save(final CheckBox box, final String whichSet) {
        final boolean checked = box.isChecked();
        FriendSettingModel.httpfriendSet(friendId, whichSet, checked ? "1" : "0", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                boolean ok = false;
                try {
                    ok = "0000".equals(new JSONObject(result).optString("code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (ok) {
                    // Only the block setting is mirrored locally, and only after the server
                    // accepted it.
                    if ("isBlock".equals(whichSet)) {
                        // 本地好友表的拉黑标记：2 拉黑，3 取消
                        MyFriendDataDB.getInstance().updateFriend(friendId, checked ? "2" : "3");
                    }
                    ToastUtil.showShort(FriendSettingsActivity.this, R.string.friend_fruebdsettingsactivity_success);
                } else {
                    box.setChecked(!checked);
                    ToastUtil.showShort(FriendSettingsActivity.this, R.string.friend_fruebdsettingsactivity_failure);
                }
            }

            @Override
            public void onError(Throwable e) {
                box.setChecked(!checked);
                ToastUtil.showShort(FriendSettingsActivity.this, R.string.friend_fruebdsettingsactivity_failure);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The remark changes only when the editor returns RESULT_OK with data. The new text is
        // read from the "title" extra and is kept for the next time the editor opens.
        if (requestCode == REQUEST_REMARK && resultCode == RESULT_OK && data != null) {
            remark = data.getStringExtra("title");
            mRemarkTv.setText(remark);
        }
    }
}
