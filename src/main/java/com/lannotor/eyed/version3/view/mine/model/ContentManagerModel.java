/*
 * Loads one page of the user's published content for a given type, deletes content through
 * HttpMineUtils, and maps the JSON result to ContentManagerData. The list request sends userId, or
 * deviceId when userId is empty, plus the token, paging values and type. It returns the Cancelable
 * handle so the caller can abort it. parseContentData follows the collection parser's pattern:
 * relative paths get media host prefixes, and the thumbnail string becomes either an image list or
 * a video URL with a cover, depending on contentType.
 */
package com.lannotor.eyed.version3.view.mine.model;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.view.mine.entity.ContentManagerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ContentManagerModel {
    /***
     * 获取内容管理列表
     */
    public static Callback.Cancelable httpGetContent(int current, int length, int type, final OnHttpResultListener<String> listener) {
        HashMap<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        // When neither userId nor deviceId is set, the request carries only the token, paging
        // values and type, and nothing is logged.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else if (!TextUtils.isEmpty(devicesId)) {
            paramMap.put("deviceId", devicesId);
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("current", current + "");
        paramMap.put("length", length + "");
        paramMap.put("type", type + "");

        return NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/listContentManagement", paramMap, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if(listener != null)
                    listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                if(listener != null)
                    listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                if(listener != null)
                    listener.onError(e);
            }
        });
    }

    /**
     * Removes content from a group by delegating to HttpMineUtils.withdrawGroupContent with the
     * content and group ids; no parameter map is built here.
     */
    public static void httpDeleteGroupContent(String contentId, String gpId, final OnHttpResultListener<String> listener) {
        HttpMineUtils.withdrawGroupContent(contentId, gpId, listener);
    }

    /**
     * Withdraws one of the user's own posts by delegating to HttpMineUtils.httpWithdrawContent.
     */
    public static void httpDeleteMyDiary(String contentId, OnHttpResultListener<String> listener) {
        HttpMineUtils.httpWithdrawContent(contentId, listener);
    }


    /**
     * Returns null for a null or empty array. Otherwise it returns one ContentManagerData per
     * element, with absent keys set to empty strings.
     */
    public static List<ContentManagerData> parseContentData(JSONArray datas, int type) throws JSONException {
        List<ContentManagerData> list = null;
        if (datas != null && datas.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jsonObject = datas.getJSONObject(i);
                ContentManagerData data = new ContentManagerData();
                data.setContentId(jsonObject.has("contentId") ? jsonObject.getString("contentId") : "");
                data.setTitle(jsonObject.has("title") ? jsonObject.getString("title") : "");
                data.setDate(jsonObject.has("date") ? jsonObject.getString("date") : "");
                data.setStatus(jsonObject.has("status") ? jsonObject.getString("status") : "");
                data.setGpManagerId(jsonObject.has("gpManagerId") ? jsonObject.getString("gpManagerId") : "");
                data.setGpId(jsonObject.has("gpId") ? jsonObject.getString("gpId") : "");
                data.setGpName(jsonObject.has("gpName") ? jsonObject.getString("gpName") : "");
                // gpLogo and contentPath become absolute URLs on different hosts, imageg and
                // imagep respectively. publishUserList is stored through setInvisibleList.
                data.setGpLogo(jsonObject.has("gpLogo") ? "http://imageg.service.example/" + jsonObject.getString("gpLogo") : "");
                data.setViewCount(jsonObject.has("viewCount") ? jsonObject.getString("viewCount") : "");
                data.setPublishScope(jsonObject.has("publishScope") ? jsonObject.getString("publishScope") : "");
                data.setContentText(jsonObject.has("contentText") ? jsonObject.getString("contentText") : "");
                data.setContentType(jsonObject.has("contentType") ? jsonObject.getString("contentType") : "");
                data.setContentPath(jsonObject.has("contentPath") ? "http://imagep.service.example/" + jsonObject.getString("contentPath") : "");
                data.setInvisibleList(jsonObject.has("publishUserList") ? jsonObject.getString("publishUserList") : "");
                data.setPermissions(jsonObject.has("permissions") ? jsonObject.getString("permissions") : "");
                // optString returns an empty string when userType is missing, matching the
                // has-check default used above.
                data.setUserType(jsonObject.optString("userType"));

                String thumb = jsonObject.has("thumbnails") ? jsonObject.getString("thumbnails") : "";
                String contentType = data.getContentType();
                List<String> thumbs = getList(thumb);

                // Types "1" and "2" rewrite every thumbnail in place into an imagep URL. Type "3"
                // is skipped. Any other type reads the first entry as a video.
                if ("1".equals(contentType) || "2".equals(contentType)) {
                    if (thumbs != null && thumbs.size() > 0) {
                        for (int j = 0; j < thumbs.size(); j++) {
                            thumbs.set(j, "http://imagep.service.example/" + thumbs.get(j));
                        }
                    }
                    data.setImageList(thumbs);
                } else if (!"3".equals(contentType)) {
                    if (thumbs != null && thumbs.size() > 0) {
                        String s = thumbs.get(0);
                        // Unlike the collection parser, both the video path and the cover are set
                        // only when the entry contains a dot. The cover swaps the extension for
                        // "/00001.png", so "v/clip.mp4" gives "v/clip/00001.png"; there is no
                        // crawler variant.
                        if (s.contains(".")) {
                            data.setVideoPath("http://videop.service.example/" + s);
                            int indexOf = s.lastIndexOf(".");
                            String substring = s.substring(indexOf);
                            String replace = s.replace(substring, "/00001.png");
                            data.setVideoImage("http://imagep.service.example/" + replace);
                        }
                    }
                }
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Splits the same way as CollectionModel.getList: spaces are removed, full-width commas are
     * normalised, and null is returned for empty input.
     */
    private static List<String> getList(String str) {
        if (TextUtils.isEmpty(str))
            return null;
        str = str.replace(" ", "");
        str = str.replace("，", ",");
        return Arrays.asList(str.split(","));
    }
}
