/*
 * Shows the circle reached from a scanned code and lets the user ask to join it.
 * enterScanAddActivity passes the circle id as the "gpId" extra. onCreateMethod builds the views
 * and calls Upload, which shows the waiting dialog and fetches the circle's details into the
 * shared info object. Non-members then see the join form; members are sent to the circle's home
 * page and this screen closes. The join button posts a request whose reply either records the
 * circle locally as joined or reports a pending application. The lazily created dialog field is
 * shared by every loading path and is released in onDestroyMethod.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 扫码之后进入的页面
 */
public class ScanAddActivity extends BaseActivity {
    private static final String TAG = "ScanAddActivity";

    private ImageView group_iv;
    private TextView name;
    private LinearLayout root_view;
    private TextView content_num;
    private TextView introduction;
    private EditText reason_txt;
    private RecyclerView lableListview;
    private LinearLayoutManager linearLayoutManager;
    private TextView send_tv;
    /**
     * Filled by GetGroupInfo and read by UpdataView and the join callback, so the id, name and
     * logo used when joining are those from the last successful fetch.
     */
    private MyCommunityData info;
    /**
     * Read from the launching intent; it is the id sent in both requests and in the update events,
     * while the local group records use info's gpId.
     */
    private String mGpId;
    private int refreshPosition = -1;
    private long refreshGpId = -1;
    private String mUserId;
    private DataLoadFailedView mFaildView;
    /**
     * Created on first need by Upload, the reload button or the member branch; onFinished hides
     * it, and onDestroyMethod hides it and drops the reference.
     */
    private WaitingDataDialog dialog;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_scanadd);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //软键盘不自动弹出
        setContentTitle("添加圈子");
        StatusBarUtil.setStatusTextColor(true, ScanAddActivity.this);
        StatusBarUtils.setWindowStatusBarColor(ScanAddActivity.this, R.color.white);
        // initView must run first, because the listeners and the fetch dereference the view fields
        // it assigns.
        initView();
        setOnListener();
        Upload();
    }

    private void initView() {
        info = new MyCommunityData();
        mGpId = getIntent().getStringExtra("gpId");
        group_iv = (ImageView) findViewById(R.id.group_iv);
        name = (TextView) findViewById(R.id.name);
        root_view = (LinearLayout) findViewById(R.id.root_view);
        content_num = (TextView) findViewById(R.id.content_num);
        introduction = (TextView) findViewById(R.id.introduction);
        reason_txt = (EditText) findViewById(R.id.reason_txt);
        reason_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});//设置最大输入长度
        lableListview = (RecyclerView) findViewById(R.id.recycler_view);
        lableListview.addItemDecoration(new MarginDecoration(this));
        // Labels scroll sideways in one row.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lableListview.setLayoutManager(linearLayoutManager);
        send_tv = (TextView) findViewById(R.id.send_tv);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
    }

    private void setOnListener() {
        //加入圈子
        send_tv.setOnClickListener(new View.OnClickListener() {
            // Only the else branch below assigns and sends this field; the non-empty branch reads
            // the EditText directly at click time.
            String message = reason_txt.getText().toString();

            @Override
            public void onClick(View v) {
                // With no network nothing is sent, and the screen stays open.
                if (!NetUtils.isNetConnected(ScanAddActivity.this)) {
                    ToastUtil.showShort(ScanAddActivity.this, R.string.not_connect_network);
                    return;
                }
                // TextUtils.isEmpty only checks for zero length, so a reason made of spaces is
                // sent unchanged rather than replaced by the default text.
                if (!TextUtils.isEmpty(reason_txt.getText().toString())) {
                    AddedGroup(reason_txt.getText().toString());
                } else {
                    message = "想加入你的圈子，成为这里的一份子~";
                    AddedGroup(message);
                }
            }
        });
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(ScanAddActivity.this)) {
                    ToastUtil.showShort(ScanAddActivity.this, R.string.not_connect_network);
                    return;
                }
                if (dialog == null)
                    dialog = new WaitingDataDialog(ScanAddActivity.this);
                dialog.show();
                // GetGroupInfo hides root_view at once; the next line then makes root_view visible
                // and hides the failure view before the reply arrives.
                Upload();
                setLayoutVisibility(true, true);
            }
        });
    }


    /**
     * isSrc picks between the content root and the failure view; isNetConnected shows or hides the
     * reload button and picks the image, true giving icon_network_not and false icon_content_not.
     * The error paths pass (false, true): failure view, reload button, network image.
     */
    private void setLayoutVisibility(final boolean isSrc,
                                     final boolean isNetConnected) {
        root_view.setVisibility(isSrc ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isSrc ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetConnected);
        mFaildView.setImage(isNetConnected ? R.drawable.icon_network_not
                : R.drawable.icon_content_not);

    }

    /**
     * Showing the dialog before the request matters because only onFinished dismisses it.
     */
    private void Upload() {
        if (dialog == null)
            dialog = new WaitingDataDialog(this);
        dialog.show();
        GetGroupInfo();
    }


    /**
     * Starts this screen for the given circle id.
     */
    public static void enterScanAddActivity(Context mContext, String gpid) {
        Intent mIntent = new Intent(mContext, ScanAddActivity.class);
        mIntent.putExtra("gpId", gpid);
        mContext.startActivity(mIntent);
    }

    /**
     * Records the join locally as a chat entry for the circle and a message in that chat, so it
     * appears in the message lists.
     */
    private void saveMessage(String name, String fromID, String content, String chatType, String imgUrl) {
        //保存最新聊天人
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName(name);
        chatPeople.setTigaseID(fromID);
        chatPeople.setChatType(chatType);
        chatPeople.setUserID(fromID);
        chatPeople.setLatestMsg(content);
        chatPeople.setChatPhoto(imgUrl);
        // The unread counts are raised from the values of this freshly built object, not from any
        // stored entry.
        chatPeople.setUnreadCount(chatPeople.getUnreadCount() + 1);
        chatPeople.setHideUnreadCount(chatPeople.getHideUnreadCount() + 1);
        chatPeople.setMsgTime(System.currentTimeMillis());
        // The save result is ignored.
        ChatPeopleDB.getInstance().saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object obj) {
            }
        });
        //添加一条消息
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMessage(content);
        // Id and time come from two separate clock reads, so they can differ by a millisecond.
        chatMsg.setMsgId(System.currentTimeMillis() + "");
        // The message type and chat type are fixed here; the chatType parameter reaches only the
        // ChatPeople entry.
        chatMsg.setMsgType("withdraw");
        chatMsg.setChatType("circlechat");
        chatMsg.setmUserID(MyApplication.getInstance().getUserID());
        chatMsg.setUserID(fromID);
        chatMsg.setTigaseID(fromID);
        chatMsg.setTime(System.currentTimeMillis());
        MessageChatDB.getInstance().saveSingleData(chatMsg);
    }

    private void AddedGroup(String message) {
        // Sends the circle id, a fixed "4" and the reason text.
        HttpGroupUtils.httpApplyJoinGroup(mGpId, "4", message, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                // On "0000", data "1" means joined at once and "2" means the application was sent;
                // any other data just closes the screen. A non-"0000" code shows the server's msg
                // and closes; a network exception closes without a message.
                if ("0000".equals(code)) {
                    if (data.equals("1")) {
                        // Stores the circle's date record, with its id as both group and tigase
                        // id, then joins the XMPP room and saves the group entry with the fixed
                        // values 1 and 3.
                        GroupDate groupDate = new GroupDate();
                        groupDate.setGroupID(info.getGpId());
                        groupDate.setTigaseID(info.getGpId());
                        groupDate.setGroupName(info.getGpName());
                        groupDate.setTime(System.currentTimeMillis() + "");
                        GroupDateDB.getInstance().saveOrUpdateGroupDate(groupDate);
                        XmppGroupService.getInstence().joinRoomBySelf(info.getGpId(), "circlechat");
                        GroupData groupData =new GroupData(info.getGpId(),info.getGpName(),info.getLogo(),1,3);
                        GroupDB.getInstance().saveOrUpdateGroup(groupData);
                        // Passes mGpId as the sender id, while the records above use info's gpId;
                        // the logo is appended to the fixed image base URL.
                        saveMessage(info.getGpName(), mGpId, "恭喜你，已成功加入该圈子！", "circlechat", "http://img.example/".concat(info.getLogo()));
                        ToastUtil.showShort(ScanAddActivity.this, "恭喜你，已成功加入该圈子！");
                        // Posts an apply_succeed event carrying mGpId on the event bus.
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.apply_succeed, mGpId, ""));
                    } else if (data.equals("2")) {
                        ToastUtil.showShort(ScanAddActivity.this, "已发送加圈子申请！");
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.applyed, mGpId, ""));
                    }
                    // Both success outcomes close the screen after their toast and event.
                    finish();

                } else {
                    ToastUtil.showShort(ScanAddActivity.this, msg);
                    finish();
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void dealNetException(Throwable ex) {
                finish();
            }
        });
    }

    private void GetGroupInfo() {
        // Content stays hidden until the reply shows the user is not a member.
        root_view.setVisibility(View.GONE);
        HttpGroupUtils.httpGetScanQRcodeGpInfo(mGpId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "扫码获取圈子信息：" + result);
                // A null result changes nothing on screen; onFinished still dismisses the dialog.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // getString returns the text of whatever "result" holds, so only an
                            // empty string value lands here; the toast appears and root_view stays
                            // hidden.
                            if (jsonObject.getString("result").length() == 0) {
                                //数据为空
                                ToastUtil.showShort(ScanAddActivity.this, "获取圈子信息为空");
                                return;
                            }
                            jsonObject = jsonObject.getJSONObject("result");
                            // isNull is true both for a missing key and for JSON null, so every
                            // field gets a string, "" at worst, and UpdataView's null checks do
                            // not trigger on this path.
                            info.setGpId(jsonObject.isNull("gpId") ? "" : jsonObject.getString("gpId"));
                            info.setLogo(jsonObject.isNull("logo") ? "" : jsonObject.getString("logo"));
                            info.setGpName(jsonObject.isNull("gpName") ? "" : jsonObject.getString("gpName"));
                            info.setUserNum(jsonObject.isNull("userNum") ? "" : jsonObject.getString("userNum"));
                            info.setGpLabels(jsonObject.isNull("gpLabels") ? "" : jsonObject.getString("gpLabels"));
                            info.setIntroduction(jsonObject.isNull("introduction") ? "" : jsonObject.getString("introduction"));
                            info.setMembleFlag(jsonObject.isNull("membleFlag") ? "" : jsonObject.getString("membleFlag"));
                            // Flag "0" shows the join form and "1" opens the circle home and
                            // closes; any other value, including "", leaves root_view hidden with
                            // no message.
                            if (info.getMembleFlag().equals("0")) {    //不是成员
                                root_view.setVisibility(View.VISIBLE);
                                UpdataView();
                            } else if (info.getMembleFlag().equals("1")) {   //是成员
                                if (dialog == null)
                                    dialog = new WaitingDataDialog(ScanAddActivity.this);
                                dialog.show();
                                ToastUtil.showShort(ScanAddActivity.this, "已是圈子成员..进入圈子主页");
                                CircleHomeActivity.enterCircleHomeActivity(ScanAddActivity.this,mGpId);
                                finish();
                            }
                        } else {
                            // A non-"0000" code shows the failure view with its reload button.
                            setLayoutVisibility(false, true);
                        }

                    } catch (JSONException e) {
                        // A parse error is only printed; root_view stays hidden.
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onError(Throwable ex) {
                setLayoutVisibility(false, true);
            }

            @Override
            public void onFinished() {
                // Runs after the request completes, so each loading path that showed the dialog
                // relies on this to hide it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void UpdataView() {
        if (info.getLogo() != null) {
            GlideApp.with(this)
                    .asBitmap()
                    .load("http://img.example/".concat(info.getLogo()))
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(group_iv);
        }
        // Tapping the logo opens the circle's home page without closing this screen.
        group_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleHomeActivity.enterCircleHomeActivity(ScanAddActivity.this,mGpId);
            }
        });
        if (info.getGpName() != null) {
            name.setText(info.getGpName());
        }
        if (info.getGpLabels() != null) {
            // Strips all whitespace and turns full-width commas into ASCII ones, so "Art， Music"
            // becomes "Art,Music" and then two labels.
            String labels = info.getGpLabels().replaceAll("\\s*", "").replaceAll("，", ",");
            if (!TextUtils.isEmpty(labels)) {
                // split drops trailing empty parts, so "a,b," gives two labels, but a leading
                // comma yields an empty first label.
                String[] textArray = labels.split(",");
                ItemLabelAdapter adapter = new ItemLabelAdapter(this, textArray);
                lableListview.setAdapter(adapter);
                lableListview.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space in the layout when there are no
                // labels.
                lableListview.setVisibility(View.INVISIBLE);
            }

        } else {
            lableListview.setVisibility(View.INVISIBLE);
        }
        if (info.getUserNum() != null) {
            content_num.setText(info.getUserNum());
        }
        if (info.getIntroduction() != null) {
            introduction.setText(info.getIntroduction());
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Hides the dialog before the screen is destroyed; setting the field to null makes
        // onFinished's check skip it afterwards.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = null;
        }

    }
}
