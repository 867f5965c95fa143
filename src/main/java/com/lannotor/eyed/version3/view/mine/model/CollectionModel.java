/*
 * Fetches a page of the user's collected items and cancels one collection. It also turns the
 * returned JSON array into CollectionData objects. Both requests identify the caller by userId,
 * falling back to deviceId, and add the token from MyApplication. They pass results to an
 * OnHttpResultListener through an anonymous OnHttpCallbackListener. Parsing is a separate step:
 * the caller passes the list response's array to parseCollectionData, which prefixes media hosts
 * onto relative paths and uses getList to split comma-separated thumbnail strings.
 */
package com.lannotor.eyed.version3.view.mine.model;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.version3.view.mine.entity.CollectionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionModel {
    private static String TAG = "CollectionModel";

    /**
     * current and length are turned into strings as the paging values. The listener must not be
     * null, because every callback below calls it without a check.
     */
    public static void httpGetCollectionList(int current, int length, final OnHttpResultListener<String> listener) {
        Map<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        // userId wins when present, and deviceId is sent only when userId is empty. If both are
        // empty, the request still goes out with neither key, after each miss is logged.
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else {
            LogUtil.e(TAG, "查询收藏数据：userId=null");
            if (!TextUtils.isEmpty(devicesId)) {
                paramMap.put("deviceId", devicesId);
            } else {
                LogUtil.e(TAG, "查询收藏数据：deviceId=null");
            }
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("current", current + "");
        paramMap.put("length", length + "");

        NetUtils.getInstance().httpOldGet("https://api.service.example/v3/mine/listCollections", paramMap, new OnHttpCallbackListener() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                // hideLoading is the only place onFinished is forwarded; showLoading is empty, so
                // the listener gets no start signal.
                listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, Object s) {
                // The payload arrives as an Object and is passed on through String.valueOf, so a
                // null payload reaches the listener as the text "null".
                listener.onSuccess(String.valueOf(s));
            }

            @Override
            public void dealNetException(Throwable e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Posts the removal of one collected item, identified by contentId and type. It uses the same
     * userId-then-deviceId fallback and the same unguarded listener as the list request.
     */
    public static void httpCollectionCancel(String contentId, String type, final OnHttpResultListener<String> listener) {
        Map<String, String> paramMap = new HashMap<>();
        final String userId = MyApplication.getInstance().getUserID();
        final String devicesId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        } else {
            LogUtil.e(TAG, "取消收藏：userId=null");
            if (!TextUtils.isEmpty(devicesId)) {
                paramMap.put("deviceId", devicesId);
            } else {
                LogUtil.e(TAG, "取消收藏：deviceId=null");
            }
        }
        paramMap.put("token", MyApplication.getInstance().getToken());
        paramMap.put("contentId", contentId);
        paramMap.put("type", type);

        NetUtils.getInstance().httpOldPost("https://api.service.example/v3/mine/cancleCollection", paramMap, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                listener.onFinished();
            }

            @Override
            public void onSuccess(String success, String msg, String s) {
                listener.onSuccess(s);
            }

            @Override
            public void dealNetException(Throwable e) {
                listener.onError(e);
            }
        });
    }


    /**
     * Returns null, not an empty list, when datas is null or has no elements, so callers must
     * check for null. An element that is not an object makes getJSONObject throw JSONException,
     * which aborts the whole parse.
     */
    public static List<CollectionData> parseCollectionData(JSONArray datas) throws JSONException {
        List<CollectionData> list = null;
        if (datas != null && datas.length() > 0) {
            list = new ArrayList<>();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jsonObject = datas.getJSONObject(i);
                CollectionData data = new CollectionData();
                // Each missing key becomes an empty string, except enableFlag, which defaults to
                // "1".
                data.setContentId(jsonObject.has("contentId") ? jsonObject.getString("contentId") : "");
                data.setCollectType(jsonObject.has("collectType") ? jsonObject.getString("collectType") : "");
                data.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
                data.setName(jsonObject.has("name") ? jsonObject.getString("name") : "");
                data.setPublishDate(jsonObject.has("publishDate") ? jsonObject.getString("publishDate") : "");
                data.setTitle(jsonObject.has("title") ? jsonObject.getString("title") : "");
                data.setContentType(jsonObject.has("contentType") ? jsonObject.getString("contentType") : "");
                data.setContent(jsonObject.has("content") ? jsonObject.getString("content") : "");
                data.setViewCount(jsonObject.has("viewCount") ? jsonObject.getString("viewCount") : "");
                data.setSource(jsonObject.has("source") ? jsonObject.getString("source") : "");
                data.setCollectTime(jsonObject.has("collectTime") ? jsonObject.getString("collectTime") : "");
                // contentPath is stored as an absolute URL by prefixing the imagep host; when the
                // key is absent, it stays empty rather than becoming a bare host.
                data.setContentPath(jsonObject.has("contentPath") ? "http://imagep.service.example/" + jsonObject.getString("contentPath") : "");
                data.setEnableFlag(jsonObject.has("enableFlag") ? jsonObject.getString("enableFlag") : "1");

                String collectType = data.getCollectType();
                String logo = jsonObject.has("logo") ? jsonObject.getString("logo") : "";
                // The logo host depends on collectType: "1" uses the imagep host and "2" uses the
                // imageg host. Any other type, or an empty logo, leaves the logo unset.
                if ("1".equals(collectType) && !TextUtils.isEmpty(logo)) {
                    data.setLogo("http://imagep.service.example/" + logo);
                } else if ("2".equals(collectType) && !TextUtils.isEmpty(logo)) {
                    data.setLogo("http://imageg.service.example/" + logo);
                }

                String contentType = jsonObject.has("contentType") ? jsonObject.getString("contentType") : "";
                String thumb = jsonObject.has("thumbnails") ? jsonObject.getString("thumbnails") : "";
                // thumbs is null when thumbnails is absent or empty. Otherwise it is a fixed-size
                // list from Arrays.asList, which supports the in-place set calls below.
                List<String> thumbs = getList(thumb);

                // Content types "1" and "2" treat every thumbnail as an image and rewrite each
                // entry into a full imagep URL. Type "3" gets neither images nor video. Every
                // other type, including an empty one, reads the first entry as a video.
                if ("1".equals(contentType) || "2".equals(contentType)) {
                    if (thumbs != null && thumbs.size() > 0) {
                        for (int j = 0; j < thumbs.size(); j++) {
                            thumbs.set(j, "http://imagep.service.example/" + thumbs.get(j));
                        }
                    }
                    // setImageList receives null when there were no thumbnails.
                    data.setImageList(thumbs);
                } else if (!"3".equals(contentType)) {
                    if (thumbs != null && thumbs.size() > 0) {
                        String videoPath = thumbs.get(0);
                        // The video URL is set before the dot check, so a path without a dot still
                        // gets a video URL but no cover image.
                        data.setVideoPath("http://videop.service.example/" + videoPath);
                        // This condition governs the whole if/else that follows: the cover image
                        // is derived only when the path contains a dot.
                        if(videoPath.contains("."))
                        if (videoPath.startsWith("crawler")) {
                            // The cover replaces the extension with a frame file name. For
                            // example, "crawler/a/b.mp4" becomes "crawler/a/b/00002.png". Paths
                            // that do not start with crawler get "/00001.png" instead, so
                            // "x/y.mp4" becomes "x/y/00001.png".
                            int indexOf = videoPath.lastIndexOf(".");
                            String substring = videoPath.substring(indexOf);
                            String replace = videoPath.replace(substring, "/00002.png");
                            data.setVideoImage("http://imagep.service.example/" + replace);
                        } else {
                            int indexOf = videoPath.lastIndexOf(".");
                            String substring = videoPath.substring(indexOf);
                            String replace = videoPath.replace(substring, "/00001.png");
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
     * Removes all spaces, turns full-width commas into ASCII ones, then splits on commas. For
     * example, "a.jpg， b.jpg" gives ["a.jpg", "b.jpg"]. Returns null for null or empty input, and
     * split drops trailing empty entries.
     */
    private static List<String> getList(String str) {
        if (TextUtils.isEmpty(str))
            return null;
        str = str.replace(" ", "");
        str = str.replace("，", ",");
        return Arrays.asList(str.split(","));
    }

}
