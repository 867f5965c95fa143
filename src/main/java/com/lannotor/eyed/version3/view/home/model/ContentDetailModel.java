/*
 * Sends detail-page requests for the current user: a GET for author and group info, a POST that
 * follows or unfollows a user, and an image download into shared storage. Both HTTP calls identify
 * the caller by user ID when logged in, otherwise by device ID, and add the token. When neither ID
 * is known they stop without any callback. Results are relayed to an OnHttpResultListener:
 * hideLoading maps to onFinished, success passes only the result string, and network failures go
 * to onError.
 */
package com.lannotor.eyed.version3.view.home.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取详细页面的用户信息
 *
 */

public class ContentDetailModel {

    public static void httpGetUserAndGroupInfo(String contentId, String authorId, String gpId,String sourceFlag,
                                                 final OnHttpResultListener<String> listener) {
        Map<String, String> params = new HashMap<String, String>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();

        // Only one of userId or deviceId is sent. If both are empty the method returns before any
        // request is made, so the listener never receives onFinished.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        } else {
            return;
        }
        //用于校验是否登录的字段
        params.put("token", MyApplication.getInstance().getToken());
        //内容ID
        params.put("contentId", contentId);
        // gpId and authorId are left out when null, while contentId and sourceFlag are put even
        // when null.
        if (gpId != null) {
            //群组编码
            params.put("gpId", gpId);
        }
        if (authorId != null) {
            //作者编码
            params.put("authorId", authorId);
        }
        params.put("sourceFlag",sourceFlag);

        NetUtils.getInstance().httpOldGet("https://api.app.example/v3/comment/getuserAndGpInfo", params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                // The response code and msg are dropped; the listener sees only the result string.
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 关注或取消关注
     * @param isFocusOn
     * @param focusUserId
     */
    public static void httpFocus(boolean isFocusOn, String focusUserId,String gpId,String sourceFlag,
                                 final OnHttpResultListener<String> resultCallBackListener) {

        RequestParams params = null;
        // The flag only selects the endpoint; both requests carry the same body parameters.
        if (isFocusOn) {
            params = new RequestParams("https://api.app.example/v3/content/focusByUser");
        } else {
            params = new RequestParams("https://api.app.example/v3/content/disfocusByUser");
        }

        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        String token = MyApplication.getInstance().getToken();

        // Same identity rule as httpGetUserAndGroupInfo; the early return leaves the callback
        // uncalled.
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId)) {
            params.addBodyParameter("deviceId", deviceId);
        } else {
            return;
        }

        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        if (gpId != null) {
            //群组编码
            params.addBodyParameter("gpId", gpId);
        }
        if (focusUserId != null) {
            //作者编码
            params.addBodyParameter("focusUserId", focusUserId);
        }

        params.addBodyParameter("sourceFlag",sourceFlag);

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                // This listener is used without a null check, so callers must pass one.
                resultCallBackListener.onFinished();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                resultCallBackListener.onSuccess(data);
            }

            @Override
            public void dealNetException(Throwable throwable) {
                resultCallBackListener.onError(throwable);
            }
        });
    }

    /**
     * 根据 url 保存下载图片
     * @param context
     * @param url
     */
    public static void downloadImagesByUrl(final Context context, String url, final OnHttpResultListener<File> listener) {
        String savePath = "/storage/emulated/0/eyedImage/";
        // The name keeps its leading slash, so ".../pic.jpg" gives "/pic.jpg". A url with no "/"
        // makes lastIndexOf return -1, and substring then throws.
        String fileName = url.substring(url.lastIndexOf("/"));
        savePath += fileName;
        final File dir = new File("/storage/emulated/0/eyedImage");

        // Creates the target folder before xUtils writes the file into it.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // ".png" is appended when the name has no dot, or when the last dot sits more than five
        // characters before the end. A name ending ".jpeg" is kept because its dot is at length
        // minus 5, while one ending ".cdefgh" gains ".png".
        if (!savePath.contains(".")) {
            savePath +=".png";
        } else if (savePath.contains(".") && savePath.lastIndexOf(".") < (savePath.length() -5)) {
            savePath +=".png";
        }

        //下载的地址
        RequestParams params = new RequestParams(url);
        //文件保存的路径
        params.setSaveFilePath(savePath);

        // The download runs asynchronously. On success the file goes to the listener first and is
        // then announced to the media scanner.
        x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                //下载完给一个提示
                if (listener != null) {
                    listener.onSuccess(result);
                }

                //发送广播通知更新系统相册
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // ACTION_MEDIA_SCANNER_SCAN_FILE with the file URI makes the saved image show up
                // in the system gallery; it is sent through the context passed in.
                Uri uri = Uri.fromFile(result);
                intent.setData(uri);
                context.sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after either onSuccess or onError, so the listener's
                // onFinished follows every completed attempt.
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

}
