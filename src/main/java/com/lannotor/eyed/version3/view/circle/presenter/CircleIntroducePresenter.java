/*
 * Drives a group's introduction page. requestData fetches the group's details, caches its name,
 * introduction, logo, permissions, join status and the user's type in fields, and sets the join or
 * leave button. The later actions read those cached fields, so they depend on requestData having
 * succeeded first. The join status decides whether a button press applies to join or asks to
 * leave. Joining or leaving updates the XMPP room and local records and posts EventBus events so
 * other screens refresh. onDestroy drops the view and dismisses the leave confirmation dialog.
 */
package com.lannotor.eyed.version3.view.circle.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.view.campaign.activity.ShowLocationActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleFansActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleMemberActivity;
import com.lannotor.eyed.version3.view.circle.entity.CircleDetailData;
import com.lannotor.eyed.version3.view.circle.presenter.iPresenter.ICircleIntroducePresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleIntroduceActivityView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CircleIntroducePresenter extends BasePresenter<ICircleIntroduceActivityView> implements ICircleIntroducePresenter {
    private static final String TAG = CircleIntroducePresenter.class.getSimpleName();

    private String groupId;
    private String groupName;
    private String groupIntroduce;
    private String groupLogo;
    /**
     * Join state as read by the switch in requestData: 0 not joined, 1 awaiting review, 2 joined.
     * joinCircle then sets it locally to 1 or 2 without refetching.
     */
    private int joinStatue;
    private CancelFocusDialog dialog;
    /**
     * The user's type in the group: 1 is treated as the owner, and 5 or 6 as a friend when the
     * share dialog is set up.
     */
    private int userType;
    //圈子权限
    private int permissions;
    /**
     * Built on the first share from the cached group fields and reused afterwards, so later
     * requestData results are never passed into it.
     */
    private ShareDialog mShareDialog;

    public CircleIntroducePresenter(ICircleIntroduceActivityView view, Intent intent) {
        super(view);
        groupId = intent.getStringExtra("groupId");
    }

    @Override
    public void requestData() {
        // showLoading and hideLoading are empty, so this fetch shows no loading indicator.
        HttpGroupUtils.httpGetCircleIntorduce(groupId, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, String t) {
                if (mvpView == null) {
                    return;
                }
                if (code.equals("0000")) {
                    CircleDetailData circleDetailData = GsonUtil.jsonToBean(String.valueOf(t), CircleDetailData.class);

                    //记录圈子的名称、简介以及图片
                    groupName = circleDetailData.getGpName();
                    groupIntroduce = circleDetailData.getIntroduction();
                    groupLogo = circleDetailData.getLogo();
                    // Cached for share, where a value of 3 blocks sharing.
                    permissions = circleDetailData.getPermissions();

                    mvpView.sucessData(circleDetailData);
                    //判断加圈 退圈
                    joinStatue = circleDetailData.getJoinStatus();
                    //圈中等级
                    userType = circleDetailData.getUserType();
                    // The owner returns before the switch, so no join or leave button state is set
                    // for the owner.
                    if (userType == 1) {
                        //圈主
                        return;
                    }
                    //判断按钮状态显示
                    switch (joinStatue) {
                        case 0: //未加入
                            mvpView.showButton(true, "加入圈子");
                            break;
                        case 1: //等待审核
                            mvpView.showButton(false, "申请中");
                            break;
                        case 2: //已经加入
                            mvpView.showButton(true, "退出圈子");
                            break;
                        // Any other status leaves the button as it is.
                        default:
                            break;
                    }
                } else {
                    mvpView.showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable t) {
                // Like the success path, this callback checks mvpView for null before using the
                // view.
                if (mvpView != null) {
                    // Lets the view show a load failure instead of the details.
                    mvpView.loadError();
                }
            }
        });
    }

    @Override
    public void leaveGroup(final Activity activity) {
        // Unlike requestData, this request drives the view's loading indicator while it runs.
        HttpGroupUtils.exitCircle(groupId, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                mvpView.showLoading();
            }

            @Override
            public void hideLoading() {
                mvpView.hideLoading();
            }

            @Override
            public void onSuccess(String code, String msg, String t) {
                LogUtil.i(TAG, "code " + code);
                if (code.equals("0000")) {
                    // Leaves the XMPP room and removes its local data, posts event 11 with the
                    // groupId, then finishes the activity so the page does not stay open for a
                    // group the user has left.
                    XmppGroupService.getInstence().leaveMucAndDeleteDb(groupId, "circlechat");
                    //点击退圈 通知圈子列表
                    EventBusUtils.sendEvent(new UpdateEvent(11, groupId, ""));
                    activity.finish();
                } else {
                    mvpView.showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable t) {

            }
        });
    }

    @Override
    public void lookGroupMember(Activity activity) {
        // Passes the cached groupName, which stays null until requestData has succeeded.
        CircleMemberActivity.start(activity, groupId, groupName);
    }

    @Override
    public void lookGroupFans(Activity activity) {
        CircleFansActivity.start(activity, groupId);
    }

    /**
     * 本地存储一条回执消息，并记录未读消息数
     *
     * @param chatName
     * @param message
     * @param tigaseId
     * @param type
     * @param url
     */
    private void saveMessage(String chatName, String message, String tigaseId, String type, String url) {
        // Builds a chat entry that uses the group id as both its tigase id and its user id, sets
        // the given text as its latest message and the current time, and saves or updates it; the
        // database callback ignores the result.
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople c = new ChatPeople();
        c.setChatName(chatName);
        c.setTigaseID(tigaseId);
        c.setChatType(type);
        c.setUserID(tigaseId);
        c.setChatPhoto(url);
        c.setLatestMsg(message);
        //未读消息数自增
        c.setUnreadCount(c.getUnreadCount() + 1);
        //隐藏的未读消息数也变化
        c.setHideUnreadCount(c.getHideUnreadCount() + 1);
        c.setMsgTime(System.currentTimeMillis());
        chatPeopleDB.saveOrUpdateSingleInstance(c, new OnDBResultListener() {
            @Override
            public void onDbResult(Object t) {
            }
        });
    }

    @Override
    public void addGroup(Activity activity) {
        //登陆验证
        if (!MyApplication.getInstance().isLogin(activity)) {
            return;
        }
        //填写申请原因
        final EditIntroduceDialog mSendDialog = new EditIntroduceDialog(activity, "申请原因", "请填写申请原因", 200);
        mSendDialog.setTitle("申请原因");
        mSendDialog.setRightBtnTv("发送");
        //取消
        mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        //确认
        mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The typed text goes straight to joinCircle as the application reason.
                String content = mSendDialog.getEditContent().toString();
                joinCircle("" + content);
            }
        });
        mSendDialog.show();

    }

    //加入圈子
    private void joinCircle(String applicantInfo) {
        // Sends a join application of type "2" with the reason; on a "0000" code the body t tells
        // the outcome, where "1" means joined at once and "2" means the application awaits review.
        HttpGroupUtils.httpApplyJoinGroup(groupId, "2", applicantInfo, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                mvpView.showLoading();
            }

            @Override
            public void hideLoading() {
                mvpView.hideLoading();
            }

            @Override
            public void onSuccess(String code, String msg, String t) {
                if ("0000".equals(code)) {
                    // Immediate join: stores the group date and group records locally, joins the
                    // XMPP room and writes a "you joined" chat entry using the cached name and
                    // logo. It then posts a sticky update event (code 3) and an apply_succeed
                    // event and sets joinStatue to 2, so the next button press offers leaving.
                    if (t.equals("1")) {
                        GroupDate groupDate = new GroupDate();
                        groupDate.setGroupID(groupId);
                        groupDate.setTigaseID(groupId);
                        groupDate.setGroupName(groupName);
                        groupDate.setTime(System.currentTimeMillis() + "");
                        GroupDateDB.getInstance().saveOrUpdateGroupDate(groupDate);
                        //加入XMPP群
                        XmppGroupService.getInstence().joinRoomBySelf(groupId, "circlechat");
                        saveMessage(groupName, "你加入了圈子", groupId, "circlechat", groupLogo);
                        GroupData groupData = new GroupData(groupId, groupName, groupLogo, 1, 3);
                        GroupDB.getInstance().saveOrUpdateGroup(groupData);
                        //更新信息界面
                        EventBus.getDefault().postSticky(new UpdateEvent(3, groupId, "2"));
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.apply_succeed, groupId, ""));
                        mvpView.showToast("恭喜你，成功加入该圈子！");
                        joinStatue = 2;
                        mvpView.showButton(true, "退出圈子");
                    } else if (t.equals("2")) {
                        mvpView.showToast("已发送加圈申请");
                        joinStatue = 1;
                        mvpView.showButton(false, "申请中");

                        //通知圈子列表更新
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.applyed, groupId, ""));
                    }
                } else if ("0137".equals(code)) {
                    if (mvpView != null)
                        mvpView.showToast("权限不够，该圈子为私密圈");
                } else {
                    mvpView.showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable t) {

            }
        });
    }

    @Override
    public void judgeMethod(final Activity context) {
        // Only statuses 0 and 2 act; status 1 or any other value makes a press do nothing.
        switch (joinStatue) {
            case 0: //未加入
                addGroup(context);
                break;
            case 2: //已经加入
                // The confirmation dialog is created once, bound to the activity given on the
                // first call, and reused on later presses; onDestroy dismisses and clears it.
                if (dialog == null) {
                    dialog = new CancelFocusDialog(context);
                    dialog.setContent("确认退出圈子吗？");
                    dialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the confirmation before the leave request starts.
                            dialog.dismiss();
                            leaveGroup(context);
                        }
                    });
                }
                dialog.show();
                break;
        }
    }


    @Override
    public void onDestroy() {
        mvpView = null;
        // Dismisses the dialog if it is still showing, so it does not outlive the destroyed page,
        // and clears the reference.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void share(Activity activity) {
        if (!MyApplication.getInstance().isLogin(activity)) {
            return;
        }
        //判断权限
        if (permissions == 3) {
            //3 私密
            mvpView.showToast("私密的圈子不能分享圈子主页!");
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = new ShareDialog(activity, 1, groupId, MyApplication.getInstance().getUserID(), groupLogo, groupName, groupIntroduce, "", "Group");
        }
        // Checked on every share rather than only when the dialog is built, so the report option
        // follows the latest cached userType.
        if (userType == 1) {
            //圈主
            mShareDialog.setReportVisible(false);
        } else {
            mShareDialog.setReportVisible(true);
        }
        // userType 5 or 6 labels the friend option with the plain friend text; every other type
        // gets the other label.
        if (userType == 5 || userType == 6) {
            //好友
            mShareDialog.setFriendText("好友");
        } else {
            //非好友
            mShareDialog.setFriendText("点点猫好友");
        }
        mShareDialog.show();
    }

    @Override
    public void showBigPic(Activity activity) {
        // groupLogo stays null until requestData succeeds, so the viewer does not open before the
        // details load.
        if (groupLogo == null) {
            return;
        }
        ArrayList<String> strings = new ArrayList<>();
        // The logo is kept as a relative path, and the image host prefix turns it into a full
        // address; index 0 opens it as the only picture.
        strings.add("http://images.example/" + groupLogo);
        ShowPictureActivity.enterShowPictureActivity(activity, strings, 0, R.drawable.eyed_bg_nool, null);
    }

    @Override
    public void jumpLocation(Activity activity, String lat, String lng, String name) {
        // Both coordinates must be non-empty. Double.valueOf then parses them, and it throws
        // NumberFormatException on text that is not a number.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return;
        }
        ShowLocationActivity.enterShowLocationActivity(activity, name, "圈子位置", Double.valueOf(lat), Double.valueOf(lng));
    }
}
