/*
 * Presenter for a circle's member screen: it loads the member list of the group named in the
 * launching intent, keeps the member ids for inviting, removes checked members after a
 * confirmation dialog, and sends a new nickname for the group. Every server call shows the view's
 * wait dialog and then parses a JSON reply, where the "code" field picks the branch and "0000"
 * takes the success path. A successful removal also tells the other members over the XMPP group
 * service and posts a sticky UpdateEvent. onDestroy must be the last call, because it clears the
 * view, the activity and the dialog.
 */
package com.lannotor.eyed.version3.view.circle.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.activity.GroupManagementSettersActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.version3.view.circle.entity.CircleMembersData;
import com.lannotor.eyed.version3.view.circle.presenter.iPresenter.ICircleMemberPresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleMemberActivityView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 圈子成员
 */

public class CircleMemberPresenter extends BasePresenter<ICircleMemberActivityView> implements ICircleMemberPresenter {

    /**
     * Created by the first remove call and reused afterwards; onDestroy dismisses it and drops it.
     */
    private CancelFocusDialog mDeleteMemberDialog;
    private static final String TAG = CircleMemberPresenter.class.getSimpleName();
    private final String groupName;
    private final String groupId;
    /**
     * User ids from the last member list that loaded successfully, handed to the invite screen;
     * empty until getData first succeeds, and replaced, not merged, on each later success.
     */
    private ArrayList<String> memberIdList = new ArrayList<>();
    /**
     * Used to start screens, build the dialog and read strings; onDestroy sets it to null, so
     * every other method must run before onDestroy.
     */
    private Activity activity;

    public CircleMemberPresenter(ICircleMemberActivityView mvpView,Activity activity, Intent intent) {
        super(mvpView);
        this.activity=activity;
        // Both values are read once from the intent extras and stay fixed for the presenter's
        // life; a missing extra leaves the field null, and that null is still passed to every
        // request.
        groupId = intent.getStringExtra("groupId");
        groupName = intent.getStringExtra("groupName");
    }

