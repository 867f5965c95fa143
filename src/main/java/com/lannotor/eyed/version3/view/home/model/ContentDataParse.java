/*
 * Converts server feed JSON into HomeContentData and HomePebbleData objects and turns relative
 * media paths into full URLs on fixed image and video hosts. For video items it also derives frame
 * image paths. Each parsed batch is written to HomeContentDB together with its sort value. Every
 * builder sets personId to the logged-in user ID, or to the device ID when that ID is empty, so
 * cached rows belong to the current user or device. parse(int) caches a bare type-5 entry, while
 * the JSON-object overload and getFakeData build objects without touching the cache.
 */
package com.lannotor.eyed.version3.view.home.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;
import com.lannotor.eyed.version3.view.mine.entity.TimeFlowType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回的内容数据
 *
 */

public class ContentDataParse {

	/**
	 * 显示内容
	 * @param jsonArray
	 * @param sort
	 * @return
	 * @throws JSONException
	 */
	public static List<HomeContentData> parseContentData(JSONArray jsonArray, int sort) throws JSONException {
		// Stays null when the array is null or empty, so callers must handle a null list, not only
		// an empty one.
		List<HomeContentData> contentDatas=null;
		if (jsonArray != null && jsonArray.length() > 0) {
			contentDatas = new ArrayList<HomeContentData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject resultData = jsonArray.getJSONObject(i);
				HomeContentData contentData = new HomeContentData();
				// A missing key yields "" instead of null, and only present values get a host
				// prefix. headImage uses the imageg host, while contentPath and photo use imagep.
				contentData.setHeadImage(resultData.has("headImage") ? "http://imageg.app.example/" + resultData.getString("headImage") : "");
				contentData.setGpId(resultData.has("gpId") ? resultData.getString("gpId") : "");
				contentData.setUserId(resultData.has("userId") ? resultData.getString("userId") : "");
				contentData.setGpName(resultData.has("gpName") ? resultData.getString("gpName") : "");
				contentData.setContentId(resultData.has("contentId") ? resultData.getString("contentId") : "");
				contentData.setContentPath(resultData.has("contentPath") ? "http://imagep.app.example/" + resultData.getString("contentPath") : "");
				contentData.setContent(resultData.has("content") ? resultData.getString("content") : "");
				contentData.setPublishDate(resultData.has("publishDate") ? resultData.getString("publishDate") : "");
				contentData.setNickName(resultData.has("nickName") ? resultData.getString("nickName") : "");
				contentData.setPhoto(resultData.has("photo") ? "http://imagep.app.example/" + resultData.getString("photo") : "");
				contentData.setSourceFlag(resultData.has("sourceFlag") ? resultData.getString("sourceFlag") : "");
				contentData.setViewCount(resultData.has("viewCount") ? resultData.getString("viewCount") : "");
				contentData.setTitle(resultData.has("title") ? resultData.getString("title") : "");
				contentData.setUniqueContendId(resultData.has("uniqueContendId") ? resultData.getString("uniqueContendId") : "");
				contentData.setTraceId(resultData.has("traceId") ? resultData.getString("traceId") : "");
                //内容数据类型
				String contentType=resultData.has("contentType") ? resultData.getString("contentType") : "";
				// optString also returns "" for a missing key, matching the has/getString pattern
				// above.
				contentData.setShowType(resultData.optString("showType"));
				contentData.setThumbnailsNum(resultData.optString("thumbnailsNum"));
				contentData.setTimeLength(resultData.optString("timeLength"));
				contentData.setContentType(contentType);
                //头像标志 1 黄v 2红v
				contentData.setUlogo(resultData.has("ulogo") ? resultData.getString("ulogo") : "");
				contentData.setThumbCount(resultData.has("thumbCount") ? resultData.getString("thumbCount") : "");
				contentData.setCommentsCount(resultData.has("commentsCount") ? resultData.getString("commentsCount") : "");
				contentData.setShareCount(resultData.has("shareCount") ? resultData.getString("shareCount") : "");
				contentData.setLabel(resultData.has("label") ? resultData.getString("label") : "");
				contentData.setSort(sort);
                // thumbUp is true only when the "label" field equals the string "1"; no separate
                // thumb field is read.
                contentData.setThumbUp("1".equals(resultData.has("label") ? resultData.getString("label") : ""));

				// The personId is read on every item, so a login change during parsing would split
				// one batch across two owners.
				if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
					contentData.setPersonId(MyApplication.getInstance().getUserID());
				} else {
					contentData.setPersonId(MyApplication.getInstance().getDeviceID());
				}

                // thumbnails holds a comma-separated path list. When it is empty, the video URL is
                // just the video host prefix.
                String videoPath=resultData.has("thumbnails")?resultData.getString("thumbnails"):"";
                contentData.setVideo("http://videop.app.example/"+videoPath);

                // Null when thumbnails is empty. Otherwise a fixed-size Arrays.asList view, so
                // set() works here but add() or remove() would throw.
                List<String> images=getImageList(videoPath);

				// Types 1 and 2 are treated as pictures. Each path is prefixed in place, e.g.
				// "a.jpg,b.jpg" becomes the image host plus "a.jpg" and plus "b.jpg", and the
				// first one becomes thumbUrl.
				if("1".equals(contentType)
                        ||"2".equals(contentType)){

					if(images!=null&&images.size()>0){

                        for (int j = 0; j < images.size(); j++) {
                            String image = images.get(j);
                            image = "http://imagep.app.example/" + image;
                            images.set(j, image);
                        }
                        contentData.setThumbUrl(images.get(0));
                    }

                    // When thumbnails is empty, both setters receive null.
                    contentData.setImageList(images);
                    contentData.setImageStrings(HomeContentData.listToString(images));

				}else if("4".equals(contentType)){
					//如果是视频，则在imageList中存放视频的截图
					if(images!=null&&images.size()>0){
						// For type 4, each path's extension is swapped for a frame file name, e.g.
						// "v/abc.mp4" gives ".mp4" and then "v/abc/00001.png". String.replace
						// swaps every occurrence of that suffix, not only the last one.
						for (int j = 0; j < images.size(); j++) {
							String videoImage = images.get(j);
							// Entries without a dot are left as they are, without the host prefix.
							if(videoImage.contains(".")){
								// The raw JSON contentPath is tested, not the prefixed value
								// stored above, which starts with the host. Paths beginning with
								// "crawler" use frame 00002 instead of 00001.
								if(!resultData.optString("contentPath").startsWith("crawler")){
									String subVide = videoImage.substring(videoImage.lastIndexOf("."));
									videoImage = videoImage.replace(subVide, "/00001.png");
									// Only the first entry sets videoImage and thumbUrl, so the
									// thumbnail is the first video's frame.
									if (j==0){
										contentData.setVideoImage("http://imagep.app.example/" + videoImage);
										contentData.setThumbUrl(contentData.getVideoImage());
									}
									images.set(j, "http://imagep.app.example/" +videoImage);
								} else {
									String subVide = videoImage.substring(videoImage.lastIndexOf("."));
									videoImage = videoImage.replace(subVide, "/00002.png");
									if (j==0){
										contentData.setVideoImage("http://imagep.app.example/" + videoImage);
										contentData.setThumbUrl(contentData.getVideoImage());
									}
									images.set(j, "http://imagep.app.example/" +videoImage);
								}
							}
						}
						// These are set only when the list is non-empty; otherwise videoImageList
						// and videoPath stay at their defaults.
						contentData.setVideoImageList(images);
						contentData.setVideoPath(HomeContentData.listToString(images));
					}
				}

				//统计
				UserBehaviorUtils.recordViewShow(contentData.getContentId(), contentData.getTraceId(), 1);

				// Items are appended in JSON order after the view event is recorded, so list index
				// i matches array index i.
				contentDatas.add(contentData);
			}

		}
		// Saves the batch under its sort value. This runs even when contentDatas is null for a
		// null or empty array.
		HomeContentDB.getInstance().saveListData(contentDatas, sort);
		return contentDatas;
	}

    /**
     * 解析推荐关注用户
     * @param jsonArray
     * @param sort
     * @return
     * @throws JSONException
     */
    public static List<HomePebbleData> parserecommendData(JSONArray jsonArray, int sort) throws JSONException {
        // Same null-for-empty convention as parseContentData.
        List<HomePebbleData> contentDatas=null;
        if (jsonArray != null && jsonArray.length() > 0) {
            contentDatas = new ArrayList<HomePebbleData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resultData = jsonArray.getJSONObject(i);
                HomePebbleData contentData = new HomePebbleData();
                // logo is stored as received, without a host prefix, unlike headImage in the
                // content parser.
                contentData.setLogo(resultData.has("logo") ? resultData.getString("logo") : "");
                contentData.setGpId(resultData.has("gpId") ? resultData.getString("gpId") : "");
                contentData.setUserId(resultData.has("userId") ? resultData.getString("userId") : "");
                contentData.setGpName(resultData.has("gpName") ? resultData.getString("gpName") : "");
                contentData.setNickName(resultData.has("nickName") ? resultData.getString("nickName") : "");
                contentData.setCommonFriendsNum(resultData.has("commonFriendsNum") ? resultData.getString("commonFriendsNum") : "");
                contentData.setName(resultData.has("name") ? resultData.getString("name") : "");
                contentData.setType(resultData.has("type") ? resultData.getString("type") : "");

                //缓存序列号
                contentData.setSort(sort);

                // Same owner rule as content items: user ID first, device ID as fallback.
                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    contentData.setPersonId(MyApplication.getInstance().getUserID());
                } else {
                    contentData.setPersonId(MyApplication.getInstance().getDeviceID());
                }

                contentDatas.add(contentData);
            }
        }
        // Unlike saveListData, no sort argument is passed; each item already carries sort from
        // setSort.
        HomeContentDB.getInstance().saveListRecommend(contentDatas);
        return contentDatas;
    }

	/**
	 * Builds and caches an item with content type "5" whose only other data are sort and owner,
	 * then returns that same object.
	 */
	public static HomeContentData parse(int sort) {
		HomeContentData contentData = new HomeContentData();
		contentData.setContentType("5");
		contentData.setSort(sort);
		if(!TextUtils.isEmpty(MyApplication.getInstance().getUserID())){
			contentData.setPersonId(MyApplication.getInstance().getUserID());
		}else{
			contentData.setPersonId(MyApplication.getInstance().getDeviceID());
		}

		// Adds one row with add rather than a list save, so it joins whatever is already cached
		// for that sort.
		HomeContentDB.getInstance().add(contentData);
		return contentData;
	}

	/**
	 * 把字符切成list
	 * @param string
	 * @return
	 */
	private static List<String> getImageList(String string) {
		// Null or empty input gives null, which callers above check before iterating.
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		// Removes ASCII spaces and maps the full-width comma to an ASCII comma, e.g. "a.jpg，
		// b.jpg" becomes "a.jpg,b.jpg" and then ["a.jpg","b.jpg"]. split drops trailing empty
		// entries but keeps middle ones such as in "a,,b".
		String listString = string.replace(" ", "");
		String strings = listString.replace("，", ",");
		return Arrays.asList(strings.split(","));
	}

    /**
     * 解析时间流数据
     * @return
     * @throws JSONException
     */
    public static TimeFlowType parseContentData(JSONObject data) throws JSONException {
        // Returns a non-null TimeFlowType even for null data; its fields are then simply never
        // set.
        TimeFlowType timeFlowTypeData=new TimeFlowType();
        if (data!=null) {

            timeFlowTypeData.setTimeFlowType(data.has("timeFlowType") ? data.getString("timeFlowType") : "");
            // Gson maps timeFlowsResp straight into HomeContentData. None of the URL prefixing,
            // thumbnail derivation, owner assignment, statistics or caching above applies to these
            // items.
            timeFlowTypeData.setTimeFlowsResp(data.has("timeFlowsResp") ? GsonUtil.jsonToBean(data.getJSONArray("timeFlowsResp").toString(), new TypeToken<List<HomeContentData>>() {}.getType()): null);

        }
        return timeFlowTypeData;
    }

	/**
	 * Builds 20 sample items in memory, two per loop pass: a type-2 picture post and a type-4
	 * video post. Nothing is cached or recorded.
	 */
	public static List<HomeContentData> getFakeData() {
		List<HomeContentData> datas=new ArrayList<>();

		for (int i = 0; i < 10; i++) {

			// Both items in a pass share the same IDs and text, so contentId and uniqueContendId
			// repeat across all 20 items.
			HomeContentData own = new HomeContentData();

			own.setHeadImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			//"gpId": "string", --
			own.setGpId("123");
			//"userId": "string", --
			own.setUserId("456");
			//"gpName": "string", --
			own.setGpName("小姐姐");
			//"contentId": "string", --
			own.setContentId("789");
			own.setContentPath("http://crawler.app.example/crawler/2017/Template/IT之家/crawler201711301752013847.html");
			own.setContent("一双纤手皓肤如玉，映着绿波，便如透明一般乌黑的头发，挽了个公主髻，髻上簪着一支珠花的簪子，上面垂着流苏，她说话时，流苏就摇摇曳曳的。她有白白净净的脸庞，柔柔细细的肌肤。双眉修长如画，双眸闪烁如星。小小的鼻梁下有张小小的嘴，嘴唇薄薄的，嘴角微向上弯，带着点儿哀愁的笑意。整个面庞细致清丽，如此脱俗，简直不带一丝一毫人间烟火味。她穿着件白底绡花的衫子，白色百褶裙。坐在那儿儿，端庄高贵，文静优雅。那么纯纯的，嫩嫩的，像一朵含苞的出水芙蓉，纤尘不染。");
			// "publishDate": "string", --
			own.setPublishDate(System.currentTimeMillis() + "");
			//"nickName": "string", --
			own.setNickName("小姐姐");
			//"photo": "string", --
			own.setPhoto("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			//"sourceFlag": "string", //1:论坛 2:eyed_生成
			own.setSourceFlag("2");
			//"viewCount": "string", //点击率
			own.setViewCount("1024");
			own.setTitle("了不起我的国");
			//"uniqueContendId": "string",
			own.setUniqueContendId("1234");
			//"contentType": "string",
			own.setContentType("2");

			// A fresh mutable ArrayList per item, unlike the fixed-size list from getImageList.
			// Its five entries are already full URLs, so no prefixing is needed.
			List<String> images = new ArrayList<String>();
			images.add("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			images.add("http://img1.imgtn.bdimg.com/it/u=933369381,4224263033&fm=214&gp=0.jpg");
			images.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");
			images.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");
			images.add("http://img.tupianzj.com/uploads/allimg/160414/9-160414091143.jpg");
			own.setImageList(images);
			datas.add(own);

			// The variable is reassigned to a new object, so the item already added to datas is
			// not changed.
			own = new HomeContentData();

			own.setHeadImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			//"gpId": "string", --
			own.setGpId("123");
			//"userId": "string", --
			own.setUserId("456");
			//"gpName": "string", --
			own.setGpName("小姐姐");
			//"contentId": "string", --
			own.setContentId("789");
			own.setContentPath("http://crawler.app.example/crawler/2017/Template/IT之家/crawler201711301752013847.html");
			own.setContent("一双纤手皓肤如玉，映着绿波，便如透明一般乌黑的头发，挽了个公主髻，髻上簪着一支珠花的簪子，上面垂着流苏，她说话时，流苏就摇摇曳曳的。她有白白净净的脸庞，柔柔细细的肌肤。双眉修长如画，双眸闪烁如星。小小的鼻梁下有张小小的嘴，嘴唇薄薄的，嘴角微向上弯，带着点儿哀愁的笑意。整个面庞细致清丽，如此脱俗，简直不带一丝一毫人间烟火味。她穿着件白底绡花的衫子，白色百褶裙。坐在那儿儿，端庄高贵，文静优雅。那么纯纯的，嫩嫩的，像一朵含苞的出水芙蓉，纤尘不染。");
			// "publishDate": "string", --
			own.setPublishDate(System.currentTimeMillis() + "");
			//"nickName": "string", --
			own.setNickName("小姐姐");
			//"photo": "string", --
			own.setPhoto("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			//"sourceFlag": "string", //1:论坛 2:eyed_生成
			own.setSourceFlag("2");
			//"viewCount": "string", //点击率
			own.setViewCount("1024");
			own.setTitle("了不起我的国");
			//"uniqueContendId": "string",
			own.setUniqueContendId("1234");
			//"contentType": "string",
			own.setContentType("4");

			// The video sample sets only videoImage; thumbUrl, videoImageList and videoPath stay
			// unset.
			own.setVideoImage("http://img1.3lian.com/2015/a1/98/d/206.jpg");
			datas.add(own);
		}

		return datas;
	}
}
