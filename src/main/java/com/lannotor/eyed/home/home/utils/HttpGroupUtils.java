/*
 * Builds and sends POST requests for community groups: membership, content review, blacklist,
 * labels and location. Each public method names an endpoint path and its form fields. params turns
 * those into a RequestParams that carries the caller's identity and token, and one of three post
 * overloads sends it through the shared NetUtils instance. Methods taking an OnHttpResultListener
 * are wrapped and sent through httpOldPost, while those taking an OnHttpCallbackListener go
 * straight to httpPost. Nothing is stored between calls; identity is read again from MyApplication
 * for every request.
 */
package com.lannotor.eyed.home.home.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;

import org.xutils.http.RequestParams;

import java.util.List;

/**
 * Static helpers for the community group (circle) requests of the app's backend under v3/gp.
 * Methods that take an OnHttpResultListener hand it the whole response body; methods that take an
 * OnHttpCallbackListener get code, msg and the "result" field. Each request carries the user id
 * (or the device id when nobody is logged in) and the token.
 */
public class HttpGroupUtils {

    /**
     * Used only to log each request's URI before it is sent.
     */
    private static final String TAG = "HttpGroupUtils";
    /**
     * Joined to relative paths with no separator, so the host keeps its trailing slash and paths
     * must not start with "/"; e.g. HOST + "v3/gp/fans".
     */
    private static final String HOST = "https://api.app.example/";

    /**
     * Builds the form for one request: the user id when one is set, otherwise the device id, then
     * the token, then the caller's fields. keyValues alternate key and value, so ("gpId", "12",
     * "time", null) adds gpId=12 and nothing for time.
     */
    private static RequestParams params(String path, String... keyValues) {
        RequestParams params = new RequestParams(HOST + path);
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // An empty id or the literal "0" counts as no id; when both ids are absent, neither field
        // is sent and the request carries only the token.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            params.addBodyParameter("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            params.addBodyParameter("deviceId", deviceId);
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        // Steps two at a time and stops while a key still lacks its value, so an odd trailing key
        // is dropped instead of reading past the end of the array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Null values are skipped, which lets callers pass null for optional fields such as a
            // search name or a paging cursor; an empty string is still sent.
            if (keyValues[i + 1] != null) {
                params.addBodyParameter(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * Joins ids with commas, e.g. ["7", "9"] gives "7,9"; a null or empty list gives "", which is
     * not null and so is still posted as an empty field.
     */
    private static String join(List<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }

    /**
     * Adapts an OnHttpResultListener to the callback form. Only the data argument of onSuccess
     * reaches the listener, while code and msg are dropped; hideLoading is reported as onFinished
     * and network exceptions as onError.
     */
    private static void post(RequestParams params, int cacheTime, final OnHttpResultListener<String> listener) {
        params.setCacheMaxAge(cacheTime);
        LogUtil.i(TAG, "request: " + params.getUri());
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                listener.onSuccess(data);
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
                listener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                listener.onError(ex);
            }
        });
    }

    /**
     * For endpoints called without a cache time; forwards 0 as the cache age.
     */
    private static void post(RequestParams params, OnHttpResultListener<String> listener) {
        post(params, 0, listener);
    }

    /**
     * Hands the caller's callback listener to httpPost unchanged and sets no cache age, so code,
     * msg, data and the loading events reach the caller exactly as NetUtils delivers them.
     */
    private static void post(RequestParams params, OnHttpCallbackListener<String> listener) {
        LogUtil.i(TAG, "request: " + params.getUri());
        NetUtils.getInstance().httpPost(params, listener);
    }

    /** 圈子管理页信息 */
    public static void getCircleManagerInfo(String gpId, OnHttpCallbackListener<String> listener) {
        post(params("v3/gp/getGpMessage", "gpId", gpId), listener);
    }

    /** 相册列表，time 为上一页最后一天 */
    public static void httpAlbulmLists(String gpId, String time, int length, OnHttpResultListener<String> listener) {
        // length is sent as decimal text; a null time is left out of the form instead of being
        // sent as text.
        post(params("v3/gp/listGpPhoto", "gpId", gpId, "time", time, "length", "" + length), listener);
    }

