/*
 * Builds the settings screen for a one-to-one conversation, opened through the static enter
 * helpers with a user id, chat type and name in the intent. onCreateMethod reads those extras.
 * initView then wires the controls and reads the mute and pin state from ChatPeopleDB, and
 * initData fetches the person's profile, which dealSucessData merges into the local chat record
 * and the header. The "pointCat" chat type hides the add, report and remark rows and shows a fixed
 * icon and name. Clearing history, editing the remark and deleting the friend reach other screens
 * through UpdateEvent posts, and a DELETE_FRIEND event closes this screen.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.activity.room.CreateDiscussActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import de.greenrobot.event.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 单身聊天页设置
 */

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "PersonalSettingActivity";
    /**
     * Intent extras read in onCreateMethod; chatType selects the ChatPeopleDB row together with
     * userId and switches on the "pointCat" layout.
     */
    private String userId;
    private String userName;
    private String chatType;
    private EditNameDialog editDialog;
    private CircleImageView imageHead;
    private TextView mTvName;
    private TextView mTvRemark;
    private ImageView ivAdd;
    private TextView tvChatRecord, tvClearChat, tvJubao;
    private Context context;
    private CheckBox cbNodistrb, cbToTop;
    private CommonToolBar toolBar;
    /**
     * Profile from the last successful fetch. It stays null until then, or when the user is
     * blocked, and the clear-history prompt and the remark dialog check for null before using it.
     */
    private PersonalInfoData.Result mPersonInfo;
    /**
     * Remark typed in the dialog, kept here so resultListener can store it once the server
     * confirms the change.
     */
    private String remarkName;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.message_personal_setting);
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // Registered here and unregistered in onDestroyMethod, so onEvent can receive
        // DELETE_FRIEND while the screen exists.
        EventBusUtils.register(this);

        context = PersonalSettingActivity.this;
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra(Constants.USER_NAME);
        chatType = getIntent().getStringExtra("chatType");

        // initView must run first: it reads chatType and finds the views that the profile callback
        // started by initData later writes into.
        initView();
        initData();
    }

    /**
     * Opens the screen as a plain chat, with chatType "chat" and an empty user name.
     */
    public static void enterMessagePersionSettingActivity(Context context, String userId) {
        enterMessagePersionSettingActivity(context, userId, "chat", "");
    }

    public static void enterMessagePersionSettingActivity(Context context,
                                                          String userId,
                                                          String chatType,
                                                          String userName) {
        // These extra keys must match the ones onCreateMethod reads back.
        Intent intent = new Intent(context, PersonalSettingActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra(Constants.USER_NAME, userName);
        intent.putExtra("chatType", chatType);
        context.startActivity(intent);
    }

    private void initView() {
        toolBar = (CommonToolBar) findViewById(R.id.toolbar);
        toolBar.setToolbarTitle("聊天设置");
        ivAdd = (ImageView) findViewById(R.id.message_personal_add);
        imageHead = (CircleImageView) findViewById(R.id.message_setting_headImg);
        mTvName = (TextView) findViewById(R.id.message_person_name);
        tvChatRecord = (TextView) findViewById(R.id.message_chat_record);
        tvClearChat = (TextView) findViewById(R.id.message_person_clear);
        tvJubao = (TextView) findViewById(R.id.message_person_jubao);
        LinearLayout layoutJubao = (LinearLayout) findViewById(R.id.ll_report);
        LinearLayout layoutRemark = (LinearLayout) findViewById(R.id.ll_remark);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);

        // Calling equalsIgnoreCase on the literal also copes with a null chatType, which then
        // takes the normal branch.
        if ("pointCat".equalsIgnoreCase(chatType)) {
            ivAdd.setVisibility(View.GONE);
            imageHead.setImageResource(R.drawable.news_icon_assi);
            layoutJubao.setVisibility(View.GONE);
            layoutRemark.setVisibility(View.GONE);
            mTvName.setText("点点猫团队");
        } else {
            ivAdd.setVisibility(View.VISIBLE);
            layoutJubao.setVisibility(View.VISIBLE);
            layoutRemark.setVisibility(View.VISIBLE);
        }
        // Click listeners are attached for every row in both branches; rows set to GONE can't be
        // tapped, and the head click is checked against chatType again in OnClickView.
        layoutRemark.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        imageHead.setOnClickListener(this);
        tvJubao.setOnClickListener(this);
        tvClearChat.setOnClickListener(this);
        tvChatRecord.setOnClickListener(this);
        cbNodistrb = (CheckBox) findViewById(R.id.activity_group_management_permissions);
        // The stored state is set before the listener is attached, so loading it does not write
        // the same value straight back to the database.
        cbNodistrb.setChecked(getNodisturb(userId));
        cbNodistrb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ChatPeopleDB.getInstance().updateChatPepoleNoDisturb(userId, isChecked);
            }
        });
        cbToTop = (CheckBox) findViewById(R.id.message_chat_top);
        // Looked up with this screen's chatType; getToTop reads its stick value.
        ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(userId, chatType);
        cbToTop.setChecked(getToTop(chatPeople));
        cbToTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pinning stores the current time as the stick value and unpinning stores 0;
                // getToTop treats any nonzero value as pinned, so any stored time shows the box
                // checked.
                if (isChecked) {
                    ChatPeopleDB.getInstance().updateMessageStick(userId, chatType, System.currentTimeMillis());
                } else {
                    ChatPeopleDB.getInstance().updateMessageStick(userId, chatType, 0);
                }
            }
        });
    }

    /**
     * Pinned means a nonzero stick value, as written by the cbToTop listener.
     */
    private boolean getToTop(ChatPeople chatPeople) {
        return chatPeople.getStick() != 0;
    }

    /**
     * Reads the mute flag from the row for this userId and chatType.
     */
    private boolean getNodisturb(String userId) {
        ChatPeople people = ChatPeopleDB.getInstance().queryByUserID(userId, chatType);
        return people.isNodisturb();
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
    }

    private void initData() {
        // Without a user id there is nothing to fetch, and the header keeps what initView set.
        if (TextUtils.isEmpty(userId)) return;
        HttpMineUtils.httpGetPersonInfo(userId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) return;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only two response codes act. "0000" maps the whole body to PersonalInfoData
                    // for the normal path, while USER_IS_BLOCK passes null so dealSucessData falls
                    // back to locally stored data. Any other code, or JSON without a code field,
                    // changes nothing.
                    if (object.getString("code").equals("0000")) {
                        PersonalInfoData infoData = GsonUtil.jsonToBean(result, PersonalInfoData.class);
                        dealSucessData(infoData);
                    } else if ("USER_IS_BLOCK".equalsIgnoreCase(object.getString("code"))) {
                        dealSucessData(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * With a profile, merges it into the local chat record and the header; with null, shows the
     * locally stored name and photo. Both branches stop early when no "chat" row exists for the
     * user or the chat type is "pointCat", which leaves the fixed header from initView untouched.
     */
    private void dealSucessData(PersonalInfoData infoData) {
        if (infoData != null) {
            mPersonInfo = infoData.getResult();
            // The id comes from the server result here, while the null branch uses the intent's
            // userId.
            String chatId = mPersonInfo.getUserId();
            ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(chatId, "chat");
            if (chatPeople == null || "pointCat".equalsIgnoreCase(chatType)) return;

            String nickName = mPersonInfo.getNickName();
            String avatar = mPersonInfo.getLogo();
            LogUtil.i(TAG, "服务器获取的 昵称 " + mPersonInfo.getNickName());

            String chatRemark = chatPeople.getRemark();
            LogUtil.i(TAG, "本地好友 备注昵称 " + chatRemark);
            //更新头像
            String headImg = chatPeople.getChatPhoto();
            // The avatar is synced only when both the stored photo and the fetched logo are
            // non-empty. The stored photo holds the full URL, so the logo gets the image host
            // prefix before the compare. E.g. a stored prefix+"a.png" against the logo "b.png"
            // differs, so the row is rewritten and the message list is told to refresh.
            if (!TextUtils.isEmpty(headImg) && !TextUtils.isEmpty(avatar)) {
                if (!("http://images.example/" + avatar).equalsIgnoreCase(headImg)) {
                    ChatPeopleDB.getInstance().updateSingleChatAvatar(chatId, "chat", "http://images.example/" + avatar);
                    //通知会话列表更新头像
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
                }
            }
            //更新昵称
            if (TextUtils.isEmpty(chatRemark)) {
                // A remark takes precedence, so the stored chat name follows the server nickname
                // only while no remark is set; a name that is equal ignoring case sends no event.
                String chatName = chatPeople.getChatName();
                if (!nickName.equalsIgnoreCase(chatName)) {
                    ChatPeopleDB.getInstance().updateSingleChatNickName(chatId, "chat", nickName);
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED, nickName));
                }
            }
            //判断有没备注
            if (TextUtils.isEmpty(chatRemark)) {
                // The header and the remark row both show the remark when one is set, otherwise
                // the nickname.
                mTvName.setText(nickName);
                mTvRemark.setText(nickName);
            } else {
                mTvName.setText(chatRemark);
                mTvRemark.setText(chatRemark);
            }
            // Loads the header image from the server logo, with the default head shown while
            // loading and on failure.
            GlideApp.with(context)
                    .load("http://images.example/" + mPersonInfo.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .dontAnimate()
                    .into(imageHead);
        } else {
            //用户被拉黑时显示本地保存的名称和头像
            ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(userId, "chat");
            // Blocked users return no profile, so the locally cached name and photo are used
            // instead, looked up by the intent's userId.
            if (chatPeople == null || "pointCat".equalsIgnoreCase(chatType)) return;
            mTvName.setText(chatPeople.getChatName());
            mTvRemark.setText(chatPeople.getChatName());
            GlideApp.with(context)
                    .load("http://images.example/" + chatPeople.getChatPhoto())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .dontAnimate()
                    .into(imageHead);
        }
    }


    @Override
    public void OnClickView(View v) {
        // Handles the click listeners set in initView by branching on the view id.
        switch (v.getId()) {
            case R.id.message_chat_record:
                ToastUtil.showShort(context, "该功能正在开发中!");
                break;
            case R.id.message_person_clear:
                //清空该对话存储数据并更改chatpeople表对应最后数据
                final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(context);
                cancelFocusDialog.show();
                // The name falls back to empty text when the profile hasn't loaded or has no
                // nickname.
                String chatName = (mPersonInfo == null || TextUtils.isEmpty(mPersonInfo.getNickName())) ? "" : mPersonInfo.getNickName();
                cancelFocusDialog.setContent("确定要清空与" + chatName + "的聊天记录么");
                cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The database work runs on a background thread; the dialog dismissal,
                        // toast and clear event follow right after the thread starts, not after it
                        // finishes.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                MessageChatDB.getInstance().deleteAllByChatID(userId, chatType);
                                // Rewrites the conversation's latest-message entry with a
                                // single-space text after its messages are deleted.
                                ChatPeopleDB.getInstance().updateLatestMsg(userId, chatType, " ", 1, 0);
                            }
                        }).start();
                        cancelFocusDialog.dismiss();
                        ToastUtil.showShort(context, "清空成功!");
                        //通知聊天记录已清空
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE));
                    }
                });
                cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelFocusDialog.dismiss();
                    }
                });
                break;
            case R.id.message_person_jubao:
                ReportActivity.enterReportActivity(context, 0, userId, true);
                break;
            case R.id.message_personal_add:
                CreateDiscussActivity.enterCreateDiscussActivity(this, userId, userName);
                break;
            case R.id.message_setting_headImg:
                //进入个人主页
                if (!"pointCat".equalsIgnoreCase(chatType)) {
                    PersonalPageActivity.enterPersonalPageActivity(PersonalSettingActivity.this, userId);
                }
                break;
            case R.id.ll_remark:
                // The edit dialog is created once and reused; each open resets its default text to
                // the current header name and replaces both listeners.
                if (editDialog == null) {
                    editDialog = new EditNameDialog(this, "修改备注", 10);
                }
                String currentName = mTvName.getText().toString().trim();
                editDialog.setEditDefault(currentName);
                editDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                editDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a loaded profile there is no server-side user id to send, so the
                        // dialog just closes.
                        if (mPersonInfo == null) {
                            dialog.dismiss();
                            return;
                        }
                        // Stored in the field because the confirmation arrives later in
                        // resultListener.
                        remarkName = editDialog.getEditContent();
                        HttpFriendsUtils.httpUpdateFriendNick(mPersonInfo.getUserId(), remarkName,
                                resultListener);
                        dialog.dismiss();
                    }
                });
                editDialog.show();

                break;
        }
    }

    /**
     * 好友备注
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {

        // Runs after httpUpdateFriendNick. On code "0000" the remark is saved to the friend table
        // and to the "chat" row of ChatPeopleDB, then the header is refreshed. mPersonInfo is
        // non-null here because the dialog sends the request only once the profile is loaded.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "修改好友备注回调：result=" + result);
            // A null result is ignored, and bodies that aren't JSON are caught and printed.
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        String chatId = mPersonInfo.getUserId();
                        boolean isUpdate = MyFriendDataDB.getInstance().saveAndUpdateRemarkName(chatId, remarkName);
                        LogUtil.i("LHT", isUpdate + "修改成功 好友昵称  " + remarkName);
                        ChatPeopleDB.getInstance().updateSingleChatRemark(chatId, "chat", remarkName);

                        // An empty remark clears the alias: the chat name goes back to the server
                        // nickname, e.g. remark "" with nickname "N" shows "N" in both views.
                        if (TextUtils.isEmpty(remarkName)) {
                            String nickName = mPersonInfo.getNickName();
                            ChatPeopleDB.getInstance().updateSingleChatNickName(chatId, "chat", nickName);
                            mTvName.setText(nickName);
                            mTvRemark.setText(nickName);
                        } else {
                            mTvName.setText(remarkName);
                            mTvRemark.setText(remarkName);
                        }

                        // Broadcasts the name now on screen, remark or nickname, so other screens
                        // showing this contact can update.
                        EventBusUtils.sendEvent((new UpdateEvent(EventBusUtils.EventCode.MODIFY_REMARK_NAME_SUCCESSED, mTvName.getText().toString())));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {

        }

        @Override
        public void onFinished() {
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Closes the screen once the friend is deleted; any other event code is ignored.
        if (event.getCode() == EventBusUtils.EventCode.DELETE_FRIEND) {
            finish();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Pairs with the registration in onCreateMethod.
        EventBusUtils.unregister(this);
    }
}
