/*
 * Backs the group home page for an IGpHomeView: it loads the header, follows or unfollows, leaves,
 * applies to join, and uploads a new cover or logo. Follow and membership requests share
 * ReloadListener, which reports the server's message and, on success, may post an event-bus update
 * and asks the view for fresh header data. The view reference mvpView may be null once the page is
 * gone, so every callback checks it before use. Uploading is a chain: temporary OSS credentials
 * come first, then the file is put with a callback address and a body describing the change.
 */
package com.lannotor.eyed.home.home.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.home.home.entity.GroupHeadData;
import com.lannotor.eyed.home.home.entity.GroupImgData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.view.IGpHomeView;
import com.lannotor.eyed.home.message.service.XmppGroupService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Presenter of the group home page: loads the header, follows or unfollows, joins or leaves the
 * group and uploads a new cover or logo through OSS. Every change reloads the header, so the
 * page shows the server's state.
 */
public class GpHomePresenter extends BasePresenter<IGpHomeView> {

    private static final String TAG = "GpHomePresenter";

    public GpHomePresenter(IGpHomeView view) {
        super(view);
    }

    /** 社区首页头部 */
    public void getGpHeadData(String gpId) {
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/selectGpHomeHeader");
        // A logged-in user is identified by user id and a guest by device id; the token is sent in
        // both cases.
        if (MyApplication.getInstance().hasLogin(MyApplication.getInstance())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("gpId", gpId);
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String result) {
                // If the view went away while the request ran, the result is dropped.
                if (mvpView == null) {
                    return;
                }
                if ("0000".equals(code)) {
                    // Only code "0000" is parsed into the header; any other code shows msg and
                    // reports the failure to the view.
                    mvpView.notifyGroupHead(GsonUtil.jsonToBean(result, GroupHeadData.class));
                } else {
                    mvpView.showToast(msg);
                    mvpView.getDataFailed();
                }
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // hideLoading closes the wait dialog whatever the outcome.
                if (mvpView != null) {
                    mvpView.closeWaitDialog();
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                if (mvpView != null) {
                    mvpView.getDataFailed();
                    mvpView.onError();
                }
            }
        });
    }

    /** 关注 */
    public void GetGroupConcern(String gpId, TextView follow) {
        // Follow changes pass event code 0, so on success ReloadListener only refreshes the header
        // and posts no event.
        HttpGroupUtils.httpGetGroupConcernDataFromServer(gpId, true, 5000, new ReloadListener(gpId, 0));
    }

    /** 取消关注 */
    public void cancelFocusGroup(String gpId, TextView follow) {
        HttpGroupUtils.httpCancelFocusGroupDataFromServer(gpId, true, 5000, new ReloadListener(gpId, 0));
    }

    /** 退出社区，同时离开社区的聊天室 */
    public void exitGroup(String gpId, GroupHeadData.Result headData, TextView invite) {
        // Code 11 makes ReloadListener also leave the group's chat room and delete its local data
        // after the server confirms, then broadcast the change.
        HttpGroupUtils.httpGetExitGroupDataFromServer(gpId, true, 5000, new ReloadListener(gpId, 11));
    }

    /** 申请加入，填写申请原因 */
    public void addGroup(Context context, final String gpId) {
        // Without a login no dialog is shown and no request is made.
        if (!MyApplication.getInstance().isLogin(context)) {
            return;
        }
        final EditIntroduceDialog dialog = new EditIntroduceDialog(context, "申请原因", "请填写申请原因", 200);
        dialog.setRightBtnTv("发送");
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        dialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The typed reason goes to the server, and success broadcasts apply_succeed for
                // this group before the header reloads.
                HttpGroupUtils.httpApplyJoinGroup(gpId, "2", "" + dialog.getEditContent(), true, 5000,
                        new ReloadListener(gpId, EventBusUtils.EventCode.apply_succeed));
            }
        });
        dialog.show();
    }

    /**
     * 上传背景(0)或logo(1)：先取 OSS 临时凭证，上传完成后由服务端回调更新社区资料
     */
    public void postLogoOrBackGround(final int type, final String path, final String gpId) {
        // Type 0 is the cover; any other value is treated as the logo in every branch below,
        // including the credential kind (6 or 5) and the callback address.
        STSGetter.getOssParameter(MyApplication.getInstance().getUserID(), type == 0 ? 6 : 5, ImageUtil.getImgType(path),
                new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A non-success code ends the chain with the server message; fail also
                            // tells the view to delete its cache.
                            if (!"0000".equals(jsonObject.getString("code"))) {
                                fail(jsonObject.optString("msg"));
                                return;
                            }
                            JSONObject obj = jsonObject.getJSONObject("result");
                            final String fileName = obj.getString("filePath");
                            // The reply supplies the endpoint, bucket, temporary keys and the
                            // target file path; a missing field throws JSONException and ends in
                            // fail(null).
                            OssService ossService = STSGetter.initOSS(obj.getString("endpoint"), obj.getString("bucketName"),
                                    obj.getString("accessKeyId"), obj.getString("accessKeySecret"),
                                    obj.getString("aliyunToken"), obj.getString("expirationTime"));
                            // This body travels with the upload to the callback address, naming
                            // user, group and token plus the new path as cover or logo, so the
                            // server can record the change itself.
                            GroupImgData body = new GroupImgData();
                            body.setUserId(MyApplication.getInstance().getUserID());
                            body.setGpId(gpId);
                            body.setToken(MyApplication.getInstance().getToken());
                            if (type == 0) {
                                body.setCoverImage(fileName);
                                ossService.setCallbackAddress("https://api.app.example/v3/gp/updateGpCoverImage");
                            } else {
                                body.setLogo(fileName);
                                ossService.setCallbackAddress("https://api.app.example/v3/gp/updateGplogo");
                            }
                            // On success the view is given the remote file name, not the local
                            // path.
                            ossService.asyncPutImage(fileName, path, GsonUtil.beanToJson(body), new OssService.RefreshImg() {
                                @Override
                                public void refresh() {
                                    if (mvpView != null) {
                                        mvpView.updateBgOrLogo(fileName);
                                    }
                                }

                                @Override
                                public void uploadFail() {
                                    fail(null);
                                }
                            });
                        } catch (JSONException e) {
                            fail(null);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        fail(null);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    private void fail(String msg) {
        if (mvpView != null) {
            // An empty or null message shows no toast, but deleteCache runs on every failure.
            if (!TextUtils.isEmpty(msg)) {
                mvpView.showToast(msg);
            }
            mvpView.deleteCache();
        }
    }

    /** 指示器两侧留出的间距（dp） */
    public void setIndicatorMargin(Context context, TabLayout tabLayout, int leftDip, int rightDip) {
        // Depends on the TabLayout's first child being the LinearLayout that holds the tab views.
        // Each tab gets width 0 with weight 1, so four tabs share the strip equally after the
        // given margins, which are converted with DensityUtil.dp2px.
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = DensityUtil.dp2px(context, leftDip);
            params.rightMargin = DensityUtil.dp2px(context, rightDip);
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /**
     * Shows the server's message and, on success, reloads the header. A leave also leaves the
     * group's chat room; event codes 11 (left) and 44 (joined) tell the circle lists.
     */
    private class ReloadListener implements OnHttpResultListener<String> {
        private final String gpId;
        /**
         * Zero means no broadcast; 11 additionally leaves the chat room; any other non-zero code
         * is only broadcast.
         */
        private final int eventCode;

        ReloadListener(String gpId, int eventCode) {
            this.gpId = gpId;
            this.eventCode = eventCode;
        }

        @Override
        public void onSuccess(String result) {
            // The raw reply is logged before the view check, so it appears even when the view is
            // gone.
            LogUtil.i(TAG, "result " + result);
            if (mvpView == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The message is shown whatever the code, so a refused request still explains
                // itself.
                mvpView.showToast(jsonObject.optString("msg"));
                if ("0000".equals(jsonObject.getString("code"))) {
                    if (eventCode == 11) {
                        XmppGroupService.getInstence().leaveMucAndDeleteDb(gpId, "circlechat");
                    }
                    // The event carries the group id and an empty third value; it is posted only
                    // after success and before the header reload.
                    if (eventCode != 0) {
                        EventBusUtils.sendEvent(new UpdateEvent(eventCode, gpId, ""));
                    }
                    // The header is reloaded only on success; a refused request leaves the page as
                    // it was.
                    mvpView.getHeadData();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing code is reported to the view the same way as a
                // network error.
                mvpView.onError();
            }
        }

        @Override
        public void onError(Throwable ex) {
            if (mvpView != null) {
                mvpView.onError();
            }
        }

        @Override
        public void onFinished() {
        }
    }
}
