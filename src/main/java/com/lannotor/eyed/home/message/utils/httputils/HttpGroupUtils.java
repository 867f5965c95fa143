/*
 * Static helpers for group chat rooms, circles and activities. Each one builds a parameter map
 * with the current userId and the stored token, sends it to one endpoint, and treats a JSON reply
 * whose "code" is "0000" as success. Results go to an OnHttpResultListener through onSuccess,
 * onError and onFinished. The sync methods (httpGetAllMucRooms, httpGetCreateActivityData,
 * httpGetAllRooms) work differently: on a background thread they turn each list into GroupData and
 * ChatPeople rows, save them to GroupDB and ChatPeopleDB, and then join every room through
 * XmppGroupService. A failed fetch is retried after 3 seconds.
 */
package com.lannotor.eyed.home.message.utils.httputils;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.CircleListData;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 群聊api
 */

public class HttpGroupUtils {

    /**
     * 创建群聊
     * https://[服务器地址]/v3/gp/createGpChatRoom
     *
     * @param gpId            圈子ID
     * @param invitedUserIds  邀请好友
     * @param createType      0：加入圈子的成员，1：朋友好友，2：加入活动的成员
     * @param permisson       提醒所有成员（ 0：所有成员都可以提醒，1：只有群主和管理员能提醒所有成员 ） createType不为1时才会设置这个信息
     * @param chatName        群名称
     * @param resultListener
     */
    public  static void httpCreateMucRoom(List<String> invitedUserIds, String createType, String permisson, String chatName, String gpId, final OnHttpResultListener<String> resultListener) {
        // The map is filled conditionally and handed to NetUtils.httpOldPost, which sends it to
        // createGpChatRoom; the listener hears about the outcome only through the callbacks below.
        Map<String, Object> params = new HashMap<>();
        // createType must not be null, because equals is called on it. For createType "1" the gpId
        // and permisson arguments are dropped from the request; for "0" or "2" both are sent.
        if (!createType.equals("1")) {
            params.put("gpId", gpId);
            params.put("permisson", permisson);
        }
        // The invitedUserIds list goes into the map as the List object itself; NetUtils decides
        // how it is encoded in the request.
        params.put("invitedUserIds", invitedUserIds);
        params.put("createType", createType);
        params.put("chatName", chatName);
        params.put("userId", MyApplication.getInstance().getUserID());
        // The token is read from SharedPreferences under the key "token", with "" as the default.
        // Appending "" turns whatever is stored into a String.
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/createGpChatRoom", params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            // The listener's onFinished is tied to NetUtils' hideLoading callback rather than to
            // onSuccess, so callers should clean up in onFinished.
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String code = obj.optString("code");
                    // Success requires the literal string "0000" in "code"; any other code,
                    // including a missing one, falls to onError(null) with no throwable.
                    if ("0000".equals(code)) {
                        JSONObject jsonObject = obj.optJSONObject("result");
                        if (!TextUtils.isEmpty(jsonObject.optString("gpChatroomId"))) {
                            // The returned room id joins two result fields with "@". For example,
                            // gpChatroomId "123" and logo "abc" give "123@abc", and that string is
                            // what the caller receives.
                            String RoomId = jsonObject.optString("gpChatroomId") + "@" + jsonObject.optString("logo");
                            resultListener.onSuccess(RoomId);
                        } else {
                            // A "0000" reply that has an empty gpChatroomId is still reported as
                            // an error, with a null throwable.
                            resultListener.onError(null);
                        }
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {

            }
        });
    }

    /**
     * 获取我创建和加入的活动与圈子
     */
    public  static void httpGetAllMucRooms() {
        // Four independent requests are started with no order between them: activities with
        // chatType 0 and 1, then circles with type 0 and 1. Each saves its own rows and joins its
        // own rooms when its reply arrives.
        httpGetCreateActivityData(0);
        httpGetCreateActivityData(1);
        httpGetCircelDataList(0);
        httpGetCircelDataList(1);
    }

    // 获取我的圈子
    private static void httpGetCircelDataList(final int type) {
        // Lists every circle the user owns (type 0) or has joined (any other type), then saves the
        // circles and joins their chat rooms.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        params.put("userId", MyApplication.getInstance().getUserID());
        // Paging starts at "0" with a length of Integer.MAX_VALUE (2147483647), so the whole list
        // is asked for in one page.
        params.put("current", "0");
        params.put("length", "2147483647");
        String url;
        // Only type 0 selects listPossessGp; every other value, not just 1, selects listJoinedGp.
        if (type == 0) {
            url = "https://api.chatapp.example/v3/gp/listPossessGp";
        } else {
            url = "https://api.chatapp.example/v3/gp/listJoinedGp";
        }
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String url, String msg, final String data) {
                // Parsing, database writes and the XMPP joins run on a new plain Thread, so none
                // of that work happens on the thread that delivers the network callback.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // GsonUtil maps the whole reply onto CircleListData. If the result is
                        // null, or its result field is null, the thread ends without saving
                        // anything.
                        CircleListData circleListData = GsonUtil.jsonToBean(data, CircleListData.class);
                        if (circleListData != null) {
                            CircleListData.CircleListBean circleListBean = circleListData.result;
                            if (circleListBean != null) {
                                // The owned list is read from possessGpList. The joined branch
                                // below reads joinedGpList, which uses the same PossessGpListBean
                                // element type.
                                if (type == 0) {
                                    List<CircleListData.CircleListBean.PossessGpListBean> possessGpListBeans = circleListBean.possessGpList;
                                    if (possessGpListBeans != null && possessGpListBeans.size() > 0) {
                                        List<GroupData> groupDatas = new ArrayList<>();
                                        List<ChatPeople> chatPeoples = new ArrayList<>();
                                        for (int i = 0; i < possessGpListBeans.size(); i++) {
                                            CircleListData.CircleListBean.PossessGpListBean possessGpListBean = possessGpListBeans.get(i);
                                            String gpid = possessGpListBean.gpId;
                                            // The photo URL is built by putting the "imageg" host
                                            // in front of the logo path; a null logo would become
                                            // the text "null" in the URL.
                                            String photo = "http://imageg.chatapp.example/" + possessGpListBean.logo;
                                            String gpName = possessGpListBean.gpName;
                                            // Owned circles are stored with 0 in the fourth
                                            // GroupData slot, while joined circles use 1. Both use
                                            // 3 in the fifth slot; activities use 2 there.
                                            GroupData groupData = new GroupData(gpid, gpName, photo, 0, 3);
                                            groupDatas.add(groupData);
                                            ChatPeople chatPeople = new ChatPeople();
                                            // The circle id serves as both the tigase id and the
                                            // user id of the chat entry. The "circlechat" type
                                            // keeps these rows apart from activity and group chat
                                            // rows.
                                            chatPeople.setTigaseID(gpid);
                                            chatPeople.setUserID(gpid);
                                            chatPeople.setChatType("circlechat");
                                            chatPeople.setChatName(gpName);
                                            chatPeople.setChatPhoto(photo);
                                            chatPeoples.add(chatPeople);
                                        }
                                        Log.d("xmppGroupUtils", "我创建的圈子数据联网拉取完成");
                                        // An empty list never reaches the database, so this sync
                                        // never touches rows saved earlier when the server returns
                                        // no circles.
                                        if (groupDatas.size() > 0) {
                                            // Groups are saved first, then chat entries under the
                                            // "circlechat" type, and only after both writes does
                                            // the loop join the rooms.
                                            GroupDB.getInstance().saveAndUpdateGroupData(groupDatas);
                                            ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples, "circlechat");
                                            Log.e("xmppGroupUtils", "我创建的圈子数据存储到数据库完成");
                                            // Every saved circle is joined through the
                                            // XmppGroupService singleton, using its group id and
                                            // tigase id, with false as the third argument.
                                            for (int i = 0; i < groupDatas.size(); i++) {
                                                GroupData data = groupDatas.get(i);
                                                XmppGroupService.getInstence().joinMultiUserChat(data.getGroupID(), data.getTigaseID(), false);
                                            }
                                        }
                                    }
                                } else {
                                    // This is the joined-circle path. It mirrors the owned path,
                                    // except that it reads joinedGpList and writes 1 into the
                                    // fourth GroupData slot.
                                    List<CircleListData.CircleListBean.PossessGpListBean> possessGpListBeans = circleListBean.joinedGpList;
                                    if (possessGpListBeans != null && possessGpListBeans.size() > 0) {
                                        List<GroupData> groupDatas = new ArrayList<>();
                                        List<ChatPeople> chatPeoples = new ArrayList<>();
                                        for (int i = 0; i < possessGpListBeans.size(); i++) {
                                            CircleListData.CircleListBean.PossessGpListBean possessGpListBean = possessGpListBeans.get(i);
                                            String gpid = possessGpListBean.gpId;
                                            String photo = "http://imageg.chatapp.example/" + possessGpListBean.logo;
                                            String gpName = possessGpListBean.gpName;
                                            // A value of 1 here matches httpGetAllRooms, which
                                            // also uses 1 when someone else created the room.
                                            GroupData groupData = new GroupData(gpid, gpName, photo, 1, 3);
                                            groupDatas.add(groupData);
                                            ChatPeople chatPeople = new ChatPeople();
                                            chatPeople.setTigaseID(gpid);
                                            chatPeople.setUserID(gpid);
                                            chatPeople.setChatType("circlechat");
                                            chatPeople.setChatName(gpName);
                                            chatPeople.setChatPhoto(photo);
                                            chatPeoples.add(chatPeople);
                                        }
                                        // Apart from the list read and the 0/1 value, the steps
                                        // below are the same as in the owned branch above.
                                        Log.d("xmppGroupUtils", "我加入的圈子数据联网拉取完成");
                                        if (groupDatas.size() > 0) {
                                            GroupDB.getInstance().saveAndUpdateGroupData(groupDatas);
                                            ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples, "circlechat");
                                            Log.e("xmppGroupUtils", "我加入的圈子数据存储到数据库完成");
                                            for (int i = 0; i < groupDatas.size(); i++) {
                                                GroupData data = groupDatas.get(i);
                                                XmppGroupService.getInstence().joinMultiUserChat(data.getGroupID(), data.getTigaseID(), false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }).start();

            }

            // On a network failure the same type is requested again after 3000 ms. Because each
            // retry registers this same callback, failures repeat every 3 seconds with no attempt
            // count.
            @Override
            public void dealNetException(Throwable e) {
                // The retry is posted to a new Handler created on the thread that receives
                // dealNetException.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        httpGetCircelDataList(type);
                    }
                }, 3000);
            }
        });
    }

    // 获取我创建（chatType为0）或加入（chatType为1）的活动列表
    public  static void httpGetCreateActivityData(final int chatType) {
        // Loads created (chatType 0) or joined (chatType 1) activities through HttpCampaignUtils,
        // passing the fixed values 1 and 10000, then saves them and joins their chat rooms.
        HttpCampaignUtils.httpGetMyCampaignListData(chatType, 1, 10000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(final String data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply ends the thread quietly; nothing is saved and no retry is
                        // made.
                        if (data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // Unlike most of this class, this code uses getString,
                                // getJSONObject and getJSONArray. A missing "code", "result" or
                                // "activityList" therefore throws JSONException, which the catch
                                // below only prints.
                                String code = jsonObject.getString("code");
                                List<GroupData> groupDatas = new ArrayList<>();
                                List<ChatPeople> chatPeoples = new ArrayList<>();
                                if ("0000".equals(code)) {
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                                    JSONArray buildArr = jsonObject1.getJSONArray("activityList");
                                    for (int i = 0; i < buildArr.length(); i++) {
                                        // Each element is cast to JSONObject. A non-object entry
                                        // would give null, and the optString call after it would
                                        // fail.
                                        JSONObject object = (JSONObject) buildArr.opt(i);
                                        String id = object.optString("id");
                                        // Activity covers use the "imagep" image host, while
                                        // circle logos use "imageg".
                                        String cover = "http://imagep.chatapp.example/" + object.optString("cover");
                                        String title = object.optString("title");
                                        // chatType is copied directly into the fourth GroupData
                                        // slot (0 for created, 1 for joined), and the fifth slot
                                        // is fixed at 2 for activities.
                                        GroupData groupData = new GroupData(id, title, cover, chatType, 2);
                                        groupDatas.add(groupData);

                                        ChatPeople chatPeople = new ChatPeople();
                                        chatPeople.setTigaseID(id);
                                        chatPeople.setUserID(id);
                                        // Activity rows are kept under the "activitychat" type, so
                                        // saveAndUpdateChatPeople below handles them apart from
                                        // circle and group chat rows.
                                        chatPeople.setChatType("activitychat");
                                        chatPeople.setChatName(title);
                                        chatPeople.setChatPhoto(cover);
                                        chatPeoples.add(chatPeople);
                                    }
                                    Log.d("xmppGroupUtils", "我" + (chatType == 0 ? "创建的" : "加入的") + "活动数据联网拉取完成");
                                    // As with circles, an empty activity list leaves the database
                                    // and the XMPP rooms alone.
                                    if (groupDatas.size() > 0) {
                                        GroupDB.getInstance().saveAndUpdateGroupData(groupDatas);
                                        ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples, "activitychat");
                                        Log.e("xmppGroupUtils", "我" + (chatType == 0 ? "创建的" : "加入的") + "活动数据存储到数据库完成");
                                        for (int i = 0; i < groupDatas.size(); i++) {
                                            GroupData data = groupDatas.get(i);
                                            XmppGroupService.getInstence().joinMultiUserChat(data.getGroupID(), data.getTigaseID(), false);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable e) {
                // e.toString() needs a non-null throwable, and it runs before the retry is
                // scheduled.
                Log.e("xmppGroupUtils", "活动数据联网拉取失败 " + e.toString());
                // Retries the same chatType after 3 seconds, with no limit, until a request
                // succeeds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        httpGetCreateActivityData(chatType);
                    }
                }, 3000);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加入群组
     * https://[服务器地址]/v3/gp/joinGpChatRoom
     *
     * @param gpChatRoomId   //聊天室的ID(聊天室的用户Id)
     * @param gpId           //圈子ＩＤ
     * @param resultListener
     */
    public static void httpJoinMucRoom(String gpChatRoomId, String gpId, final OnHttpResultListener<String> resultListener) {
        // gpId and gpChatRoomId are both always sent to joinGpChatRoom, even when empty or null.
        Map<String, Object> params = new HashMap<>();
        params.put("gpId", gpId);
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/joinGpChatRoom", params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String url, String msg, String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String code = obj.optString("code");
                    if ("0000".equals(code)) {
                        // On success the listener receives the whole raw reply, not just its
                        // "result" field; httpInviteJoinMucRooms and httpDeleteMucRooms pass only
                        // the result.
                        resultListener.onSuccess(data);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                // Network failures come through with their throwable. Server-side failures above
                // pass null, so callers can tell the two cases apart.
                resultListener.onError(e);
            }
        });
    }

    /**
     * 邀请加入多人聊天室
     * https://[服务器地址]/v3/gp/inviteJoinGpChatRoom
     *
     * @param inviteType     聊天室选择的邀请方式 2选择好友 3选择圈子 4选择活动
     * @param gpId           圈子Id(活动Id,或者聊天室id)
     * @param gpChatRoomId
     * @param invitedUserIds 被邀请人的Id数组
     * @param resultListener
     */
    public static void httpInviteJoinMucRooms(final String inviteType, String gpId, String gpChatRoomId, List<String> invitedUserIds, final OnHttpResultListener<String> resultListener) {
        // Sends an invitation for one room. inviteType tells the server which kind of id gpId
        // holds.
        Map<String, Object> params = new HashMap<>();
        params.put("gpId", gpId);
        params.put("inviteType", inviteType);
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("invitedUserIds", invitedUserIds);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        // The raw OnHttpCallbackListener type delivers the payload as Object, so it is turned into
        // text with String.valueOf before parsing.
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/inviteJoinGpChatRoom", params, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, Object data) {
                try {
                    JSONObject obj = new JSONObject(String.valueOf(data));
                    String code = obj.optString("code");
                    if ("0000".equals(code)) {
                        String result = obj.optString("result");
                        // Only the "result" field, read as a string, is passed on; it is "" when
                        // the field is missing.
                        resultListener.onSuccess(result);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 获取多人聊天室的成员 主要用于邀请好友的时候过滤掉已存在聊天室的用户
     * https://[服务器地址]/v3/gp/listInviteGpMembleToGpChatRoom
     *
     * @param gpChatRoomId   聊天室的ID
     * @param joinType       加入类型
     * @param CurrentPage    当前页
     * @param resultListener
     */
    public static void httpGetMucRoomMembers(String gpChatRoomId, String joinType, int CurrentPage, final OnHttpResultListener<List<GroupMembersData>> resultListener) {
        // Loads one page of room members, with a fixed page size of 20, and turns each into a
        // GroupMembersData.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("joinType", joinType);
        // CurrentPage is sent as given and is not adjusted, so the caller must use the server's
        // page numbering.
        params.put("current", CurrentPage + "");
        params.put("length", 20 + "");
        NetUtils.getInstance().httpOldGet("https://api.chatapp.example/v3/gp/listInviteGpMembleToGpChatRoom", params, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(data));
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        String result = jsonObject.optString("result");
                        // An empty "result" on a "0000" reply leads to neither onSuccess nor
                        // onError from this method.
                        if (!TextUtils.isEmpty(result)) {
                            // The result string must be a JSON array; a JSON object there throws
                            // JSONException, which is only printed.
                            JSONArray jsonArray = new JSONArray(result);
                            List<GroupMembersData> groupMembersDatas = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                GroupMembersData membersData = new GroupMembersData();
                                // Every member's tigaseID is set to the queried room id, not to an
                                // id of the member.
                                membersData.setTigaseID(gpChatRoomId);
                                // Integer.valueOf requires userId to be decimal digits. Other
                                // text, including "", throws NumberFormatException.
                                membersData.setUserID(Integer.valueOf(jsonObject1.optString("userId")));
                                membersData.setUserName(jsonObject1.optString("nickName"));
                                // The member photo URL is the "imagep" host followed by the photo
                                // path.
                                membersData.setImagePath("http://imagep.chatapp.example/" + jsonObject1.optString("photo"));
                                groupMembersDatas.add(membersData);
                            }
                            resultListener.onSuccess(groupMembersDatas);
                        }
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 设置多人聊天室名称或者自己的昵称
     * https://[服务器地址]/v3/gp/setChatRoom
     *
     * @param type           0：修改名字 1：修改昵称 2：修改提醒规则
     * @param gpChatRoomId   聊天室的ID
     * @param chatName       聊天室名称 type等于0的情况一定要传这个
     * @param permisson      0：所有成员都可以提醒，1：只有群主和管理员能提醒所有成员 type等于2的时候传递这个
     * @param nickName       成员昵称 type等于1的情况一定要传这个
     * @param chatRoomType   设置聊天室类型，为空时不传
     * @param resultListener
     */
    public static void httpSetChatRoom(String type, String gpChatRoomId, String chatName, String permisson, String nickName, String chatRoomType, final OnHttpResultListener<String> resultListener) {
        // A single endpoint handles several edits. The type argument decides which of the optional
        // fields go into the request.
        Map<String, Object> params = new HashMap<>();
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("userId", MyApplication.getInstance().getUserID());
        // chatName is sent only when type is "0" and chatName is non-empty. For example, type "0"
        // with chatName "Team" sends chatName=Team, but type "1" with the same name sends no
        // chatName.
        if (!TextUtils.isEmpty(chatName) && "0".equalsIgnoreCase(type))
            params.put("chatName", chatName);
        // permisson is sent only for type "2" and a non-empty value. Type "2" with an empty
        // permisson sends no rule at all.
        if (!TextUtils.isEmpty(permisson) && "2".equalsIgnoreCase(type))
            params.put("permisson", permisson);
        // nickName is sent for type "1" whatever its value, so an empty or null nickname still
        // ends up in the map.
        if ("1".equalsIgnoreCase(type))
            params.put("nickName", nickName);
        // A non-empty chatRoomType is sent under the key "setChatRoomType", no matter which type
        // is given.
        if (!TextUtils.isEmpty(chatRoomType)) {
            params.put("setChatRoomType", chatRoomType);
        }
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/setChatRoom", params, new OnHttpCallbackListener<String>() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // As in the join call, the full raw reply is what the listener gets on
                        // success.
                        resultListener.onSuccess(data);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * 转让群主
     * https://[服务器地址]/v3/gp/transferGpChatRoom
     *
     * @param gpChatRoomId   多人聊天室的ID
     * @param transferUserId 被转让人的ID
     * @param resultListener
     */
    public static void httpTranfterChatRoom(String gpChatRoomId, String transferUserId, final OnHttpResultListener<String> resultListener) {
        // Moves room ownership to transferUserId; the current user is sent as userId together with
        // the token.
        Map<String, Object> params = new HashMap<>();
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("transferUserId", transferUserId);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/transferGpChatRoom", params, new OnHttpCallbackListener<String>() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // Success passes on the entire reply string; any code other than "0000"
                        // gives onError(null).
                        resultListener.onSuccess(data);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 用户主动离开群组
     * https://[服务器地址]/v3/gp/leaveGpChatRoom
     *
     * @param gpChatRoomId   聊天室的Id
     * @param resultListener
     */
    public static void httpLeaveMucRoom(String gpChatRoomId, final OnHttpResultListener<String> resultListener) {
        // Removes the current user from the given room on the server; this method makes no XMPP or
        // database change.
        Map<String, Object> params = new HashMap<>();
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/leaveGpChatRoom", params, new OnHttpCallbackListener<String>() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        resultListener.onSuccess(data);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * 获取多人聊天室的详细信息
     *
     * @param gpChatRoomId
     * @param resultListener
     */
    public static void httpGetChatRoomInfo(String gpChatRoomId, final OnHttpResultListener<String> resultListener) {
        // Unlike the other calls, this one goes straight through xUtils (x.http().get) instead of
        // NetUtils, with the parameters added as body parameters on a GET.
        String url = "https://api.chatapp.example/v3/gp/getChatRoomInfo";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("gpChatRoomId", gpChatRoomId);
        params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        params.addBodyParameter("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if ("0000".equals(code)) {
                        // The listener receives only the "result" field, read as a string, which
                        // is "" when the field is missing.
                        String data = jsonObject.optString("result");
                        resultListener.onSuccess(data);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The boolean from xUtils is ignored; only the throwable is passed on.
                resultListener.onError(throwable);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // Here onFinished comes from xUtils' own onFinished, not from a hideLoading callback
            // as in the NetUtils-based methods.
            @Override
            public void onFinished() {
                resultListener.onFinished();
            }
        });
    }

    /**
     * 踢出聊天室成员
     * https://[服务器地址]/v3/gp/kickOutGpChatRoom
     *
     * @param gpId           圈子Id(活动Id,或者聊天室id)，不会被发送
     * @param gpChatRoomId
     * @param kickUserIds    被踢出人的Id数组
     * @param resultListener
     */
    public static void httpDeleteMucRooms(String gpId, String gpChatRoomId, List<String> kickUserIds, final OnHttpResultListener<String> resultListener) {
        // The map holds only the room id, the kick list, userId and token.
        Map<String, Object> params = new HashMap<>();
        params.put("gpChatRoomId", gpChatRoomId);
        params.put("kickUserIds", kickUserIds);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldPost("https://api.chatapp.example/v3/gp/kickOutGpChatRoom", params, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, Object data) {
                try {
                    JSONObject obj = new JSONObject(String.valueOf(data));
                    String code = obj.optString("code");
                    if ("0000".equals(code)) {
                        String result = obj.optString("result");
                        // On success the "result" field is passed on as a string, the same way as
                        // in httpInviteJoinMucRooms.
                        resultListener.onSuccess(result);
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }


    /**
     * 获取多人聊天室列表
     * https://[服务器地址]/v3/gp/listGpChatRoom  无分页
     *
     * @param joinType       0：未加入，1：已加入
     * @param gpId           圈子Id，为空时不传
     * @param resultListener
     */
    public static void httpGetMucRooms(final String joinType, String gpId, final OnHttpResultListener<String> resultListener) {
        // When gpId is null or empty the key is left out entirely, so the server lists rooms
        // without a circle filter.
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(gpId))
            params.put("gpId", gpId);
        params.put("joinType", joinType);
        params.put("userId", MyApplication.getInstance().getUserID());
        params.put("token", SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "");
        NetUtils.getInstance().httpOldGet("https://api.chatapp.example/v3/gp/listGpChatRoom", params, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void onSuccess(String s, String s1, Object data) {
                try {
                    JSONObject obj = new JSONObject(String.valueOf(data));
                    String code = obj.optString("code");
                    if ("0000".equals(code)) {
                        String result = obj.optString("result");
                        // An empty "result" on a "0000" reply calls neither onSuccess nor onError
                        // from here. httpGetAllRooms relies on onSuccess receiving a non-empty
                        // array string.
                        if (!TextUtils.isEmpty(result)) {
                            resultListener.onSuccess(result);
                        }
                    } else {
                        resultListener.onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                resultListener.onError(e);
            }

            @Override
            public void showLoading() {

            }
        });
    }

    /**
     * Syncs every joined room (joinType "1", with gpId left out because it is empty) into GroupDB
     * and ChatPeopleDB under "groupchat", then joins each one over XMPP, retrying every 3 seconds
     * on error.
     */
    public static void httpGetAllRooms() {
        HttpGroupUtils.httpGetMucRooms("1", "", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(final String data) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // data is the "result" string passed on by httpGetMucRooms, and it
                            // must parse as a JSON array of room objects.
                            JSONArray buildArr = new JSONArray(data);
                            List<GroupData> groupDatas = new ArrayList<>();
                            List<ChatPeople> chatPeoples = new ArrayList<>();
                            for (int i = 0; i < buildArr.length(); i++) {
                                JSONObject object = (JSONObject) buildArr.opt(i);
                                String gpid = object.optString("gpChatRoomId");
                                // Room photos use the "imageg" host followed by chatRoomPhoto.
                                String photo = "http://imageg.chatapp.example/" + object.optString("chatRoomPhoto");
                                String gpName = object.optString("chatName");
                                String createUser = object.optString("createUserName");
                                String type = object.optString("type");
                                // The fourth slot is 0 when createUserName equals the current user
                                // name, ignoring case, and 1 otherwise. For example, "Alice"
                                // against "alice" gives 0. The room's "type" must be digits, or
                                // Integer.valueOf throws NumberFormatException, which the
                                // JSONException catch does not cover.
                                GroupData groupData = new GroupData(gpid, gpName, photo, createUser.equalsIgnoreCase(MyApplication.getInstance().getUserName()) ? 0 : 1, Integer.valueOf(type));
                                groupDatas.add(groupData);

                                ChatPeople chatPeople = new ChatPeople();
                                chatPeople.setTigaseID(gpid);
                                chatPeople.setUserID(gpid);
                                // Room rows are kept under the "groupchat" type, separate from
                                // circle and activity rows.
                                chatPeople.setChatType("groupchat");
                                chatPeople.setChatName(gpName);
                                chatPeople.setChatPhoto(photo);
                                chatPeoples.add(chatPeople);
                            }
                            Log.d("xmppGroupUtils", "我的群聊数据联网拉取完成");
                            // An empty room list skips the database and the XMPP joins, so rows
                            // saved earlier stay as they are.
                            if (groupDatas.size() > 0) {
                                GroupDB.getInstance().saveAndUpdateGroupData(groupDatas);
                                ChatPeopleDB.getInstance().saveAndUpdateChatPeople(chatPeoples, "groupchat");
                                Log.e("xmppGroupUtils", "我的群聊数据存储到数据库完成");
                                for (int i = 0; i < groupDatas.size(); i++) {
                                    GroupData data = groupDatas.get(i);
                                    XmppGroupService.getInstence().joinMultiUserChat(data.getGroupID(), data.getTigaseID(), false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable e) {
                // String.valueOf copes with the null throwable that httpGetMucRooms passes for
                // non-"0000" replies.
                Log.e("xmppGroupUtils", "我的群聊数据联网拉取失败 " + String.valueOf(e));
                // Both server-code failures and network failures lead here, so this retry runs
                // again every 3 seconds until a fetch succeeds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        httpGetAllRooms();
                    }
                }, 3000);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
