/*
 * Turns JSON into time-flow objects: the JSONObject overload reads a type string and hands its
 * timeFlowsResp array to the JSONArray overload, which builds one PersonalTimeFlowData per
 * element. Each field is copied as a string, defaulting to empty when its key is absent, and media
 * paths gain a fixed host prefix. The thumbnails string is split by getImageList and, depending on
 * contentType, becomes a prefixed image list or a video path plus cover image. getFakeData stands
 * apart, returning fixed HomeContentData samples without reading any JSON.
 */
package com.lannotor.eyed.home.mine.entity;

import android.text.TextUtils;

import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.mine.entity.TimeFlowType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间流数据解析
 */
public class TimeFlowDataParse {

    /**
     * Returns null, not an empty list, when the array is null or has no elements, so callers must
     * check for null. An element that is not a JSON object makes getJSONObject throw, and the list
     * built so far is lost with the exception.
     */
    public static List<PersonalTimeFlowData> parseContentData(JSONArray object) throws JSONException {
        List<PersonalTimeFlowData> answerDataList = null;
        if (object != null && object.length() > 0) {
            answerDataList = new ArrayList<>();
            for (int i = 0; i < object.length(); i++) {
                JSONObject entity = object.getJSONObject(i);
                PersonalTimeFlowData contentEntity = new PersonalTimeFlowData();
                // has only checks that the key exists, so headImage, contentPath and photo get a
                // host prefix only when present, and an absent key yields an empty string rather
                // than a bare host; headImage uses a different host from the other two.
                contentEntity.setHeadImage(entity.has("headImage") ? "http://imageg.app.example/" + entity.getString("headImage") : "");
                contentEntity.setGpId(entity.has("gpId") ? entity.getString("gpId") : "");
                contentEntity.setUserId(entity.has("userId") ? entity.getString("userId") : "");
                contentEntity.setGpName(entity.has("gpName") ? entity.getString("gpName") : "");
                contentEntity.setContentId(entity.has("contentId") ? entity.getString("contentId") : "");
                contentEntity.setContentPath(entity.has("contentPath") ? ("http://imagep.app.example/" + entity.getString("contentPath")) : "");
                contentEntity.setContent(entity.has("content") ? entity.getString("content") : "");
                contentEntity.setPublishDate(entity.has("publishDate") ? entity.getString("publishDate") : "");
                contentEntity.setNickName(entity.has("nickName") ? entity.getString("nickName") : "");
                contentEntity.setPhoto(entity.has("photo") ? "http://imagep.app.example/" + entity.getString("photo") : "");
                contentEntity.setSourceFlag(entity.has("sourceFlag") ? entity.getString("sourceFlag") : "");
                contentEntity.setViewCount(entity.has("viewCount") ? entity.getString("viewCount") : "");
                contentEntity.setTitle(entity.has("title") ? entity.getString("title") : "");
                contentEntity.setUniqueContendId(entity.has("uniqueContendId") ? entity.getString("uniqueContendId") : "");
                contentEntity.setTraceId(entity.has("traceId") ? entity.getString("traceId") : "");
                contentEntity.setContentType(entity.has("contentType") ? entity.getString("contentType") : "");
                contentEntity.setFlag(entity.has("flag") ? entity.getString("flag") : "");
                contentEntity.setTopFlag(entity.has("topFlag") ? entity.getString("topFlag") : "");
                contentEntity.setUlogo(entity.has("ulogo") ? entity.getString("ulogo") : "");
                contentEntity.setThumbCount(entity.has("thumbCount") ? entity.getString("thumbCount") : "");
                contentEntity.setCommentsCount(entity.has("commentsCount") ? entity.getString("commentsCount") : "");
                contentEntity.setShareCount(entity.has("shareCount") ? entity.getString("shareCount") : "");
                contentEntity.setLabel(entity.has("label") ? entity.getString("label") : "");
                contentEntity.setAuthorId(entity.has("authorId") ? entity.getString("authorId") : "");
                contentEntity.setPublishScope(entity.has("publishScope") ? entity.getString("publishScope") : "");

                String sourceFlag = contentEntity.getSourceFlag();
                // An absent thumbnails key becomes an empty string, which getImageList turns into
                // null.
                String thumbnail = entity.has("thumbnails") ? entity.getString("thumbnails") : "";
                List<String> imageList = getImageList(thumbnail);
                String contentType = entity.has("contentType") ? entity.getString("contentType") : "";
                // For contentType "1" or "2" the thumbnails become the image list, each name
                // prefixed in place; when imageList is null, setImageList receives null.
                if ("1".equals(contentType) || "2".equals(contentType)) {
                    if (imageList != null && imageList.size() > 0) {
                        for (int j = 0; j < imageList.size(); j++) {
                            String prefix = "http://imagep.app.example/";
                            // set is allowed on the list from Arrays.asList because it only
                            // replaces an element; that list is fixed-size, so add or remove would
                            // throw UnsupportedOperationException.
                            imageList.set(j, prefix + imageList.get(j));
                        }
                    }
                    contentEntity.setImageList(imageList);

                } else if ("3".equals(contentType)) {

                } else {
                    // Any other contentType, including an absent one read as an empty string,
                    // treats the first thumbnail as a video name; further thumbnails are ignored
                    // and no image list is set.
                    String video = "http://videop.app.example/";
                    String image = "http://imagep.app.example/";
                    if (imageList != null && imageList.size() > 0) {
                        String s = imageList.get(0);
                        contentEntity.setVideoPath(video + s);
                        // The cover frame sits next to the video, named after it without extension
                        String substring = s.substring(s.lastIndexOf("."));
                        // With thumbnail "clip.mp4", substring is ".mp4" and replace gives
                        // "clip/00001.png", so the video path ends in clip.mp4 and the cover in
                        // clip/00001.png; replace swaps every occurrence of that extension text,
                        // not just the last.
                        String replace = s.replace(substring, "/00001.png");
                        contentEntity.setVideoImage(image + replace);
                    }
                }

                answerDataList.add(contentEntity);
            }
        }
        return answerDataList;
    }