    /** 申请加入社区；type 2 申请，4 扫码 */
    public static void httpApplyJoinGroup(String gpId, String type, String message, OnHttpCallbackListener<String> listener) {
        post(params("v3/gp/initiateJoinGp", "gpId", gpId, "type", type, "message", message), listener);
    }

    /**
     * Same join request as the overload above, but through the result-listener path with the given
     * cache age.
     */
    public static void httpApplyJoinGroup(String gpId, String type, String message, boolean isLoading, int cacheTime,
                                          OnHttpResultListener<String> listener) {
        post(params("v3/gp/initiateJoinGp", "gpId", gpId, "type", type, "message", message), cacheTime, listener);
    }

    public static void httpGetGroupApplyJoinDataFromServer(String gpId, String message, String type, boolean isLoading,
                                                           int cacheTime, OnHttpResultListener<String> listener) {
        // Delegates with message and type put back into httpApplyJoinGroup's order, since this
        // method takes message before type.
        httpApplyJoinGroup(gpId, type, message, isLoading, cacheTime, listener);
    }

    /** 关注社区 */
    public static void httpGetGroupConcernDataFromServer(String gpId, boolean isLoading, int cacheTime,
                                                         OnHttpResultListener<String> listener) {
        // Focus and cancel-focus use separate endpoints; each sends only gpId besides identity and
        // token.
        post(params("v3/gp/groupFocus", "gpId", gpId), cacheTime, listener);
    }

    /** 取消关注社区 */
    public static void httpCancelFocusGroupDataFromServer(String gpId, boolean isLoading, int cacheTime,
                                                          OnHttpResultListener<String> listener) {
        post(params("v3/gp/disOneGroupFocus", "gpId", gpId), cacheTime, listener);
    }

    /** 解散社区 */
    public static void httpDissolveSubgroups(String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/gp/disbandGroup", "gpId", gpId), listener);
    }

    /** 退出社区 */
    public static void httpGetExitGroupDataFromServer(String gpId, boolean isLoading, int cacheTime,
                                                      OnHttpResultListener<String> listener) {
        post(params("v3/gp/leaveGroup", "gpId", gpId), cacheTime, listener);
    }

    public static void exitCircle(String gpId, OnHttpCallbackListener<String> listener) {
        // Posts to the same leaveGroup endpoint as httpGetExitGroupDataFromServer, but passes the
        // caller's callback listener straight through with no cache age.
        post(params("v3/gp/leaveGroup", "gpId", gpId), listener);
    }

    /** 我所有的社区（创建的和加入的） */
    public static void httpGetAllGroupData(OnHttpResultListener<String> listener) {
        // Sends no fields of its own; the groups returned depend on the identity that params adds.
        post(params("v3/mine/listAllGroupByMine"), listener);
    }

    /** 我的社区，type 1 创建的，2 加入的 */
    public static void httpGetAllGroupDataFromServer(String type, String length, int cacheTime,
                                                     OnHttpResultListener<String> listener) {
        // current is fixed at "1", so only the first page of length entries is requested.
        post(params("v3/mine/listSearchGroupByMine", "type", type, "current", "1", "length", length), cacheTime, listener);
    }

    /** 某用户创建(type 1)或加入(type 2)的圈子 */
    public static void httpGetCommunityDataFromServer(String type, String current, String lookId, String length,
                                                      OnHttpCallbackListener<String> listener) {
        post(params("v3/gp/listJoinedGp", "type", type, "current", current, "lookId", lookId, "length", length), listener);
    }

    /** 某用户关注的圈子 */
    public static void httpGetPersonConcernGroupFromServer(String lookId, int current, int length,
                                                           OnHttpCallbackListener<String> listener) {
        // The page numbers are ints here and are sent as decimal text, e.g. current 2 becomes "2".
        post(params("v3/gp/listFoucsGp", "lookId", lookId, "current", "" + current, "length", "" + length), listener);
    }

    /** 社区的活动列表 */
    public static void httpGetCampaignListData(int current, int length, String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/activity/list", "current", "" + current, "length", "" + length, "gpId", gpId), listener);
    }

    /** 圈子介绍页 */
    public static void httpGetCircleIntorduce(String gpId, OnHttpCallbackListener<String> listener) {
        post(params("v3/gp/selectIntroductionPage", "gpId", gpId), listener);
    }

