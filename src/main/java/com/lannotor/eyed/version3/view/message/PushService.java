/*
 * Runs as an Android service that, when created, loads the cached 热点 items from NewsContentDb into
 * list, builds the HTTP callback, and schedules one fetch of that channel for 12:10:00 today. The
 * callback parses the JSON reply into NewsContentData items and derives image and video-cover URLs
 * from each item's thumbnails. It then drops fresh items whose uniqueContendId is already in list,
 * puts the rest at the front of list and saves them to the database. list and
 * resultCallBackListener are shared between onCreate's steps and the timer thread, so getCacheData
 * and getDataSuss must run before the timer can fire.
 */
package com.lannotor.eyed.version3.view.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.find.db.NewsContentDb;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    /**
     * In-memory copy of the 热点 items. getCacheData fills it from the database, and each successful
     * fetch adds to its front; it is the reference set used to skip duplicates.
     */
    List<NewsContentData> list;
    /**
     * Assigned once in getDataSuss. The timer task reads this field when it runs, not when it is
     * scheduled, so it must be set before the task fires.
     */
    OnHttpResultListener<String> resultCallBackListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service offers no binding interface and can only be started.
        return null;
    }

    /**
     * 在12点10分时开始获取数据
     */
    private void hopTimer() {
        // Builds today's date at 12:10:00. If that moment has already passed, java.util.Timer runs
        // the task at once: a service created at 15:00 fetches immediately rather than the next
        // day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 10);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        // Schedules a single run with no repeat period, so the fetch happens at most once per
        // service creation.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The reply is delivered through resultCallBackListener, whose onSuccess does all
                // of the parsing, merging and saving.
                HttpFindUtils.httpGetSearchfindNewsByChannel("热点", 1, 10, resultCallBackListener);
            }
        }, date);
    }

    @Override
    public void onCreate() {
        // The order matters. list must exist before any reply merges into it, and the listener
        // must be assigned before the timer task reads it.
        getCacheData();
        getDataSuss();
        hopTimer();
        super.onCreate();
    }

    private void getDataSuss() {
        resultCallBackListener = new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String tResponse) {
                LogUtil.i("PushService", "根据频道返回的咨询内容数据：" + tResponse);
                if (tResponse != null) {
                    try {
                        List<NewsContentData> data = new ArrayList<>();
                        // A reply that is not a JSON object, or that lacks a code field, throws
                        // JSONException here. It is caught below, so the whole batch is dropped.
                        JSONObject object = new JSONObject(tResponse);
                        String code = object.getString("code");
                        // Only a code of "0000" is processed; any other code leaves list and the
                        // database untouched.
                        if ("0000".equals(code)) {
                            JSONArray result = object.optJSONArray("result");
                            // A missing or empty result array also skips the merge and the save.
                            if (result != null && result.length() > 0) {
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    NewsContentData itemData = new NewsContentData();
                                    // optString yields an empty string for an absent key, so each
                                    // of these fields is non-null even when the server omits it.
                                    itemData.setContent(jsonObject.optString("content"));
                                    itemData.setContentId(jsonObject.optString("contentId"));
                                    itemData.setPublishDate(jsonObject.optString("publishDate"));
                                    itemData.setContentType(jsonObject.optString("contentType"));
                                    itemData.setNickName(jsonObject.optString("nickName"));
                                    itemData.setHeadImage(jsonObject.optString("headImage"));
                                    itemData.setPhoto(jsonObject.optString("photo"));
                                    itemData.setThumbnails(jsonObject.optString("thumbnails"));
                                    itemData.setTitle(jsonObject.optString("title"));
                                    itemData.setSourceFlag(jsonObject.optString("sourceFlag"));
                                    itemData.setTraceId(jsonObject.optString("traceId"));
                                    itemData.setViewCount(jsonObject.optString("viewCount"));
                                    itemData.setContentPath(jsonObject.optString("contentPath"));
                                    itemData.setUniqueContendId(jsonObject.optString("uniqueContendId"));
                                    itemData.setUserId(jsonObject.optString("userId"));
                                    itemData.setGpId(jsonObject.optString("gpId"));
                                    itemData.setGpName(jsonObject.optString("gpName"));
                                    itemData.setShowType(jsonObject.optString("showType"));
                                    itemData.setThumbnailsNum(jsonObject.optString("thumbnailsNum"));
                                    itemData.setTimeLength(jsonObject.optString("timeLength"));
                                    // Every item is tagged with the 热点 tab, the same key that
                                    // getCacheData queries and the save call stores under.
                                    itemData.setTabType("热点");
                                    String contentType = jsonObject.optString("contentType");
                                    String thumbnails = jsonObject.optString("thumbnails");
                                    // Items without thumbnails get no image list, thumbUrl or
                                    // video-cover fields.
                                    if (!TextUtils.isEmpty(thumbnails)) {
                                        List<String> imageList = getImageList(thumbnails);
                                        // For contentType 1 or 2, each name is prefixed with the
                                        // image host. For example, "a.jpg,b.jpg" becomes two full
                                        // URLs, and the first of them is also stored as thumbUrl.
                                        if ("1".equals(contentType) || "2".equals(contentType)) {
                                            if (imageList != null && imageList.size() > 0) {
                                                for (int j = 0; j < imageList.size(); j++) {
                                                    String imageStr = "http://images.example/" + imageList.get(j);
                                                    imageList.set(j, imageStr);
                                                }
                                                itemData.setThumbUrl(imageList.get(0));
                                            }
                                            itemData.setImageList(imageList);
                                            String imageStrings = NewsContentData.listToString(imageList);
                                            itemData.setImageStrings(imageStrings);
                                        } else if ("3".equals(contentType)) {
                                        } else {
                                            // Any contentType other than 1, 2 or 3 treats the
                                            // thumbnail names as video files and rewrites each one
                                            // into a cover-image path. Names without a dot are
                                            // left unchanged and unprefixed.
                                            if (imageList != null && imageList.size() > 0) {
                                                for (int j = 0; j < imageList.size(); j++) {
                                                    String imageStr = imageList.get(j);// 视频结构和图文结构是一样的，列举为封面
                                                    if (imageStr.contains(".")) {
                                                        if (!itemData.getContentPath().startsWith("crawler")) {
                                                            imageStr = imageStr.replace(imageStr.substring(imageStr.lastIndexOf(".")), "/00001.png");
                                                            // Only the first entry sets videoImage and thumbUrl.
                                                            if (j == 0) {
                                                                itemData.setVideoImage("http://images.example/" + imageStr);
                                                                itemData.setThumbUrl("http://images.example/" + imageStr);
                                                            }
                                                            imageList.set(j, "http://images.example/" + imageStr);
                                                        } else {
                                                            imageStr = imageStr.replace(imageStr.substring(imageStr.lastIndexOf(".")), "/00002.png");
                                                            if (j == 0) {
                                                                itemData.setVideoImage("http://images.example/" + imageStr);
                                                                itemData.setThumbUrl("http://images.example/" + imageStr);
                                                            }
                                                            imageList.set(j, "http://images.example/" + imageStr);
                                                        }
                                                    }
                                                }
                                                itemData.setVideoImageList(imageList);
                                                String videoStrings = NewsContentData.listToString(imageList);
                                                itemData.setVideoStrings(videoStrings);
                                            }
                                        }
                                    }
                                    // Records a view-show event for every parsed item, including
                                    // items that are later dropped as duplicates.
                                    UserBehaviorUtils.recordViewShow(itemData.getContentId(), itemData.getTraceId(), 1);
                                    data.add(itemData);
                                }
                                // For each cached item, removes the first fresh item with the same
                                // uniqueContendId. The break limits this to one removal per cached
                                // item, so the index shift caused by remove never skips an
                                // element. For example, cached {A,B} and fresh {B,C,A} leave fresh
                                // {C}.
                                if (list != null && list.size() > 0) {
                                    for (int k = 0; k < list.size(); k++) {
                                        NewsContentData contentData = list.get(k);
                                        for (int j = 0; j < data.size(); j++) {
                                            NewsContentData newsContentData = data.get(j);
                                            if (contentData.getUniqueContendId().equals(newsContentData.getUniqueContendId())) {
                                                data.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // New items go in front of the cached ones. Only the deduplicated
                                // batch is written to the database, so earlier rows are not saved
                                // again.
                                list.addAll(0, data);
                                NewsContentDb.getInstance().addSaveContentList(data, "热点");
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures are only printed; they do not reach the listener's
                        // onError.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable tThrowable) {

            }

            @Override
            public void onFinished() {

            }
        };
    }

    private void getCacheData() {
        // Always creates a new list, so list is non-null for the merge even when the query returns
        // null or nothing.
        list = new ArrayList<>();
        List<NewsContentData> listContent = NewsContentDb.getInstance().queryAllByType("热点");
        if (listContent != null && listContent.size() > 0) {
            list.addAll(listContent);
        }
    }

    private static List<String> getImageList(String thumbnails) {
        if (TextUtils.isEmpty(thumbnails)) return null;
        // Removes spaces and turns full-width commas into ASCII commas before splitting. For
        // example, "a.jpg， b.jpg" gives ["a.jpg","b.jpg"]. A trailing comma adds no empty entry,
        // because String.split drops trailing empty strings.
        String replace = thumbnails.replace(" ", "").replace("，", ",");
        String[] split = replace.split(",");
        // Arrays.asList returns a fixed-size list backed by the array. set, as onSuccess uses it,
        // works, but add or remove would throw UnsupportedOperationException.
        List<String> stringList = Arrays.asList(split);
        return stringList;
    }

}