    @Override
    public void getData(String refer) {
        // The wait dialog stays up until onSuccess, onError or onFinished hides it; refer is
        // passed through to the request unchanged.
        mvpView.showWaitDialog();
        HttpGroupUtils.httpGetGpFriends(groupId, 0, refer, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // onDestroy clears the view, so a reply that arrives after the screen has closed
                // is dropped here; the same guard opens onError and onFinished.
                if (mvpView == null) return;
                mvpView.hideWaitDialog();
                LogUtil.i(TAG,"圈子成员 "+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {
                        // Only the "result" array is turned back into text and given to Gson as a
                        // list of CircleMembersData; a missing or non-array "result" throws
                        // JSONException, and nothing is shown.
                        String s = jsonObject.getJSONArray("result").toString();
                        List<CircleMembersData> circleMembersDatas = (List<CircleMembersData>)
                                GsonUtil.jsonToBean(s,new TypeToken<List<CircleMembersData>>(){}.getType());
                        // The view gets the list before the id cache is rebuilt; clearing first
                        // keeps ids from an earlier load out, so a reply with three members leaves
                        // exactly three ids.
                        mvpView.updateUI(circleMembersDatas);
                        memberIdList.clear();
                        for (CircleMembersData circleMembersData : circleMembersDatas) {
                            memberIdList.add(circleMembersData.getUserId());
                        }
                    }else{
                        // Any other code shows the server's own "msg" text; a missing "msg" throws
                        // JSONException and ends in the catch below.
                        String msg = jsonObject.getString("msg");
                        mvpView.showToast(msg);
                    }
                } catch (JSONException e) {
                    // Parse failures are only printed; the wait dialog was already hidden above,
                    // so the screen keeps its old list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                if (mvpView == null) return;
                mvpView.hideWaitDialog();
                Log.i(TAG, "error "+ex.toString());
                ExceptionUtils.handleException(ex);
            }

            @Override
            public void onFinished() {
                if (mvpView == null) return;
                mvpView.hideWaitDialog();
            }
        });

    }

    @Override
    public void invite() {
        // Passes the cached id list and an empty last argument; if no load has succeeded yet, the
        // invite screen gets an empty list.
        InviteGroupActivity.enterInviteGroupActivity(activity,groupId,
                groupName, memberIdList,"");
    }

    @Override
    public void remove(List<CircleMembersData> circleMembersDatas) {
        final List<String> friendIds=new ArrayList<>();
        final List<Integer> positions=new ArrayList<>();
        // Collects the chosen rows in list order; with rows 1 and 3 chosen, friendIds holds their
        // two user ids and positions holds [1, 3], the indexes the view removes later.
        for (int i = 0; i < circleMembersDatas.size(); i++) {
            if (circleMembersDatas.get(i).isChoose()) {
                friendIds.add(circleMembersDatas.get(i).getUserId());
                positions.add(i);
            }
        }
        // Nothing chosen and no network both end with a toast before any dialog or request.
        if (friendIds.isEmpty()) {
            mvpView.showToast(activity.getString(R.string.circle_member_presenter_choose_remove_memeber));
            return;
        }

        if (!NetUtils.isNetConnected(MyApplication.getInstance())) {
            mvpView.showToast(activity.getString(R.string.not_connect_network));
            return;
        }

        // The dialog is reused, but its content and both listeners are set again on every call, so
        // the confirm button acts on this call's lists and not on an earlier call's.
        if (mDeleteMemberDialog == null) {
            mDeleteMemberDialog = new CancelFocusDialog(activity);
        }
        mDeleteMemberDialog.setContent(activity.getString(R.string.circle_member_presenter_sure_remove_member));
        mDeleteMemberDialog.setCancelListener(new DialogInterface.OnClickListener() {
            // Cancel does no work of its own, and no request is sent.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        mDeleteMemberDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               removeOnService(friendIds,positions);//请求服务端移除成员
            }
        });
        mDeleteMemberDialog.show();
    }

    private void removeOnService(final List<String> friendIds,final List<Integer> positions) {
        // Reached only from the confirm button, so friendIds is never empty here.
        mvpView.showWaitDialog();
        HttpGroupUtils.httpPostDeleteDataFromServer(groupId, friendIds, true, 1000,
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mvpView.hideWaitDialog();
                        LogUtil.i(TAG,"移除 成员："+"result="+result);
                        // A null reply and any code other than "0000" both show the same
                        // removal-failed toast; a reply that is not JSON is only printed.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("0000".equals(code)) {
                                    mvpView.showToast(activity.getString(R.string.circle_member_presenter_remove_sucess));
                                    // Order after success: toast, drop the rows by position,
                                    // notify the removed ids over XMPP with the current user name
                                    // and "circlechat", then post the sticky event so that screens
                                    // registering later still receive it. memberIdList stays
                                    // unchanged until getData succeeds again.
                                    mvpView.removeSucess(positions);
                                    //移除成员都向群成员发出通知
                                    String userId = MyApplication.getInstance().getUserName();
                                    XmppGroupService.getInstence().notifyOthersDeleteMucRoom(friendIds,
                                            groupId,userId,"circlechat");//通知所有群成员有关移除其他成员的通知
                                    EventBus.getDefault().postSticky(new UpdateEvent(
                                            2, groupId));
                                }else{
                                    mvpView.showToast(activity.getString(R.string.circle_member_presenter_remove_fail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            mvpView.showToast(activity.getString(R.string.circle_member_presenter_remove_fail));
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        mvpView.hideWaitDialog();
                        LogUtil.i(TAG,"移除成员 "+ex.toString());
                        ExceptionUtils.handleException(ex);
                    }

                    @Override
                    public void onFinished() {
                        mvpView.hideWaitDialog();
                    }
                });
    }

    @Override
    public void manager(int permission) {
        // The int permission is sent as text, so 2 becomes "2".
        GroupManagementSettersActivity.enterGroupManagementSettersActivity(activity,groupId,permission+"");
    }

    @Override
    public void onDestroy() {
        // Clearing mvpView makes pending getData callbacks return early; the dialog window is
        // dismissed together with the screen.
        mvpView=null;
        activity=null;
        if (mDeleteMemberDialog != null) {
            mDeleteMemberDialog.dismiss();
            mDeleteMemberDialog = null;
        }
    }

    @Override
    public void changeNickName(final String changedName) {
        mvpView.showWaitDialog();
        // Sends the new name for this group and keeps the wait dialog up until a callback hides
        // it.
        HttpGroupUtils.httpUpdateGroupMemberNickName(groupId, changedName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG,"修改圈子中的昵称 "+result);
                mvpView.hideWaitDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only "0000" updates the view, and it passes the name that was requested, not
                    // one read from the reply; "0135" shows a not-a-member toast, and any other
                    // code shows nothing.
                    if (code.equals("0000")) {
                        mvpView.showToast(activity.getString(R.string.circle_member_presenter_edit_sucess));
                        mvpView.afterChangeSucessNick(changedName);
                    }else if(code.equals("0135")){
                        mvpView.showToast(activity.getString(R.string.circle_member_presenter_not_circle_member));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                mvpView.hideWaitDialog();
                Log.i(TAG, "修改圈子中的昵称 error "+ex.toString());
                ExceptionUtils.handleException(ex);
            }

            @Override
            public void onFinished() {
                mvpView.hideWaitDialog();
            }
        });
    }
}
