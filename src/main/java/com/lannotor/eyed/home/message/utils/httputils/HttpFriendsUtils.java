/*
 * Friend-related server calls and parsing: one POST renames a friend, and two parsers turn JSON
 * arrays from the server into ChatPeople and MyFriendData lists, writing them to their local
 * databases before returning them. A missing JSON key becomes an empty string instead of an error,
 * and a logo key becomes a full image URL by prefixing the image host. Friend records can also get
 * an uppercase index letter taken from the pinyin of the nickname.
 */
package com.lannotor.eyed.home.message.utils.httputils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.utils.XmppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpFriendsUtils {


    public  static String TAG = "HttpFriendsUtils";

    /**
     * The caller is identified by userId when one is set, otherwise by deviceId. If both are
     * empty, it returns without sending a request and without calling the listener. Network errors
     * reach onError, a success passes the raw result to onSuccess, and hideLoading triggers
     * onFinished. The listener may be null.
     */
    public static void httpUpdateFriendNick(String friendId,String nick,final OnHttpResultListener<String> resultListener)
    {
        HashMap<String,String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if(!TextUtils.isEmpty(userId))
        {
            map.put("userId",userId);
        }else
        {
            if(!TextUtils.isEmpty(deviceId))
            {
                map.put("deviceId", deviceId);
            }else
            {
                return;
            }
        }
        map.put("token", MyApplication.getInstance().getToken());
        map.put("friendId",friendId);
        map.put("nick",nick);
       String url = "https://api.appservice.example/v3/mine/updateFriendNick";
        NetUtils.getInstance().httpOldPost(url, map, new OnHttpCallbackListener<String>() {
            @Override
            public void dealNetException(Throwable throwable) {
                            if(resultListener!=null)
                            {
                                resultListener.onError(throwable);
                            }
            }

            @Override
            public void onSuccess(String responseCode, String message, String httpResult) {
                if(resultListener!=null)
                {
                    resultListener.onSuccess(httpResult);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                if(resultListener!=null)
                {
                    resultListener.onFinished();
                }
            }
        });
    }


    /**
     * Returns null, not an empty list, for a null or empty array. Each entry becomes a person chat
     * marked not deleted, with userId used as both the user id and the Tigase id. If any element
     * is not an object, getJSONObject throws before anything is saved, so the table is never
     * partly updated.
     */
    public static List<ChatPeople> parseMyChatPeople(JSONArray jsonArray) throws JSONException {
        List<ChatPeople> chatPeoples =null;
        if(jsonArray!=null && jsonArray.length()>0) {
            chatPeoples = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChatPeople people = new ChatPeople();
                String userId=jsonObject.has("userId")?jsonObject.getString("userId"):"";
                people.setUserID(userId);
                people.setTigaseID(userId);
                String name = jsonObject.has("nick")?jsonObject.getString("nick"):"";
                people.setChatName(name);
                String photo =jsonObject.has("logo")? "http://images.appservice.example/"+jsonObject.getString("logo"):"";
                people.setChatPhoto(photo);
                people.setHasDeleted("0");
                people.setChatType(XmppConstants.CHAT_TYPE_PERSON);
                chatPeoples.add(people);
            }
        }

        if(chatPeoples!=null && chatPeoples.size()>0) {
            ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples, XmppConstants.CHAT_TYPE_PERSON);
        }
        return chatPeoples;
    }

    /**
     * Returns null for a null or empty array. Every parsed friend is marked not deleted, and a
     * missing blockFlag becomes "", which ifMyFirend treats as not blocked because it checks only
     * for "1". isNeedSave controls only the index letter; the database save happens either way.
     */
    public static List<MyFriendData> parseMyFriendsData(JSONArray jsonArray,boolean isNeedSave) throws JSONException {
        List<MyFriendData> friendDatas = null;
        if(jsonArray!=null && jsonArray.length()>0) {
            friendDatas = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyFriendData friendData = new MyFriendData();
                String userId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
                friendData.setUserId(userId);
                friendData.setNickName(jsonObject.has("nickName") ? jsonObject.getString("nickName") : "");
                friendData.setRemarkName(jsonObject.has("friendName") ? jsonObject.getString("friendName") : "");
                friendData.setPhoto(jsonObject.has("logo") ? "http://images.appservice.example/" + jsonObject.getString("logo") : "");
                friendData.setSignature(jsonObject.has("signature") ? jsonObject.getString("signature") : "");
                friendData.setBlockFlag(jsonObject.has("blockFlag") ? jsonObject.getString("blockFlag") : "");
                friendData.setDeleteFriend("0");
                LogUtil.i(TAG, friendData.toString());
                if(isNeedSave) {
                    changeToPinYin(friendData);
                }
                friendDatas.add(friendData);
            }
        }
        if(friendDatas!=null && friendDatas.size()>0) {
            MyFriendDataDB.getInstance().saveAndUpdateFriendsData(friendDatas);
        }
        return friendDatas;
    }

    /**
     * An empty nickname gives "#". Otherwise the first character of the pinyin is uppercased and
     * kept only if it is A to Z; for example, pinyin "zhang" gives "Z", and a pinyin starting with
     * a digit or symbol gives "#".
     */
    private static void changeToPinYin(MyFriendData firendData) {
        String pinyin = ChineseSpellParser.getInstance().getSelling(firendData.getNickName());
        String sort = "#";
        if(!TextUtils.isEmpty(firendData.getNickName()))
            sort = pinyin.substring(0,1).toUpperCase();
        if(sort.matches("[A-Z]")){
            firendData.setSotters(sort.toUpperCase());
        }else{
            firendData.setSotters("#");
        }
    }
}
