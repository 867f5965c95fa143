/*
 * Edits the remark name shown for a friend and returns it to the calling screen. The screen is
 * opened with startActivityForResult, and the field is prefilled from the "name" extra. The
 * toolbar's right title sends a non-empty entry to the server through HttpFriendsUtils. When the
 * server answers code "0000", the new remark is written into the friend and chat-people tables and
 * announced via EventBusUtils. It is then returned under "title" with RESULT_OK before the screen
 * closes.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置备注界面
 */
public class SettingRemarkActivity extends BaseActivity {

    private static final String TAG = "SettingRemarkActivity";
    private CustomToolBarView customToolBarView;
    private EditText title;
    private String mName;
    private String mNickName;

    /**
     * The extras "name", "friendId" and "nickName" are read back by initViews and setName; the
     * caller gets the result under the requestCode it passes here.
     */
    public static void enterSettingRemarkActivity(Activity activity,
                                                  int requestCode, String name, String friendId, String nickName) {
        Intent intent = new Intent(activity, SettingRemarkActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("friendId", friendId);
        intent.putExtra("nickName", nickName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {

        // initViews must run first, because initEvent attaches the listener to the toolbar that
        // initViews looks up.
        initViews();
        initEvent();
    }

    private void initEvent() {
        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String settingTitle = title.getText().toString();
                // Only a non-empty remark is sent; the result is returned and the screen closed
                // once the server accepts the change.
                if (!TextUtils.isEmpty(settingTitle)) {
                    setName(settingTitle);

                } else {
                    ToastUtil.showShort(getApplicationContext(),
                            getString(R.string.friend_settingremarkactivity_remark_no_empty));
                }

            }
        });
    }

    private void initViews() {

        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.friend_settingremarkactivity_setting_remark));
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setRightTitle(getString(R.string.friend_settingremarkactivity_determine));
        customToolBarView.setRightTitleTextSize(14f);
        title = (EditText) findViewById(R.id.title_edit);
        mName = getIntent().getStringExtra("name");
        mNickName = getIntent().getStringExtra("nickName");
        // Prefills the current remark and puts the cursor after its last character so the user can
        // edit or append at once.
        title.setText(mName);
        title.setSelection(title.getText().length());
    }


    /**
     * 修改备注名
     *
     * @param nickName 备注名
     */
    private void setName(final String nickName) {

        // The friend id is read from the launching intent at send time rather than kept in a
        // field.
        final String friendId = getIntent().getStringExtra("friendId");
        HttpFriendsUtils.httpUpdateFriendNick(friendId, nickName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "好友设置修改備註返回结果" + result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString throws when "code" is missing; the exception is only printed,
                        // so no toast appears and the screen stays open.
                        String isSuccess = object.getString("code");

                        if ("0000".equals(isSuccess)) {
                            ToastUtil.showShort(SettingRemarkActivity.this,
                                    getString(R.string.friend_fruebdsettingsactivity_success));
                            //更新数据库中的备注
                            MyFriendDataDB.getInstance().saveAndUpdateRemarkName(friendId, nickName);
                            ChatPeopleDB.getInstance().updateSingleChatRemark(friendId, "chat", nickName);
                            // For an empty remark, the chat entry's nick name is reset to the
                            // nickName extra captured in initViews.
                            if(TextUtils.isEmpty(nickName))
                            {
                                ChatPeopleDB.getInstance().updateSingleChatNickName(friendId, "chat", mNickName);
                            }
                            //发送消息
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED, nickName));
                            Intent resultIntent = new Intent();
                            Bundle bundle = new Bundle();
                            // The caller reads the new remark from the "title" key of the result
                            // extras.
                            bundle.putString("title", nickName);
                            resultIntent.putExtras(bundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();

                        } else {
                            ToastUtil.showShort(SettingRemarkActivity.this,
                                    getString(R.string.friend_fruebdsettingsactivity_failure));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a network error the screen stays open with the text intact, so the user can
                // press confirm again.
                ToastUtil.showShort(SettingRemarkActivity.this,
                        getString(R.string.friend_fruebdsettingsactivity_failure));
            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_remark;
    }

}
