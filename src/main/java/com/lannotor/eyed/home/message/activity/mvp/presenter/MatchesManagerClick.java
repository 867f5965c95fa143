/*
 * Handles the "more" menu of a paired chat. Its items open the profile, report or add-friend
 * screens, clear the chat history, or cancel the pairing after a confirm dialog. Cancelling calls
 * the pairing service; on a "0000" result, resultListener sends a delete-friend message over XMPP,
 * removes the "nearchat" row and messages, asks the message list to refresh and closes the
 * activity. After any click, the caller's IsItemClickListener is told.
 */
package com.lannotor.eyed.home.message.activity.mvp.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.popupwindow.NearMorePopupWindow;
import com.lannotor.eyed.home.home.activity.ReportActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:配对聊天中点击更多的监听
 */

public class MatchesManagerClick implements NearMorePopupWindow.OnItemClickListener {
    private Activity activity;
    private String userId;
    private String chatName;
    private static String TAG="MatchesManagerClick";

    /**
     * Told after each item click, whatever the item did.
     */
    IsItemClickListener  onclick;
    public MatchesManagerClick(Activity activity, String userId, String chatName, IsItemClickListener onclick) {
        this.activity = activity;
        this.userId = userId;
        this.chatName = chatName;
        this.onclick=onclick;
    }

    @Override
    public void itemClick(View v) {
        // An id not listed here does nothing, but the click still reaches onclick below.
        switch (v.getId()) {
            case R.id.discuss://个人资料
                PersonalPageActivity.enterPersonalPageActivity(activity,userId);
                break;
            case R.id.ercode://举报
                ReportActivity.enterReportActivity(activity, 0, userId,false);
                break;
            case R.id.add_group: //清空聊天记录
                clearChatRecord();
                break;
            case R.id.add_friend: //添加朋友
                ScanFriendActivity.enterScanFriendActivity(activity,userId);
                break;
            case R.id.scan: //解除配对
                // The confirm dialog is created once and reused, and its listeners are set again
                // each time it opens.
                if (dialog == null) {
                    dialog = new CancelFocusDialog(activity);
                    dialog.setContent("是否确定解除配对？");
                }
                // Cancel takes no action here.
                dialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server's answer arrives in resultListener.
                        HttpTanTanUtils.httpCancelPair(userId,resultListener);
                    }
                });
                dialog.show();
                break;

        }
        if(onclick!=null)
            onclick.onClick();
    }

    /**
     * Kept in a field so later clicks reuse the same dialog.
     */
    private CancelFocusDialog dialog;
    private OnHttpResultListener<String> resultListener=new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String string) {
            LogUtil.i(TAG, "取消配对成功：result=" + string);
            try {
                if(string!=null){
                    // Only a "code" of "0000" counts as success. Any other code or a null body
                    // leaves the chat as it is, and JSON without "code" only prints the error.
                    JSONObject json = new JSONObject(string);
                    String code = json.getString("code");
                    if("0000".equals(code)){

                        // The delete message's ID follows the same "userID_timestamp" pattern as
                        // chat message IDs.
                        XmppConnectionUtils.getInstence(activity).sendDeleteFriendMessage(userId,MyApplication.getInstance().getUserID()+"_"+System.currentTimeMillis());
                        // The chat-list row and the messages are removed as "nearchat",
                        // as clearChatRecord deletes messages under "nearchat".
                        ChatPeopleDB.getInstance().deleteAllByChatID(userId,"nearchat");
                        MessageChatDB.getInstance().deleteAllByChatID(userId,"nearchat");
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
                        ToastUtil.showShort(activity, "取消配对成功");
                        // Closes the activity that owns this listener.
                        activity.finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            // Only an error whose message is "timeout" is shown to the user; other errors are only
            // logged.
            if ("timeout".equals(error.getMessage())) {
                ToastUtil.showShort(activity, "连接超时");
            }
            LogUtil.e(TAG, "取消配对错误：error=" + error);
        }

        @Override
        public void onFinished() {

        }
    };

    /**
     * 清空聊天记录
     */
    private void clearChatRecord() {
        // A new dialog is made on each call, unlike the cancel-pairing dialog, which is reused.
        final CancelFocusDialog cancelFocusDialog=new CancelFocusDialog(activity);
        cancelFocusDialog.show();
        cancelFocusDialog.setContent("确定要清空与"+chatName+"的聊天记录么");
        cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion runs in the background; the toast and the event are sent on the UI
                // thread once the rows are gone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MessageChatDB.getInstance().deleteAllByChatID(userId,"nearchat");
                        // The latest-message entry is set to a single space with time 1, so the
                        // chat row stays but shows no text.
                        ChatPeopleDB.getInstance().updateLatestMsg(userId,"nearchat"," ",1L, 0);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(activity, "清空成功!");
                                EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE));
                            }
                        });
                    }
                }).start();
                // The dialog closes at once, without waiting for the deletion to finish.
                cancelFocusDialog.dismiss();
            }
        });
        cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFocusDialog.dismiss();
            }
        });
    }

    /**
     * Callback fired after every item click.
     */
    public interface IsItemClickListener{
        void onClick();
    }
}
