/*
 * Builds and sends every campaign-related HTTP request: banners, types, lists, detail pages,
 * creation and updates, notices, membership, favourites, searches, dynamics and invitations. Each
 * static method builds either a String map or an xUtils RequestParams body from its arguments and
 * from identity values read from MyApplication and SharedPreferencesUtil. It logs those parameters
 * and hands them to the shared NetUtils singleton through httpOldGet or httpOldPost. Every call
 * passes an anonymous OnHttpCallbackListener that only relays NetUtils' callbacks to the caller's
 * OnHttpResultListener. The class keeps no state besides its log tag, so the methods are
 * independent and can be called in any order.
 */
package com.lannotor.eyed.version3.view.campaign.utils;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * All members are static and no instance state is read or written, so calling a method needs no
 * object.
 */
public class HttpCampaignUtils {

    /**
     * This tag is used only by the type, detail, create, update, title-change, notice-publish and
     * dynamic-delete methods. The other methods log under the literal tag "http".
     */
    private static final String TAG = "HttpCampaignUtils";

    /**
     * Fetches campaign banner data with a GET. The query carries at most one identity key plus the
     * stored token, and the raw response string is returned through the listener.
     */
    public static void httpGetCampaignBannerData(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // At most one identity key is sent. userId is chosen when it is non-empty and not "0";
        // otherwise deviceId under the same two tests; otherwise neither. For example, userId "0"
        // with deviceId "d1" gives only deviceId=d1, and userId "42" gives only userId=42 even
        // when a device id exists.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        // The token is read from SharedPreferences with "" as the default. Prefixing "" turns
        // whatever object comes back into a String, so a missing token is sent as an empty value
        // rather than left out.
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        LogUtil.i("http", "获取活动Banner参数:" + map.toString());
        // The query map and an adapter listener go to NetUtils. showLoading is deliberately empty,
        // so any progress indicator must be shown by the caller before calling this method.
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/list/banner", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                // msg_code and msg_info are discarded here. Callers receive only the raw result
                // string, with no status text alongside it.
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                // onFinished is reached only through NetUtils' hideLoading. Callers that clear
                // their UI in onFinished therefore depend on NetUtils invoking hideLoading for
                // both outcomes.
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                // The original Throwable is passed to onError unchanged, so callers see the
                // network layer's own exception type.
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches the list of campaign types with a GET, using the same identity rule and token as the
     * banner request; only the endpoint and log text differ.
     */
    public static void httpGetCampaignTypeData(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        // As in every GET here, the token is sent even when a userId was chosen, so both are sent
        // together.
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        LogUtil.i("http", "获取活动类型参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/type/list", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches one page of the campaign list, optionally limited to one type. Paging values and the
     * type filter are added on top of the usual identity and token entries.
     */
    public static void httpGetCampaignListData(int current, int length, String type_id,
                                               final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // Both paging numbers are sent as decimal strings built by concatenation. For example,
        // current=2 and length=10 become "2" and "10"; negative numbers keep their minus sign.
        map.put("current", "" + current);
        map.put("length", "" + length);
        // A null or empty type_id leaves the key out of the query entirely instead of sending an
        // empty filter.
        if (!TextUtils.isEmpty(type_id)) {
            map.put("type_id", type_id);
        }
        LogUtil.i("http", "获取活动列表参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/list", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Sends the same parameters to the same type-list endpoint as httpGetCampaignTypeData. Only
     * the log line and tag differ, so both methods return the same kind of response.
     */
    public static void httpCreateActionType(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // The parameter log uses the class TAG rather than "http", so these lines are filtered
        // differently in logcat.
        LogUtil.i(TAG, "params：params=" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/type/list", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Requests the activity HTML endpoint with the given url as a query parameter, plus the usual
     * identity and token.
     */
    public static void httpUpdateActionDetail(String url, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        // HashMap keeps no insertion order, so adding url first does not fix where it appears
        // among the query parameters.
        map.put("url", url);
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        LogUtil.i(TAG, "params：params=" + map.toString());
        // The response string from this endpoint goes straight to the caller, without being parsed
        // here.
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/html", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Creates an activity with a POST whose body is built in RequestParams. Unlike the GET
     * methods, userId comes from SharedPreferences under Constants.USER_ID, and deviceId is always
     * sent as well, not as a fallback.
     */
    public static void httpCreateAction(
            String groupId, String title, String content, String contentFilePath,
            String mediaType, long beginTime, long endTime, String province, String city,
            String address, String cover, String userCountLimit, String typeId, String latitude,
            String longitude, final OnHttpResultListener<String> resultCallBackListener) {

        RequestParams params = new RequestParams("http://api.campaign.example/v3/activity/create");
        // String concatenation turns a null argument into the text "null". So title, content,
        // contentFilePath, mediaType, province, city, address, userCountLimit, latitude and
        // longitude all go out as "null" when passed null.
        params.addBodyParameter("userId", ""
                + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, ""));
        // groupId, cover and typeId are optional: a null or empty value leaves the key out of the
        // body rather than sending "" or "null".
        if (!TextUtils.isEmpty(groupId)) {
            params.addBodyParameter("groupId", "" + groupId);
        }
        params.addBodyParameter("title", "" + title);
        params.addBodyParameter("content", "" + content);
        params.addBodyParameter("contentFilePath", "" + contentFilePath);
        params.addBodyParameter("mediaType", "" + mediaType);
        // A time of 0 means not set and is left out. For example, beginTime 0 with endTime 5000
        // sends only endTime=5000. Any non-zero value, even a negative one, is sent as given.
        if(beginTime != 0){
            params.addBodyParameter("beginTime", "" + beginTime);
        }
        if(endTime != 0){
            params.addBodyParameter("endTime", "" + endTime);
        }
        params.addBodyParameter("province","" + province);
        params.addBodyParameter("city", "" + city);
        params.addBodyParameter("address", "" + address);
        if (!TextUtils.isEmpty(cover)) {
            params.addBodyParameter("cover", "" + cover);
        }
        params.addBodyParameter("userCountLimit", "" + userCountLimit);
        if (!TextUtils.isEmpty(typeId)) {
            params.addBodyParameter("typeId", "" + typeId);
        }
        params.addBodyParameter("latitude", "" + latitude);
        params.addBodyParameter("longitude", "" + longitude);
        // The device id is added even when a userId is present, so the server always receives both
        // on creation.
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // 3000 is the cache max age set on the xUtils RequestParams; the same value is used by
        // every POST built from RequestParams in this class.
        params.setCacheMaxAge(3000);

        // RequestParams.toString is logged so the whole body, token included, appears under TAG.
        LogUtil.i(TAG, "params：params=" + params.toString());
        // This httpOldPost overload takes the RequestParams directly; the endpoint was already set
        // when the params were constructed.
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });

    }

    /**
     * Updates an existing activity with a POST. Unlike creation, every field is added
     * unconditionally: zero times go out as "0", null strings as "null" and empty strings as "". A
     * caller must therefore pass the values the activity should end up with for every field.
     */
    public static void httpUpdateAction(String activityId,
                                        String groupId, String title, String content, String contentFilePath,
                                        String mediaType, long beginTime, long endTime, String province, String city,
                                        String address,String cover, String userCountLimit, String typeId, String latitude,
                                        String longitude, final OnHttpResultListener<String> resultCallBackListener){

        RequestParams params = new RequestParams("http://api.campaign.example/v3/activity/update");
        params.addBodyParameter("userId", ""
                + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, ""));
        // activityId is the only extra key compared with creation, and it tells the server which
        // activity to change.
        params.addBodyParameter("activityId", "" + activityId);
        params.addBodyParameter("groupId", "" + groupId);
        params.addBodyParameter("title", "" + title);
        params.addBodyParameter("content", "" + content);
        params.addBodyParameter("contentFilePath", "" + contentFilePath);
        params.addBodyParameter("mediaType", "" + mediaType);
        // No zero check is made here, unlike in httpCreateAction. For example, beginTime 0 is sent
        // as beginTime=0.
        params.addBodyParameter("beginTime", "" + beginTime);
        params.addBodyParameter("endTime", "" + endTime);
        params.addBodyParameter("province","" + province);
        params.addBodyParameter("city", "" + city);
        params.addBodyParameter("address", "" + address);
        params.addBodyParameter("cover", "" + cover);
        params.addBodyParameter("userCountLimit", "" + userCountLimit);
        params.addBodyParameter("typeId", "" + typeId);
        params.addBodyParameter("latitude", "" + latitude);
        params.addBodyParameter("longitude", "" + longitude);
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // The cache age matches the create request, so both requests are set up the same way in
        // xUtils.
        params.setCacheMaxAge(3000);

        LogUtil.i(TAG, "httpUpdateActionParams：params=" + params.toString());
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });

    }

    /**
     * Posts to the same update endpoint as httpUpdateAction, but the body holds only token,
     * userId, activityId and title. This makes it the lighter call for renaming an activity.
     */
    public static void httpChangeActivityTitle(String activityId, String title,  final OnHttpResultListener<String> resultCallBackListener) {
        RequestParams params = new RequestParams("http://api.campaign.example/v3/activity/update");
        // The preference value is cast to String, so a stored value of any other type would throw
        // ClassCastException before any request is built.
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        params.addBodyParameter("token", ""
                + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // The "" prefix means a null stored userId would be sent as "null". A missing key returns
        // the "" default and is sent empty.
        params.addBodyParameter("userId", "" + userId);
        params.addBodyParameter("activityId", "" + activityId);
        params.addBodyParameter("title", "" + title);
        params.setCacheMaxAge(3000);
        LogUtil.i(TAG, "httpUpdateActionParams：params=" + params.toString());
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Publishes a notice on an activity with a POST carrying media type, title, content, file path
     * and activityId. Identity comes from the preference userId together with the device id, as in
     * the create and update requests.
     */
    public static void httpPublishActionNotice(String mediaType,
                                               String title, String content, String filePath,
                                               String activityId,  final OnHttpResultListener<String> resultCallBackListener) {

        RequestParams params = new RequestParams("http://api.campaign.example/v3/notice/create");
        params.addBodyParameter("userId", ""
                + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, ""));
        params.addBodyParameter("title", "" + title);
        params.addBodyParameter("content", "" + content);
        // filePath is sent as a text value through addBodyParameter; no file upload is set up on
        // these params.
        params.addBodyParameter("filePath", "" + filePath);
        params.addBodyParameter("mediaType", "" + mediaType);
        params.addBodyParameter("activityId", "" + activityId);
        params.addBodyParameter("deviceId", "" + MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        params.setCacheMaxAge(3000);
        LogUtil.i(TAG, "params：params=" + params.toString());
        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches one page of notices for one activity with a GET, using the usual identity rule plus
     * activityId and paging.
     */
    public static void httpGetCampaignNoticeListData(final String activityId, int current, int length,
                                               final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // activityId is put without the "" prefix, so a null stays null in the map instead of
        // becoming the text "null".
        map.put("activityId", activityId);
        map.put("current", "" + current);
        map.put("length", "" + length);
        LogUtil.i("http", "获取活动公告列表参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/notice/noticeShowList", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches one page of the user's own activities with a GET. type chooses which list endpoint
     * is queried, and the rest of the query is built as in the other paged lists.
     */
    public static void httpGetMyCampaignListData(int type, int current, int length,
                                                 final OnHttpResultListener<String> resultCallBackListener) {
        // The created-list endpoint is both the default and the choice for type 0. Type 1 selects
        // joined and type 2 selects collected, so any other value, such as 5 or -1, quietly falls
        // back to created.
        String url = "http://api.campaign.example/v3/activity/list/created";
        if(type == 0){
            url = "http://api.campaign.example/v3/activity/list/created";
        }else if(type == 1){
            url = "http://api.campaign.example/v3/activity/list/joined";
        }else if(type == 2){
            url = "http://api.campaign.example/v3/activity/list/collected";
        }
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        // Paging travels in the query as decimal strings; type itself is not sent, because it only
        // chooses the endpoint.
        map.put("current", "" + current);
        map.put("length", "" + length);
        LogUtil.i("http", "获取我的活动列表参数:" + map.toString());
        NetUtils.getInstance().httpOldGet(url, map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches nearby activities with a GET. type decides which optional fields join the query:
     * paging for type 1 and distance for type 2. length is taken as a String and forwarded exactly
     * as passed.
     */
    public static void httpGetNearAction(int type, int current, String length, float latitude,
                                         float longitude, double distance, int deviceId, final OnHttpResultListener<String> resultCallBackListener) {

        Map<String, String> map = new HashMap<>();
        // Unlike the other GETs, only emptiness is checked here, so a stored userId of "0" is
        // still sent. The cast to String throws if the preference holds another type.
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", "" + userId);
        }
        // Example: type 1, current 3 and length "20" adds current=3 and length=20 but no distance.
        // Type 2 adds distance but no paging. Any other type adds neither.
        if(type == 1){
            map.put("current", "" + current);
            map.put("length", "" + length);
        }
        map.put("type", "" + type);
        // Float concatenation uses Float.toString, so 31.5f becomes "31.5". Very small or very
        // large values may come out in exponent form.
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);
        if(type == 2){
            // The double distance is formatted with Double.toString, so 5 arrives as "5.0".
            map.put("distance", "" + distance);
        }
        // The device id is read from MyApplication and always sent, even alongside a userId.
        map.put("deviceId", "" + MyApplication.getInstance().getDeviceID());
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        LogUtil.i("http", "附近的活动列表:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/list/near", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches the guess-you-like activity data with a GET, using only the identity rule and token.
     */
    public static void httpGetCampaignGuessData(final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", ""));
        LogUtil.i("http", "获取猜你喜欢参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/guessword", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Fetches the page data for one banner with a GET. bannerId is put as given, so a null stays
     * null in the map.
     */
    public static void httpGetActionHome(String bannerId, final OnHttpResultListener<String> resultListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("bannerId", bannerId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http", "获取活动主页信息:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/list/bannerById", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                // The full response is logged before it is forwarded, so large pages show up whole
                // in logcat.
                LogUtil.i("http","活动主页返回信息-----"+result);
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Adds the activity to the user's favourites with a GET. There is no deviceId fallback: when
     * userId is empty or "0", only activityId and token are sent.
     */
    public static void httpActionCollect(String activityId,  final OnHttpResultListener<String> resultListener){
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        map.put("activityId", activityId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http","活动收藏:"+map.toString());
        // The query carries activityId, the token and possibly userId; the server's response
        // string is returned unchanged.
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/collect", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Removes the activity from the user's favourites. The parameters and identity rule match
     * httpActionCollect exactly; only the endpoint and log text differ.
     */
    public static void httpActionCancelCollect(String activityId,  final OnHttpResultListener<String> resultListener){
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        map.put("activityId", activityId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http","活动取消收藏:"+map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/cancelCollect", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Joins the given activity with a GET. Only a userId identifies the caller; no device id is
     * sent here.
     */
    public static void httpJoinAction(String activityId, final OnHttpResultListener<String> resultListener){
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        map.put("activityId", activityId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http","加入活动:"+map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/join", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Leaves the given activity, with the same userId-only parameters as joining.
     */
    public static void httpExitAction(String activityId, final OnHttpResultListener<String> resultListener){
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        map.put("activityId", activityId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http","退出活动:"+map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/exit", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Dissolves the given activity with a GET. As in join and exit, only userId, activityId and
     * token are sent.
     */
    public static void httpDismissAction(String activityId, final OnHttpResultListener<String> resultListener){
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        map.put("activityId", activityId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http","解散活动:"+map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/dissolve", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Deletes one notice of an activity with a GET. The usual userId-or-deviceId rule applies, and
     * activityId and noticeId are put as given.
     */
    public static void httpPostDeleteNotice(String activityId, String noticeId,
                                          final OnHttpResultListener<String> resultListener) {

        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("activityId", activityId);
        map.put("noticeId", noticeId);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http", "删除活动的某条公告参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/notice/noticeDetele", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Searches activities by keyword with a GET. key is put unchanged, so a null stays null in the
     * map and an empty string is sent empty.
     */
    public static void httpGetSearchCampaignList(String key, final OnHttpResultListener<String> resultListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        map.put("key", key);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http", "活动搜索结果参数:" + map.toString());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/guessLove", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Searches the activity list by type and time conditions with a GET. Each time field has its
     * own test for when it is sent, and paging is always sent.
     */
    public static void httpGetSearchTypeCampaignList(String typeId, long time, int timeType,
                                                     long beginTime, long endTime, int timeJudge,
                                                     int current, int length,
                                                     final OnHttpResultListener<String> resultListener) {
        Map<String, String> map = new HashMap<>();
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        } else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            map.put("deviceId", deviceId);
        }
        // typeId is always put, even when null or empty. In httpGetCampaignListData, by contrast,
        // the type filter key is type_id and is left out when empty.
        map.put("typeId", typeId);
        if(time != 0){
            map.put("time", "" + time);
        }
        // timeType uses >= 0 rather than != 0, so 0 is a real value here. For example, -1 leaves
        // the key out, while 0 sends timeType=0.
        if(timeType >= 0){
            map.put("timeType", "" + timeType);
        }
        // time and timeJudge, like beginTime and endTime below, treat 0 as absent.
        if(timeJudge != 0){
            map.put("timeJudge", "" + timeJudge);
        }
        if(beginTime != 0){
            // beginTime and endTime are divided by 1000 with integer division before sending. For
            // example, 1500999 becomes "1500", while time is sent without division.
            map.put("beginTime", "" + beginTime / 1000);
        }
        if(endTime != 0){
            map.put("endTime", "" + endTime / 1000);
        }
        map.put("current", "" + current);
        map.put("length", "" + length);
        map.put("token", "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),"token",""));
        LogUtil.i("http", "根据类型等条件搜索活动列表参数:" + map.toString());
        // Same list endpoint as httpGetCampaignListData, with a different set of filter keys.
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activity/list", map, new OnHttpCallbackListener<String>() {

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultListener.onError(ex);
            }

        });
    }

    /**
     * Fetches one page of dynamics for an activity with a GET. userId and deviceId are both put
     * without any empty or "0" check, and the token comes from MyApplication.getToken rather than
     * SharedPreferences. No log line is written.
     */
    public static void httpActivityDynamicList(String activityId, int current, int length, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserID());
        map.put("deviceId", MyApplication.getInstance().getDeviceID());
        map.put("activityId", activityId);
        map.put("current", "" + current);
        map.put("length", "" + length);
        // The token is put without the "" prefix, so a null token stays null in the map.
        map.put("token", MyApplication.getInstance().getToken());
        NetUtils.getInstance().httpOldGet("http://api.campaign.example/v3/activityContent/findActivityContent", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    /**
     * Deletes one dynamic entry by id. It uses the httpOldPost overload that takes an endpoint and
     * a String map rather than RequestParams.
     */
    public static void deleteActivityDynamic(String id, final OnHttpResultListener<String> resultCallBackListener) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.getInstance().getUserID());
        map.put("id", id);
        // Like the dynamics list, this takes the token from MyApplication.getToken and userId from
        // getUserID, with no "0" check on userId.
        map.put("token", MyApplication.getInstance().getToken());
        LogUtil.i(TAG, "删除活动动态入参：" + map);
        NetUtils.getInstance().httpOldPost("http://api.campaign.example/v3/activityContent/deleteActivityContent", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

    //活动邀请多人
    public static void inviteManyToOneCampaign(String activityId, List<String> invitedUserIds,
                                               final OnHttpResultListener<String> resultCallBackListener) {
        // The map holds Object values so that invitedUserIds can be stored as a List next to the
        // string entries; this is the only Object-valued map in the class.
        Map<String, Object> map = new HashMap<>();
        map.put("activityId", "" + activityId);
        String userId = MyApplication.getInstance().getUserID();
        // userId is left out when it is empty or "0"; no deviceId is ever sent for invitations.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            map.put("userId", userId);
        }
        // The list is stored as the list itself, not joined into one string. How it is encoded is
        // left to the Object-map httpOldPost overload.
        map.put("invitedUserIds",invitedUserIds);
        // The "" prefix turns a null token into the text "null", unlike the dynamics methods,
        // which put getToken's value unchanged.
        map.put("token", "" + MyApplication.getInstance().getToken());
        NetUtils.getInstance().httpOldPost("http://api.campaign.example/v3/activity/invitation/activity", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void onSuccess(String msg_code,String msg_info,String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void hideLoading() {
                resultCallBackListener.onFinished();
            }

            @Override
            public void dealNetException(Throwable ex) {
                resultCallBackListener.onError(ex);
            }

        });
    }

}