    /**
     * Removes every ASCII space, turns each full-width comma into an ASCII comma, then splits on
     * commas, so " a.jpg， b.jpg" gives [a.jpg, b.jpg]. Null or empty input returns null.
     * String.split drops trailing empty pieces, so "a,b," gives two items, while "a,,b" keeps an
     * empty middle item.
     */
    private static List<String> getImageList(String thumbnail) {
        List<String> imageList = null;
        if (!TextUtils.isEmpty(thumbnail)) {
            thumbnail = thumbnail.replace(" ", "");
            thumbnail = thumbnail.replace("，", ",");
            String[] split = thumbnail.split(",");
            // Arrays.asList wraps the split array in a fixed-size list, and set on it writes
            // through to that array.
            List<String> strings = Arrays.asList(split);
            imageList = strings;
        }
        return imageList;
    }


    /**
     * Returns a TimeFlowType in every case; with a null object both fields stay unset. An absent
     * timeFlowType becomes an empty string, and an absent timeFlowsResp becomes null, as does an
     * empty array, because the array overload returns null for it.
     */
    public static TimeFlowType parseContentData(JSONObject object) throws JSONException {

        TimeFlowType timeFlowType = new TimeFlowType();
        if (object != null) {
            timeFlowType.setTimeFlowType(object.has("timeFlowType")?object.getString("timeFlowType"):"");
            // getJSONArray returns a JSONArray, so this calls the array overload rather than
            // recursing into this method; its result is cast to a raw List before being stored.
            timeFlowType.setTimeFlowsResp(object.has("timeFlowsResp")?(List) parseContentData(object.getJSONArray("timeFlowsResp")):null);
        }
        return timeFlowType;
    }

