/*
 * Wraps the app's server calls for comment lists, posting and liking comments, temporary storage
 * credentials, user-behavior uploads and version checks as static methods. Each one builds request
 * parameters, sends them, and passes the outcome to an OnHttpResultListener. Most calls go through
 * the shared common.net.NetUtils singleton, whose hideLoading, onSuccess and dealNetException
 * hooks are mapped to onFinished, onSuccess and onError. The two behavior uploads use the xUtils
 * x.http() client directly. The credential method keeps its keys and an expiry time in
 * SharedPreferencesUtil, so later calls can skip the request until the stored expiry has passed.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.ossHelper.OssService;
import com.lannotor.eyed.common.ossHelper.STSGetter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

	/**
	 * 获取评论列表数据
	 * @param currentPage：当前页
	 * @param pageSize：页面大小
	 * @param contentId：视频或图片的ID
	 * @param type：类型
	 * @param cacheCallBack 未使用
	 * @param expireTimeMilliSeconds 缓存过期时间，毫秒为单位
	 */
	public static void httpGetComments(int currentPage, int pageSize, String contentId, String type,
									   boolean cacheCallBack, int expireTimeMilliSeconds,
									   final OnHttpResultListener<String> resultCallBackListener){

		// User ID and token are read from the application singleton at call time, so each request
		// carries whatever login state exists when it is sent.
		String userId 	= MyApplication.getInstance().getUserID();
		String token 	= MyApplication.getInstance().getToken();
		RequestParams params = new RequestParams("https://api.app.example/v3/comment/listContentComments.do");
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("token", token);
		// Paging values are sent as decimal strings; page 2 with 20 rows sends current="2" and
		// length="20".
		params.addBodyParameter("current",  currentPage + "");
		params.addBodyParameter("length",  pageSize + "");
		// Concatenating with "" turns a null contentId into the text "null" rather than passing
		// null.
		params.addBodyParameter("contentId", contentId + "");
		params.addBodyParameter("type", type);

		LogUtil.i("HttpUtils", "获取评论数据参数：" + params.getUri());

		//设置缓存过期时间
		params.setCacheMaxAge(expireTimeMilliSeconds);

		// The server's flag and msg arguments are dropped, so only the raw JSON body reaches the
		// caller, which must read the status from it.
		com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
			@Override
			public void showLoading() {
			}

			@Override
			public void hideLoading() {
				// showLoading is left empty, so callers get no start signal; hideLoading is the
				// only hook mapped to onFinished.
				resultCallBackListener.onFinished();
			}

			@Override
			public void onSuccess(String flag, String msg, String json) {
				resultCallBackListener.onSuccess(json);
			}

			@Override
			public void dealNetException(Throwable ex) {
				resultCallBackListener.onError(ex);
			}

		});
	}

	/**
	 * 提交评论
	 * @param contentId 视频或图片ID
	 * @param parentId 当前评论ID
	 * @param content 留言内容
	 * @param type 类型
	 */
	public static void httpComment(String contentId, String parentId, String content, String type,
								   final OnHttpResultListener<String> resultCallBackListener){

		// Same credential and dispatch pattern as the comment list, without setting a cache age.
		String userId 	= MyApplication.getInstance().getUserID();
		String token 	= MyApplication.getInstance().getToken();
		RequestParams params = new RequestParams("https://api.app.example/v3/comment/gpContent.do");
		params.addBodyParameter("token", token);
		params.addBodyParameter("contentId", contentId);
		params.addBodyParameter("parentId", parentId);
		params.addBodyParameter("content", content);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("type", type);

		LogUtil.i("HttpUtils", "评论参数：" + params.getUri());

		// Success hands back the raw JSON, so the caller decides from its contents whether the
		// comment was accepted.
		com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
			@Override
			public void showLoading() {
			}

			@Override
			public void hideLoading() {
				resultCallBackListener.onFinished();
			}

			@Override
			public void onSuccess(String flag, String msg, String json) {
				resultCallBackListener.onSuccess(json);
			}

			@Override
			public void dealNetException(Throwable ex) {
				resultCallBackListener.onError(ex);
			}

		});
	}

	/**
	 * 评论点赞
	 * @param commentId:评论ID
	 * @param type：类型
	 */
	public static void httpCommentThumbUp(String commentId, String type,
										  final OnHttpResultListener<String> resultCallBackListener){

		// User ID and token are read inline here, giving the same values the other methods store
		// in locals.
		RequestParams params = new RequestParams("https://api.app.example/v3/comment/gpContent/thumbup.do");
		params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
		params.addBodyParameter("token", MyApplication.getInstance().getToken());
		params.addBodyParameter("commentId", commentId);
		params.addBodyParameter("type", type);

		com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {

			@Override
			public void showLoading() {

			}

			@Override
			public void hideLoading() {
				resultCallBackListener.onFinished();
			}

			@Override
			public void onSuccess(String flag, String msg, String json) {
				resultCallBackListener.onSuccess(json);
			}

			@Override
			public void dealNetException(Throwable ex) {
				resultCallBackListener.onError(ex);
			}

		});
	}

	/**
	 * 去服务器生成一个临时的AccessKeyId和AccessKeySecret及其对应的token

	 */
	public static void httpGetAliyunTemAccesskeys(final Context context, final String objectKey, final String type, final OssService.UrlReturnInterface url){

		// beginTime is only used for the cost log in the cached branch.
		final long beginTime = System.currentTimeMillis();
		// The expiry is stored as a string of epoch milliseconds by the success path below; the
		// empty default means credentials were never fetched.
		String expirationTime = (String) SharedPreferencesUtil.getInstance().get(context, "object_expiration_time", "");

		// A request is made when no expiry is stored or it is earlier than now; for example, an
		// expiry 5,000 ms in the past forces a new fetch. A stored value that is not a decimal
		// number makes Long.parseLong throw here.
		boolean isNeedRequest = (TextUtils.isEmpty(expirationTime)) ||
				((!TextUtils.isEmpty(expirationTime) && (Long.parseLong(expirationTime) < System.currentTimeMillis())));

		if (isNeedRequest) {// 获取新的key并请求
			RequestParams params = new RequestParams("https://api.app.example/v3/content/getAliyunTemAccesskeysTogetObject.do"); // 服务器生成临时KEY的接口
			String userId = MyApplication.getInstance().getUserID();
			String deviceId = MyApplication.getInstance().getDeviceID();
			String token = MyApplication.getInstance().getToken();

			// The user ID is sent when present; otherwise the device ID is sent unless it is "0";
			// otherwise neither is sent. The token is always added.
			if (!TextUtils.isEmpty(userId) && !"".equals(userId)){
				params.addBodyParameter("userId", userId);
			}else if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)){
				params.addBodyParameter("deviceId", deviceId);
			}
			params.addBodyParameter("token", token);

			LogUtil.i("httpGetAliyunTemAccesskeys", "params: " + params.getUri());

			com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
				@Override
				public void showLoading() {

				}

				@Override
				public void hideLoading() {
					LogUtil.i("httpGetAliyunTemAccesskeys", "获取授权Key结束");
				}

				@Override
				public void onSuccess(String s, String s1, String result) {
					// Only whether a body arrived is logged, not its content.
					LogUtil.i("httpGetAliyunTemAccesskeys", "result received: " + (result != null));
					if (result != null) {
						try {
							JSONObject json = new JSONObject(result);
							// 请求返回的获取状态
							String msg = json.getString("code");
							// 判断是否获取成功
							boolean issuccess = "0000".equals(msg);

							// Only code "0000" continues; any other code falls through, so the
							// caller's url callback is never invoked for that call.
							if (issuccess) {
								JSONObject jsonObject = json.getJSONObject("result");
								// 授权成功
								LogUtil.i("httpGetAliyunTemAccesskeys", "获取授权Key成功");

								String objectAccessKeyId = jsonObject.getString("objectAccessKeyId");
								String objectAccessKeySecret = jsonObject.getString("objectAccessKeySecret");
								String objectExpirationTime = jsonObject.getString("objectExpirationTime");
								String objectToken = jsonObject.getString("objectToken");

								// These four values plus the endpoint are cached so the else
								// branch can rebuild the service without a request; the expiry
								// written here is the one checked at the top of the method next
								// time.
								SharedPreferencesUtil.getInstance().put(context, "object_access_key_id", objectAccessKeyId);
								SharedPreferencesUtil.getInstance().put(context, "object_access_key_secret", objectAccessKeySecret);
								SharedPreferencesUtil.getInstance().put(context, "object_expiration_time", objectExpirationTime);
								SharedPreferencesUtil.getInstance().put(context, "object_token", objectToken);
								SharedPreferencesUtil.getInstance().put(context, "end_point", "oss-cn-shenzhen.aliyuncs.com");
								// 通过临时鉴权获取StsToken，前提是所有的参数已经获取到
								OssService service = STSGetter.initOSS("oss-cn-shenzhen.aliyuncs.com", type, objectAccessKeyId,
										objectAccessKeySecret, objectToken, objectExpirationTime);
								// Remaining lifetime in milliseconds; an expiry equal to now plus
								// 60,000 passes 60,000 to getImageOrVideoUrl.
								long expiration = Long.parseLong(objectExpirationTime)
										-System.currentTimeMillis();

								LogUtil.i("httpGetAliyunTemAccesskeys", "if expirationTime： " + objectExpirationTime
										+ "System.currentTimeMillis(): " + System.currentTimeMillis() );

								// The caller's url callback is handed on with the object key and
								// that lifetime.
								service.getImageOrVideoUrl(objectKey, expiration, url);
							}
						} catch (JSONException e) {
							// JSON errors, including a missing field inside result, are printed
							// and swallowed, and url is not called.
							e.printStackTrace();
						}
					}

				}

				@Override
				public void dealNetException(Throwable ex) {
					// Network failures are only logged; the caller gets no signal.
					LogUtil.i("httpGetAliyunTemAccesskeys", "onError: " + ex);
				}

			});

		}else {// 已经获取到key

			// The cached branch reads every value back from preferences, including the endpoint,
			// instead of using the constant.
			String objectAccessKeyId = (String) SharedPreferencesUtil.getInstance().get(context, "object_access_key_id", "");
			String objectAccessKeySecret = (String) SharedPreferencesUtil.getInstance().get(context, "object_access_key_secret", "");
			String objectExpirationTime = (String) SharedPreferencesUtil.getInstance().get(context, "object_expiration_time", "");
			String objectToken = (String) SharedPreferencesUtil.getInstance().get(context, "object_token", "");
			String endPoint = (String) SharedPreferencesUtil.getInstance().get(context, "end_point", "");
			// 通过临时鉴权获取StsToken，前提是所有的参数已经获取到
			OssService service = STSGetter.initOSS(endPoint, type, objectAccessKeyId,
					objectAccessKeySecret, objectToken, objectExpirationTime);
			// This branch runs only when the stored expiry was not before now at the check, so the
			// lifetime is normally zero or more.
			long expiration = Long.parseLong(objectExpirationTime)
					-System.currentTimeMillis();

			LogUtil.i("httpGetAliyunTemAccesskeys", "else expirationTime： " + objectExpirationTime
					+ "System.currentTimeMillis(): " + System.currentTimeMillis());

			service.getImageOrVideoUrl(objectKey, expiration, url);

			// The elapsed time is logged only here, because the fetch branch returns before its
			// request completes.
			LogUtil.i("httpGetAliyunTemAccesskeys", "cost time： " + (System.currentTimeMillis() - beginTime));
		}
	}

	/**
	 * 用户行为数据上传接口
	 * @param actObj 活动Id
	 * @param objType 活动对象类型
	 * @param bhvType 用户行为类型
	 * @param bhvAmt 行为数量
	 * @param content 行为说明
	 * @param position 行为地点
	 * @param traceId 唯一查找码
	 * @param resultCallBackListener 返回结果
	 */
	public static Callback.Cancelable httpUpdateUserBehaviorRecord(Context context, String actObj, String objType, String bhvType, int bhvAmt, String content, String position, String traceId, final OnHttpResultListener<String> resultCallBackListener){

		// IP address and network type come from NetUtils in this package, which is a separate
		// class from common.net.NetUtils used elsewhere.
		String ip = NetUtils.getIPAddress(context);
		String net = NetUtils.GetNetworkType(context);

		// env is a JSON object with ip, network and a fixed device "mobile"; a put failure is
		// printed and leaves the object with fewer keys.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ip", ip);
			jsonObj.put("network", net);
			jsonObj.put("device", "mobile");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams("http://203.0.113.10:8011/bhv/upload");
		params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
		params.addBodyParameter("actObj", actObj);
		params.addBodyParameter("objType", objType);
		params.addBodyParameter("bhvType", bhvType);
		params.addBodyParameter("bhvAmt", bhvAmt + "");
		// The timestamp is taken on the device at send time in the given pattern.
		params.addBodyParameter("dateTime", TimeUtil.getSystemTime("yyyy-MM-dd HH:mm:ss"));
		params.addBodyParameter("content", content);
		params.addBodyParameter("position", position);
		params.addBodyParameter("env", jsonObj.toString());
		params.addBodyParameter("traceId", traceId);

		LogUtil.d("HttpUtils", "上传用户行为数据：params=" + params);

		// The Cancelable is returned so the caller can stop the upload; onCancelled is empty, so
		// cancellation is not reported through onError.
		Callback.Cancelable cancelable = x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String response) {
				resultCallBackListener.onSuccess(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				resultCallBackListener.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				resultCallBackListener.onFinished();
			}

			@Override
			public boolean onCache(String result) {
				// Returning false tells xUtils not to trust a cached copy, so the network response
				// is still delivered to onSuccess.
				return false;
			}
		});

		return cancelable;

	}

	/**
	 * 批量上传用户行为数据
	 * @param jsonStr :jsonArray
	 */
	public static void httpUpdateUserBehaviorBatch(String jsonStr, final OnHttpResultListener<String> resultCallBackListener){

		// The whole batch travels as one form field, jsonStrParam, with no user ID or token.
		RequestParams params = new RequestParams("http://api.app.example/v3/gp/createGpChatRoom");
		params.addBodyParameter("jsonStrParam", jsonStr);

		// The returned Cancelable is not kept, so this upload cannot be cancelled by the caller.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String response) {
				resultCallBackListener.onSuccess(response);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				resultCallBackListener.onError(ex);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				resultCallBackListener.onFinished();
			}

		});
	}

	/**
	 * 检测版本更新
	 * @param versionCode 版本号
	 * @param resultCallBackListener
	 */
	public static void checkApkVersion(String versionCode, final OnHttpResultListener<String> resultCallBackListener){

		//版本更新
		Map<String,String> params = new HashMap<>();
		params.put("version", versionCode);
		// The version string is sent with a fixed type of "1" through httpOldGet rather than a
		// POST.
		params.put("type", "1");
		LogUtil.i("版本更新", params.toString());
		com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldGet("http://api.app.example/v3/activity/cover/upgrade", params, new OnHttpCallbackListener<String>() {
			@Override
			public void showLoading() {

			}

			@Override
			public void hideLoading() {
				resultCallBackListener.onFinished();
			}

			@Override
			public void onSuccess(String flag, String msg, String json) {

				// The raw JSON goes back unparsed; the caller decides from it whether an upgrade
				// exists.
				resultCallBackListener.onSuccess(json);

			}

			@Override
			public void dealNetException(Throwable ex) {

				// Errors are passed straight through as the Throwable from the network layer.
				resultCallBackListener.onError(ex);
			}
		});

	}

}
