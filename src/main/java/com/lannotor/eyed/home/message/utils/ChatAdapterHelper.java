/*
 * Shows a friend-request dialog with a preset greeting. When the user presses send, it sends an
 * add-friend request for the given user and shows the server's answer as a toast.
 */
package com.lannotor.eyed.home.message.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.AddFriendDialog;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapterHelper {

    /**
     * 弹出验证申请对话框，发送添加好友请求
     */
    public static void vitityfi(final Context context, final String userId) {
        // The dialog opens with a default greeting and an input limit passed as 50.
        final AddFriendDialog ed = new AddFriendDialog(context, "验证申请", "hello,你好", 50);
        ed.setTitltTwoVi();
        ed.setRightBtnTv("发送");
        ed.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty input is replaced by the default greeting before the request is sent.
                HttpMineUtils.httpRequestAddOrDeleteFriend(false, ed.getEditContent().equals("") ? "hello,你好" : ed.getEditContent(), userId, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // A JSON code of "0000" means the request was sent. Any other code
                                // shows the server's msg text. A null result or unparsable JSON
                                // shows nothing.
                                if ("0000".equals(object.getString("code"))) {
                                    ToastUtil.showShort(context, "已发送添加好友申请！");
                                } else {
                                    ToastUtil.showShort(context, object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network errors and completion are not reported to the user here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        ed.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ed.dismiss();
            }
        });
        ed.show();
    }
}