   /**
    * Builds 20 HomeContentData items from constant values, one image entry and one video entry per
    * loop pass over ten passes. Its image addresses are already complete, so no host prefix is
    * added as the parser does.
    */
   public static List<HomeContentData> getFakeData(){
       List<HomeContentData> contentDataList = new ArrayList<>();
       for (int i = 0; i < 10; i++) {
           HomeContentData contentEntity = new HomeContentData();
           contentEntity.setHeadImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           contentEntity.setGpId("123");
           contentEntity.setUserId("456");
           contentEntity.setGpName("\u5C0F\u59D0\u59D0");
           contentEntity.setContentId("789");
           contentEntity.setContentPath("http://crawler.app.example/crawler/2017/Template/IT\u4e4b\u5bb6/crawler201711301752013847.html");
           contentEntity.setContent("\u4e00\u53cc\u7ea4\u624b\u7693\u80a4\u5982\u7389\uff0c\u6620\u7740\u7eff\u6ce2\uff0c\u4fbf\u5982\u900f\u660e\u4e00\u822c\u4e4c\u9ed1\u7684\u5934\u53d1\uff0c\u633d\u4e86\u4e2a\u516c\u4e3b\u9afb\uff0c\u9afb\u4e0a\u7c2a\u7740\u4e00\u652f\u73e0\u82b1\u7684\u7c2a\u5b50\uff0c\u4e0a\u9762\u5782\u7740\u6d41\u82cf\uff0c\u5979\u8bf4\u8bdd\u65f6\uff0c\u6d41\u82cf\u5c31\u6447\u6447\u66f3\u66f3\u7684\u3002\u5979\u6709\u767d\u767d\u51c0\u51c0\u7684\u8138\u5e9e\uff0c\u67d4\u67d4\u7ec6\u7ec6\u7684\u808c\u80a4\u3002\u53cc\u7709\u4fee\u957f\u5982\u753b\uff0c\u53cc\u7738\u95ea\u70c1\u5982\u661f\u3002\u5c0f\u5c0f\u7684\u9f3b\u6881\u4e0b\u6709\u5f20\u5c0f\u5c0f\u7684\u5634\uff0c\u5634\u5507\u8584\u8584\u7684\uff0c\u5634\u89d2\u5fae\u5411\u4e0a\u5f2f\uff0c\u5e26\u7740\u70b9\u513f\u54c0\u6101\u7684\u7b11\u610f\u3002\u6574\u4e2a\u9762\u5e9e\u7ec6\u81f4\u6e05\u4e3d\uff0c\u5982\u6b64\u8131\u4fd7\uff0c\u7b80\u76f4\u4e0d\u5e26\u4e00\u4e1d\u4e00\u6beb\u4eba\u95f4\u70df\u706b\u5473\u3002\u5979\u7a7f\u7740\u4ef6\u767d\u5e95\u7ee1\u82b1\u7684\u886b\u5b50\uff0c\u767d\u8272\u767e\u8936\u88d9\u3002\u5750\u5728\u90a3\u513f\u513f\uff0c\u7aef\u5e84\u9ad8\u8d35\uff0c\u6587\u9759\u4f18\u96c5\u3002\u90a3\u4e48\u7eaf\u7eaf\u7684\uff0c\u5ae9\u5ae9\u7684\uff0c\u50cf\u4e00\u6735\u542b\u82de\u7684\u51fa\u6c34\u8299\u84c9\uff0c\u7ea4\u5c18\u4e0d\u67d3\u3002");
           // publishDate is the current time in milliseconds as text, so each call gives a new
           // value.
           contentEntity.setPublishDate(System.currentTimeMillis()+"");
           contentEntity.setNickName("\u5C0F\u59D0\u59D0");
           contentEntity.setPhoto("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           contentEntity.setSourceFlag("2");
           contentEntity.setViewCount("1024");
           contentEntity.setTitle("了不起我的国");
           contentEntity.setUniqueContendId("1234");

           // contentType "2" pairs with the five-address image list below; three of those
           // addresses are identical.
           contentEntity.setContentType("2");
           List<String> imageList = new ArrayList<>();
           imageList.add("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           imageList.add("http://img1.imgtn.bdimg.com/it/u=933369381,4224263033&fm=214&gp=0.jpg");
           imageList.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");
           imageList.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");
           imageList.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");

           contentEntity.setImageList(imageList);
           contentDataList.add(contentEntity);

           HomeContentData videoEntity = new HomeContentData();
           videoEntity.setHeadImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           videoEntity.setGpId("123");
           videoEntity.setUserId("456");
           videoEntity.setGpName("\u5C0F\u59D0\u59D0");
           videoEntity.setContentId("789");
           videoEntity.setContentPath("http://crawler.app.example/crawler/2017/Template/IT\u4e4b\u5bb6/crawler201711301752013847.html");
           videoEntity.setContent("\u4e00\u53cc\u7ea4\u624b\u7693\u80a4\u5982\u7389\uff0c\u6620\u7740\u7eff\u6ce2\uff0c\u4fbf\u5982\u900f\u660e\u4e00\u822c\u4e4c\u9ed1\u7684\u5934\u53d1\uff0c\u633d\u4e86\u4e2a\u516c\u4e3b\u9afb\uff0c\u9afb\u4e0a\u7c2a\u7740\u4e00\u652f\u73e0\u82b1\u7684\u7c2a\u5b50\uff0c\u4e0a\u9762\u5782\u7740\u6d41\u82cf\uff0c\u5979\u8bf4\u8bdd\u65f6\uff0c\u6d41\u82cf\u5c31\u6447\u6447\u66f3\u66f3\u7684\u3002\u5979\u6709\u767d\u767d\u51c0\u51c0\u7684\u8138\u5e9e\uff0c\u67d4\u67d4\u7ec6\u7ec6\u7684\u808c\u80a4\u3002\u53cc\u7709\u4fee\u957f\u5982\u753b\uff0c\u53cc\u7738\u95ea\u70c1\u5982\u661f\u3002\u5c0f\u5c0f\u7684\u9f3b\u6881\u4e0b\u6709\u5f20\u5c0f\u5c0f\u7684\u5634\uff0c\u5634\u5507\u8584\u8584\u7684\uff0c\u5634\u89d2\u5fae\u5411\u4e0a\u5f2f\uff0c\u5e26\u7740\u70b9\u513f\u54c0\u6101\u7684\u7b11\u610f\u3002\u6574\u4e2a\u9762\u5e9e\u7ec6\u81f4\u6e05\u4e3d\uff0c\u5982\u6b64\u8131\u4fd7\uff0c\u7b80\u76f4\u4e0d\u5e26\u4e00\u4e1d\u4e00\u6beb\u4eba\u95f4\u70df\u706b\u5473\u3002\u5979\u7a7f\u7740\u4ef6\u767d\u5e95\u7ee1\u82b1\u7684\u886b\u5b50\uff0c\u767d\u8272\u767e\u8936\u88d9\u3002\u5750\u5728\u90a3\u513f\u513f\uff0c\u7aef\u5e84\u9ad8\u8d35\uff0c\u6587\u9759\u4f18\u96c5\u3002\u90a3\u4e48\u7eaf\u7eaf\u7684\uff0c\u5ae9\u5ae9\u7684\uff0c\u50cf\u4e00\u6735\u542b\u82de\u7684\u51fa\u6c34\u8299\u84c9\uff0c\u7ea4\u5c18\u4e0d\u67d3\u3002");
           videoEntity.setPublishDate(System.currentTimeMillis()+"");
           videoEntity.setNickName("\u5C0F\u59D0\u59D0");
           videoEntity.setPhoto("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           videoEntity.setSourceFlag("2");
           videoEntity.setViewCount("1024");
           videoEntity.setTitle("了不起我的国");
           videoEntity.setUniqueContendId("1234");

           // The video entry uses contentType "4" and sets only a cover image; it sets no video
           // path and no image list.
           videoEntity.setContentType("4");
           videoEntity.setVideoImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
           contentDataList.add(videoEntity);
       }
       return contentDataList;
   }

}