    public static void httpGetGroupIntroduceDataFromServer(String gpId, boolean isLoading, int cacheTime,
                                                           OnHttpResultListener<String> listener) {
        // Same introduction page request as httpGetCircleIntorduce, but through the
        // result-listener path with a cache age.
        post(params("v3/gp/selectIntroductionPage", "gpId", gpId), cacheTime, listener);
    }

    public static void httpGetGroupIntroduceEditDataFromServer(String gpId, String introduction, boolean isLoading,
                                                               int cacheTime, OnHttpResultListener<String> listener) {
        // Edits the introduction through modifyIntroduction.do, whereas
        // httpGetGroupUpdateInviteDataFromServer reaches the introduction through updateGpEdit.
        post(params("v3/gp/modifyIntroduction.do", "gpId", gpId, "introduction", introduction), cacheTime, listener);
    }

    /** 修改社区资料：type "J" 加入方式，"I" 简介 */
    public static void httpGetGroupUpdateInviteDataFromServer(String gpId, String type, String value, boolean isLoading,
                                                              int cacheTime, OnHttpResultListener<String> listener) {
        // The field name follows type: "J" posts value as joinType, and every other type, null
        // included, posts it as introduction; e.g. type "I" with value "hi" sends introduction=hi.
        post(params("v3/gp/updateGpEdit", "gpId", gpId, "J".equals(type) ? "joinType" : "introduction", value),
                cacheTime, listener);
    }

    /** 社区名是否可用 */
    public static void httpUsAbleGroupDataFromServer(String gpId, String gpName, boolean isLoading, int cacheTime,
                                                     OnHttpResultListener<String> listener) {
        // A null gpId is left out, leaving only gpName in the form besides identity and token.
        post(params("v3/gp/usable.do", "gpId", gpId, "gpName", gpName), cacheTime, listener);
    }

    /** 置顶内容 */
    public static void httpGetContentTopDataFromServer(String gpId, String current, String length, boolean isLoading,
                                                       int cacheTime, OnHttpResultListener<String> listener) {
        // current and length are strings here and are posted as given, with no conversion.
        post(params("v3/gp/contentTop.do", "gpId", gpId, "current", current, "length", length), cacheTime, listener);
    }

    /** 删除社区内容，ids 以逗号分隔 */
    public static void httpGetDelGroupContentDataFromServer(String gpId, String gpContentIds, boolean isLoading,
                                                            int cacheTime, OnHttpResultListener<String> listener) {
        // gpContentIds must already be comma-joined by the caller; it does not go through join.
        post(params("v3/gp/delGroupContent.do", "gpId", gpId, "gpContentIds", gpContentIds), cacheTime, listener);
    }

    /** 动态（新） */
    public static void httpGetDynamicListData(int length, String gpId, String createTime,
                                              OnHttpCallbackListener<String> listener) {
        // createTime is sent under the field name date.
        post(params("v3/gp/listGpDynamic", "gpId", gpId, "date", createTime, "length", "" + length), listener);
    }

    public static void httpGetGroupDinamicsDataFromServer(String gpId, String date, String lastDate, int length,
                                                          boolean isLoading, int cacheTime,
                                                          OnHttpResultListener<String> listener) {
        // Same endpoint as httpGetDynamicListData with lastDate added; either date, when null, is
        // omitted.
        post(params("v3/gp/listGpDynamic", "gpId", gpId, "date", date, "lastDate", lastDate, "length", "" + length),
                cacheTime, listener);
    }

    /** 动态时间跳转 */
    public static void httpGetGroupDinamicsDataTimeFromServer(String gpId, String lastDate, int length, boolean isLoading,
                                                              int cacheTime, OnHttpResultListener<String> listener) {
        // Takes only lastDate and length for paging, with no date field, unlike the dynamics list
        // above.
        post(params("v3/gp/listGpMessageDate.do", "gpId", gpId, "lastDate", lastDate, "length", "" + length),
                cacheTime, listener);
    }

