/*
 * Fetches the hot-tab news feed on a schedule, merges it with the local cache and posts the newest
 * headline as a chat-list entry. onStartCommand first loads the cached hot items into list, then
 * builds the HTTP callback, then decides whether to schedule a request. When the request succeeds,
 * the callback parses the JSON items and builds image or video thumbnail URLs. It then drops items
 * whose uniqueContendId is already cached, prepends the rest to list and saves them to
 * NewsContentDb. Finally it writes a ChatPeople row holding the first new title and broadcasts
 * "chatPeopleSendMsg".
 */
package com.lannotor.eyed.version3.view.message.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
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
    private static final String HOT_TAB = "热点";
    private static final String IMAGE_HOST = "http://images.example/";
    /**
     * In-memory copy of the cached hot-tab items; getCacheData replaces it on each start, and
     * onSuccess reads it for de-duplication and prepends new items, so it must be assigned before
     * any response arrives.
     */
    List<NewsContentData> list;
    /**
     * Built by getDataSuss and read by the timer task only when the task runs, so it must be set
     * before the scheduled time is reached.
     */
    OnHttpResultListener<String> resultCallBackListener;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Order matters: the cache must be in list before a response can be merged, and the
        // callback must exist before timerReq can hand it to the HTTP call.
        getCacheData();
        getDataSuss();
        hopTimer();
        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if it is killed, which reruns this whole sequence.
        return Service.START_REDELIVER_INTENT;
    }
    private void hopTimer() {
        // The last element of the query result is taken as the newest entry; an empty or null
        // result means nothing is cached, so a request is always scheduled.
        List<NewsContentData> dataList = NewsContentDb.getInstance().queryAllByType(HOT_TAB);
        if(dataList != null && dataList.size() > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long sendTimeMillis = dataList.get(dataList.size() - 1).getLatelyTime();
            // request again only when the newest cached data is older than 6 hours
            if((currentTimeMillis - sendTimeMillis) > 21600000L ) {
                timerReq();
            }
        }else{
            timerReq();
        }
    }

    private void timerReq() {
        // Targets 12:00:00 of the current day, with milliseconds left as they are; if that time
        // has already passed, java.util.Timer runs a one-shot task at once.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();
        // A new Timer, and so a new background thread, is created on every call; the task fetches
        // page 1 with 10 items of the hot channel and runs once.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpFindUtils.httpGetSearchfindNewsByChannel(HOT_TAB, 1, 10, resultCallBackListener);
            }
        }, date);
    }

    /**
     * Writes a single chat-list row that uses HOT_PONIT as its tigase ID, chat type and user ID,
     * so repeated calls update the same row through saveOrUpdateSingleInstance.
     */
    private void saveMessage(String message) {
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName("看点");
        chatPeople.setTigaseID(PushUtils.HOT_PONIT);
        chatPeople.setChatType(PushUtils.HOT_PONIT);
        chatPeople.setUserID(PushUtils.HOT_PONIT);
        chatPeople.setLatestMsg(message);
        // The unread count stays 0, and the hide-unread flag is set to 1 for this entry.
        chatPeople.setUnreadCount(0);
        chatPeople.setHideUnreadCount(1);
        chatPeople.setMsgTime(System.currentTimeMillis());

        chatPeopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object obj) {

            }
        });
        // The broadcast is sent right after the save call, without waiting for the empty
        // onDbResult callback.
        Intent chatPpl = new Intent("chatPeopleSendMsg");
        sendBroadcast(chatPpl);
    }
    private void getDataSuss() {
        resultCallBackListener = new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("PushService", "根据频道返回的咨询内容数据："+response);
                try {
                    if (response != null) {
                        List<NewsContentData> listAll = new ArrayList<>();
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(response);
                        // getString throws JSONException when "code" is absent; it is caught
                        // below, so the response is then ignored without changes.
                        String code = jsonObject.getString("code");
                        // Any code other than "0000", an empty or missing "result" array, or a
                        // null response leaves list, the database and the chat row unchanged.
                        if("0000".equals(code)){
                            JSONArray result = jsonObject.optJSONArray("result");
                            if(result!=null&&result.length()>0){
                                for (int i=0;i<result.length();i++) {
                                    JSONObject jsonObject1 =result.getJSONObject(i);
                                    NewsContentData newsContentData = new NewsContentData();
                                    newsContentData.setContent(jsonObject1.optString("content"));
                                    newsContentData.setContentId(jsonObject1.optString("contentId"));
                                    newsContentData.setPublishDate(jsonObject1.optString("publishDate"));
                                    newsContentData.setContentType(jsonObject1.optString("contentType"));
                                    newsContentData.setNickName(jsonObject1.optString("nickName"));
                                    newsContentData.setHeadImage(jsonObject1.optString("headImage"));
                                    newsContentData.setPhoto(jsonObject1.optString("photo"));
                                    newsContentData.setThumbnails(jsonObject1.optString("thumbnails"));
                                    newsContentData.setTitle(jsonObject1.optString("title"));
                                    newsContentData.setSourceFlag(jsonObject1.optString("sourceFlag"));
                                    newsContentData.setTraceId(jsonObject1.optString("traceId"));
                                    newsContentData.setViewCount(jsonObject1.optString("viewCount"));
                                    newsContentData.setContentPath(jsonObject1.optString("contentPath"));
                                    newsContentData.setUniqueContendId(jsonObject1.optString("uniqueContendId"));
                                    newsContentData.setUserId(jsonObject1.optString("userId"));
                                    newsContentData.setGpId(jsonObject1.optString("gpId"));
                                    newsContentData.setGpName(jsonObject1.optString("gpName"));
                                    newsContentData.setShowType(jsonObject1.optString("showType"));
                                    newsContentData.setThumbnailsNum(jsonObject1.optString("thumbnailsNum"));
                                    newsContentData.setTimeLength(jsonObject1.optString("timeLength"));
                                    newsContentData.setTabType(HOT_TAB);
                                    // The same contentType value decides how the thumbnails are
                                    // read: "1" or "2" are image posts, "3" is skipped, and every
                                    // other value is treated as video.
                                    String id = jsonObject1.optString("contentType");
                                    String thumbnails = jsonObject1.optString("thumbnails");
                                    if (!TextUtils.isEmpty(thumbnails)) {
                                        // getImageList returns a fixed-size Arrays.asList view, so
                                        // set() below works but add or remove would throw.
                                        List<String> photoList = getImageList(thumbnails);
                                        if ("1".equals(id) || "2".equals(id)) {
                                            if (photoList != null && photoList.size() > 0) {
                                                for (int num = 0; num < photoList.size(); num++) {
                                                    // Each entry gets IMAGE_HOST as a prefix, e.g.
                                                    // "p/a.jpg" becomes IMAGE_HOST + "p/a.jpg", and the
                                                    // first entry becomes the thumbnail URL.
                                                    photoList.set(num, IMAGE_HOST + photoList.get(num));
                                                }
                                                newsContentData.setThumbUrl(photoList.get(0));
                                            }
                                            newsContentData.setImageList(photoList);
                                            newsContentData.setImageStrings(NewsContentData.listToString(photoList));
                                        } else if(!"3".equals(id) && photoList != null && photoList.size() > 0){
                                            for (int num = 0; num < photoList.size(); num++) {
                                                String s = photoList.get(num);
                                                // Entries without a "." are left as they are. For
                                                // the others, the text from the last "." onward is
                                                // replaced at every place it occurs: "v/abc.mp4"
                                                // becomes IMAGE_HOST + "v/abc/00001.png", or
                                                // "/00002.png" when contentPath starts with
                                                // "crawler".
                                                if (s.contains(".")) {
                                                    if(!newsContentData.getContentPath().startsWith("crawler")){
                                                        String substring = s.substring(s.lastIndexOf("."));
                                                        String result1 = s.replace(substring, "/00001.png");
                                                        if (num == 0) {
                                                            newsContentData.setVideoImage(IMAGE_HOST + result1);
                                                            newsContentData.setThumbUrl(IMAGE_HOST + result1);
                                                        }
                                                        photoList.set(num, IMAGE_HOST + result1);
                                                    }else{
                                                        String substring = s.substring(s.lastIndexOf("."));
                                                        String result1 = s.replace(substring, "/00002.png");
                                                        if (num == 0) {
                                                            newsContentData.setVideoImage(IMAGE_HOST + result1);
                                                            newsContentData.setThumbUrl(IMAGE_HOST + result1);
                                                        }
                                                        photoList.set(num, IMAGE_HOST + result1);
                                                    }
                                                }
                                            }
                                            newsContentData.setVideoImageList(photoList);
                                            newsContentData.setVideoStrings(NewsContentData.listToString(photoList));
                                        }
                                    }
                                    // Runs for every parsed item, including items that are later
                                    // dropped as duplicates.
                                    UserBehaviorUtils.recordViewShow(newsContentData.getContentId(),newsContentData.getTraceId(),1);
                                    listAll.add(newsContentData);
                                }
                                // For each cached item, the first new item with the same
                                // uniqueContendId is removed. If every fetched item is already
                                // cached, listAll ends up empty, and no database items or chat row
                                // are written.
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        NewsContentData contentData = list.get(i);
                                        for (int index = 0; index < listAll.size(); index++) {
                                            NewsContentData data = listAll.get(index);
                                            if (contentData.getUniqueContendId().equals(data.getUniqueContendId())) {
                                                listAll.remove(index);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // New items go to the front of the in-memory list, and only the
                                // non-duplicate items are saved under HOT_TAB.
                                list.addAll(0, listAll);
                                NewsContentDb.getInstance().addSaveContentList(listAll, HOT_TAB);
                                if(listAll != null && listAll.size() > 0) {
                                    // Only the title of the first new item is shown as the
                                    // chat-list preview.
                                    String title = listAll.get(0).getTitle();
                                    saveMessage(title);
                                }
                            }
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex) {
            }
            @Override
            public void onFinished() {
            }
        };

    }
    /**
     * 得到所有的缓存数据
     */

    private void getCacheData() {
        // A fresh list on each start, so items from an earlier start are not merged twice.
        list = new ArrayList<>();
        List<NewsContentData> newsContentData = NewsContentDb.getInstance().queryAllByType(HOT_TAB);
        if(newsContentData != null && newsContentData.size()>0){
            list.addAll(newsContentData);
        }
    }
    /**
     * Returns null for null or empty input. Otherwise it removes ASCII spaces, turns full-width
     * commas into ASCII commas and splits on commas. For example, "a.jpg，b .jpg" gives ["a.jpg",
     * "b.jpg"]; split drops trailing empty parts.
     */
    private static List<String> getImageList(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        String[] split = string.replace(" ", "").replace("，", ",").split(",");
        return Arrays.asList(split);
    }
}