    public static void httpGetGroupArticleDataFromServer(String gpId, int current, int length, boolean isLoading,
                                                         int cacheTime, OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpArticle.do", "gpId", gpId, "current", "" + current, "length", "" + length),
                cacheTime, listener);
    }

    public static void httpGetGroupVideoDataFromServer(String gpId, int current, int length, boolean isLoading,
                                                       int cacheTime, OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpVedio.do", "gpId", gpId, "current", "" + current, "length", "" + length),
                cacheTime, listener);
    }

    public static void httpGetGroupPhotoDataFromServer(String gpId, int current, int length, boolean isLoading,
                                                       int cacheTime, OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGroupImages.do", "gpId", gpId, "current", "" + current, "length", "" + length),
                cacheTime, listener);
    }

    /** 粉丝 */
    public static void httpGetGpFans(String gpId, int current, int length, OnHttpResultListener<String> listener) {
        post(params("v3/gp/fans", "gpId", gpId, "current", "" + current, "length", "" + length), listener);
    }

    /** 圈子成员，type 0 全部；name 为搜索词 */
    public static void httpGetGpFriends(String gpId, int type, String name, OnHttpResultListener<String> listener) {
        // type is sent as decimal text; a null name is omitted from the form.
        post(params("v3/gp/listGpMemberModelTwo", "gpId", gpId, "type", "" + type, "name", name), listener);
    }

    /** 设置管理权限的成员列表，type "0" 全部成员，"1" 普通成员 */
    public static void httpGetSetManageLists(String gpId, String type, String name, OnHttpResultListener<String> listener) {
        // Same endpoint as httpGetGpFriends, but with type already given as a string.
        post(params("v3/gp/listGpMemberModelTwo", "gpId", gpId, "type", type, "name", name), listener);
    }

    public static void httpGetGroupMemberDataFromServer(String type, String gpId, boolean isLoading, int cacheTime,
                                                        OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpMember.do", "type", type, "gpId", gpId), cacheTime, listener);
    }

    /** 群主、管理员和成员 */
    public static void httpGetGroupMemsAndGpMangers(String name, String gpId, int cacheTime,
                                                    OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpMembersOne.do", "name", name, "gpId", gpId), cacheTime, listener);
    }

    /** 管理员列表 */
    public static void httpGetListAdminSetDataFromServer(String gpId, boolean isLoading, int cacheTime,
                                                         OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpManagers", "gpId", gpId), cacheTime, listener);
    }

    /** 批量设置身份：type 2 副圈主，3 管理员，4 普通成员 */
    public static void httpGetUpdateManagerDataFromServer(String gpId, String type, String userIds, boolean isLoading,
                                                          int cacheTime, OnHttpResultListener<String> listener) {
        // userIds is a ready comma-joined string here, unlike the kick-out and invite methods,
        // which take a list and join it themselves.
        post(params("v3/gp/updateManagerBatch.do", "gpId", gpId, "type", type, "userIds", userIds), cacheTime, listener);
    }

    public static void httpGetUpdateManagerPrDataFromServer(String gpId, String type, String managerId, boolean isLoading,
                                                            int cacheTime, OnHttpResultListener<String> listener) {
        // Single-member form of the batch update: one managerId instead of a list of userIds, on a
        // different endpoint.
        post(params("v3/gp/updateManager.do", "gpId", gpId, "type", type, "managerId", managerId), cacheTime, listener);
    }

    /** 踢出成员 */
    public static void httpPostDeleteDataFromServer(String gpId, List<String> userIds, boolean isLoading, int cacheTime,
                                                    OnHttpResultListener<String> listener) {
        // The list is comma-joined by join, so a null list still posts an empty userIds field.
        post(params("v3/gp/kickOut.do", "gpId", gpId, "userIds", join(userIds)), cacheTime, listener);
    }

    /** 圈子内的昵称 */
    public static void httpUpdateGroupMemberNickName(String gpId, String name, OnHttpResultListener<String> listener) {
        post(params("v3/gp/member/name", "gpId", gpId, "name", name), listener);
    }

    /** 转让圈主 */
    public static void httpGroupTransfer(String newOwnerId, String gpId, String parentId,
                                         OnHttpResultListener<String> listener) {
        // The new owner's id is posted under transferUserId; parentId is omitted when null.
        post(params("v3/gp/gpIdentityTransfer", "transferUserId", newOwnerId, "gpId", gpId, "parentId", parentId),
                listener);
    }

    /** 可邀请的好友，activityId 为空时是社区 */
    public static void httpGetGroupFriendDataFromServer(String gpId, String activityId, String name,
                                                        OnHttpResultListener<String> listener) {
        // A null activityId leaves the field out entirely rather than sending an empty value.
        post(params("v3/gp/listInviteFriends.do", "gpId", gpId, "activityId", activityId, "name", name), listener);
    }

    public static void httpGetGroupUploadInviteDataFromServer(String gpId, List<String> userIds, boolean isLoading,
                                                              int cacheTime, OnHttpResultListener<String> listener) {
        post(params("v3/gp/inviteFriendIntoGroup.do", "gpId", gpId, "userIds", join(userIds)), cacheTime, listener);
    }

    /** 邀请多个好友加入一个社区 */
    public static void inviteManyToOneGp(String message, String gpId, List<String> userIds,
                                         OnHttpResultListener<String> listener) {
        // Joins the invitees with commas; message is omitted when null.
        post(params("v3/gp/inviteManyToOneGp", "message", message, "gpId", gpId, "userIds", join(userIds)), listener);
    }

    /** 可邀请进入圈子或活动的好友 */
    public static void httpListInviteGp(String friendId, String activityId, String gpId,
                                        OnHttpResultListener<String> listener) {
        post(params("v3/gp/listInviteGpFrinends", "friendId", friendId, "activityId", activityId, "gpId", gpId), listener);
    }

    /** 待审核的加入申请 */
    public static void httpGetGroupJoin(int current, int length, OnHttpResultListener<String> listener) {
        // Sends only paging fields besides identity and token.
        post(params("v3/gp/listCheckJoinGp.do", "current", "" + current, "length", "" + length), listener);
    }

    /** 圈主同意(1)或拒绝加入 */
    public static void httpGetGroupCheckJoin(String gpId, String applyUserId, String flag, String type,
                                             OnHttpResultListener<String> listener) {
        // flag and type are passed through as strings exactly as given.
        post(params("v3/gp/gpOwnerCheckJionGp", "gpId", gpId, "applyUserId", applyUserId, "flag", flag, "type", type),
                listener);
    }

    /** 被邀请的人同意或拒绝 */
    public static void httpGetPersonCheckJoinGp(String gpId, String inviteUserId, String flag,
                                                OnHttpResultListener<String> listener) {
        post(params("v3/gp/personCheckInviteJionGp.do", "gpId", gpId, "inviteUserId", inviteUserId, "flag", flag),
                listener);
    }

    public static void httpGetListPersonJoinGp(int current, int length, OnHttpResultListener<String> listener) {
        post(params("v3/gp/ListPersonCheckInviteJoinGp.do", "current", "" + current, "length", "" + length), listener);
    }

    /** 位置 */
    public static void httpGetGroupLocationDataFromServer(String userId, String gpId, int cacheTime,
                                                          OnHttpResultListener<String> listener) {
        // Only gpId is posted; the caller is identified by the user or device id that params adds.
        post(params("v3/gp/getGpPosition.do", "gpId", gpId), cacheTime, listener);
    }

    public static void httpUpdateGroupLocationDataFromServer(String userId, String gpId, String equipId, String country,
                                                             String state, String city, String address,
                                                             String longitude, String latitude, String tel,
                                                             String email, String token, int cacheTime,
                                                             OnHttpResultListener<String> listener) {
        // Each location field is posted under its own name, and any null one is omitted; the token
        // in the form is the one params reads from MyApplication.
        post(params("v3/gp/updateGpPosition.do", "gpId", gpId, "equipId", equipId, "country", country,
                "state", state, "city", city, "address", address, "longitude", longitude, "latitude", latitude,
                "tel", tel, "email", email), cacheTime, listener);
    }

    /** 黑名单 */
    public static void httpGetSelectGpBlacklistUser(String gpId, int length, int current, int cacheTime,
                                                    OnHttpResultListener<String> listener) {
        post(params("v3/gp/selectGpBlacklistUser.do", "gpId", gpId, "length", "" + length, "current", "" + current),
                cacheTime, listener);
    }

    public static void httpGetDeleteGpBlacklistUser(String gpId, String blacklistUserId, int cacheTime,
                                                    OnHttpResultListener<String> listener) {
        post(params("v3/gp/deleteGpBlacklistUser.do", "gpId", gpId, "blacklistUserId", blacklistUserId),
                cacheTime, listener);
    }

    /** 可拉黑的成员 */
    public static void httpGetListGpBlacklistUser(String gpId, String key, int length, int current, int cacheTime,
                                                  OnHttpResultListener<String> listener) {
        // key is the search term and is omitted when null; length and current go as decimal text.
        post(params("v3/gp/listGpBlacklistUser.do", "gpId", gpId, "key", key, "length", "" + length,
                "current", "" + current), cacheTime, listener);
    }

    public static void httpGetInsertGpBlacklistUser(String gpId, String userId, String blacklistUserId, int cacheTime,
                                                    OnHttpResultListener<String> listener) {
        // blacklistUserId names the member to block, while the acting user is identified through
        // params.
        post(params("v3/gp/insertGpBlacklistUser.do", "gpId", gpId, "blacklistUserId", blacklistUserId),
                cacheTime, listener);
    }

    /** 标签 */
    public static void httpGetListAllGpLablel(OnHttpResultListener<String> listener) {
        // Sends no fields of its own beyond identity and token.
        post(params("v3/gp/listAllGpLabel.do"), listener);
    }

    public static void httpGetListMyGpLablel(String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/gp/listMyGpLabel.do", "gpId", gpId), listener);
    }

    public static void httpUpdateGpLablel(String gpId, String labels, boolean isLoading, int cacheTime,
                                          OnHttpResultListener<String> listener) {
        // labels is posted as one string in whatever joined form the caller built.
        post(params("v3/gp/updateGpLabel.do", "gpId", gpId, "labels", labels), cacheTime, listener);
    }

    /** 分类和标签 */
    public static void httpGetupdateGpLabel(String gpId, String groupTypeId, String labels,
                                            OnHttpResultListener<String> listener) {
        // Uses updateGroupLabel, a different endpoint from the updateGpLabel.do call above, and
        // also sends groupTypeId.
        post(params("v3/gp/updateGroupLabel", "gpId", gpId, "groupTypeId", groupTypeId, "labels", labels), listener);
    }

    /** 按类型查找圈子 */
    public static void searchCirclebyType(String groupTypeId, int current, String latitude, String longitude,
                                          OnHttpCallbackListener<String> listener) {
        // length is fixed at "10", so every page request asks for ten groups; null coordinates are
        // omitted.
        post(params("v3/gp/listGroupByType", "groupTypeId", groupTypeId, "current", "" + current, "length", "10",
                "latitude", latitude, "longitude", longitude), listener);
    }

    /** 扫描二维码 */
    public static void httpGetScanQRcodeGpInfo(String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/gp/scanQRcodeGpInfo.do", "gpId", gpId), listener);
    }

    /** 搜索用户 */
    public static void httpGetSearchUser(String key, int current, int length, OnHttpResultListener<String> listener) {
        // Searches users instead of groups, under v3/mine; key is omitted when null.
        post(params("v3/mine/listUserSearch", "key", key, "current", "" + current, "length", "" + length), listener);
    }

    /** 请求盒子计数 */
    public static void httpGetGroupRequestCount(String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpContentMessageCount.do", "gpId", gpId), listener);
    }

    /** 社区内容：待检阅、已发布、已撤回、已拒绝 */
    public static void httpGetGroupVerifyContent(String gpId, int current, int length,
                                                 OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpContentWaitPublish", "gpId", gpId, "current", "" + current, "length", "" + length),
                listener);
    }

    public static void httpGetGroupPublishContent(String gpId, int current, int length,
                                                  OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpPublishContent", "gpId", gpId, "current", "" + current, "length", "" + length),
                listener);
    }

    /**
     * Overload chosen by two int arguments: it lists withdrawn content, whereas the String
     * contentId overload below requests a recall.
     */
    public static void httpGetGroupRecallContent(String gpId, int current, int length,
                                                 OnHttpResultListener<String> listener) {
        post(params("v3/gp/listGpContentWithdraw.do", "gpId", gpId, "current", "" + current, "length", "" + length),
                listener);
    }

    public static void httpGetGroupRecallContentRequest(String gpId, int current, int length,
                                                        OnHttpResultListener<String> listener) {
        // Posts to listGpContentRejection, the fourth of the four content lists.
        post(params("v3/gp/listGpContentRejection.do", "gpId", gpId, "current", "" + current, "length", "" + length),
                listener);
    }

    /** 请求撤回内容 */
    public static void httpGetGroupRecallContent(String gpId, String contentId, OnHttpResultListener<String> listener) {
        // Selected over the paging overload when given a String contentId; acts on one content
        // item.
        post(params("v3/gp/recallGpContent.do", "gpId", gpId, "contentId", contentId), listener);
    }

    /** 撤回或拒绝通过 */
    public static void httpGetGroupRecalledContent(String gpId, String contentId, String type,
                                                   OnHttpResultListener<String> listener) {
        // type is passed through as given and decides which of the two status changes the server
        // applies.
        post(params("v3/gp/updateGpContentStatus.do", "gpId", gpId, "contentId", contentId, "type", type), listener);
    }

    /** 置顶 */
    public static void httpGetGroupTopContent(String gpId, String contentId, OnHttpResultListener<String> listener) {
        // Posts to stick without topFlag; httpGroupTopContent below uses the same endpoint and
        // adds the flag.
        post(params("v3/gp/stick", "gpId", gpId, "contentId", contentId), listener);
    }

    /** 置顶(1)或取消置顶(0) */
    public static void httpGroupTopContent(String gpId, String contentId, int topFlag,
                                           OnHttpResultListener<String> listener) {
        // topFlag is sent as decimal text, e.g. 1 becomes "1".
        post(params("v3/gp/stick", "gpId", gpId, "contentId", contentId, "topFlag", "" + topFlag), listener);
    }

    /** 已发布的社区信息，date 为分页游标 */
    public static void httpGroupContentPublished(String gpId, String date, OnHttpCallbackListener<String> listener) {
        // Callback path: the caller's listener receives code, msg and data directly.
        post(params("v3/gp/listGpInformation", "gpId", gpId, "date", date), listener);
    }

    /** 检阅内容 */
    public static void httpGetGroupContentVerifyComplete(String gpId, String contentId, String checkResult, String scope,
                                                         String type, String reason,
                                                         OnHttpResultListener<String> listener) {
        // All six fields are strings, so a null reason is simply left out of the form.
        post(params("v3/gp/inspectGpContentPublish", "gpId", gpId, "contentId", contentId, "checkResult", checkResult,
                "scope", scope, "type", type, "reason", reason), listener);
    }

    public static void httpPostGroupContentVerifyComplete(String contentId, int checkResult, int scope, int type,
                                                          OnHttpResultListener<String> listener) {
        // Int form of the same endpoint. It sends no gpId and no reason, and turns each number
        // into decimal text.
        post(params("v3/gp/inspectGpContentPublish", "contentId", contentId, "checkResult", "" + checkResult,
                "scope", "" + scope, "type", "" + type), listener);
    }

    /** 内容可见范围：1 所有人，2 仅成员 */
    public static void httpModifyGroupContentVisible(String contentId, int publishScope,
                                                     OnHttpResultListener<String> listener) {
        // publishScope is sent as decimal text to modifyContentVisible, an endpoint separate from
        // the review-scope update below.
        post(params("v3/gp/modifyContentVisible", "contentId", contentId, "publishScope", "" + publishScope), listener);
    }

    /** 检阅内容的发布范围：1 所有人，2 仅成员 */
    public static void httpGetGroupContentVerifyRang(String contentId, String gpId, OnHttpResultListener<String> listener) {
        post(params("v3/gp/getGpContentPublishScope.do", "contentId", contentId, "gpId", gpId), listener);
    }

    public static void httpUpdateGroupContentVerifiedRang(String contentId, String gpId, String publishScope,
                                                          OnHttpResultListener<String> listener) {
        // publishScope is a string here and is posted unchanged.
        post(params("v3/gp/modifyGpContentPublishScope.do", "contentId", contentId, "gpId", gpId,
                "publishScope", publishScope), listener);
    }
}
