/*
 * Supplies fixed STS credentials to the Aliyun OSS SDK and asks the server for the details needed
 * before an upload. The credential provider keeps the four values passed to its constructor.
 * initOSS wraps one such provider in an OSSClient with set timeouts and retry limits, and returns
 * the client inside an OssService for the given bucket. The two static request methods post the
 * upload details plus the session token, then forward the server's data string, completion and
 * network errors to the caller's listener.
 */
package com.lannotor.eyed.common.ossHelper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;

import org.xutils.http.RequestParams;

// 阿里云OSS上传管理类，提供STS鉴权模式的Token
public class STSGetter extends OSSFederationCredentialProvider {
    private static final String TAG = "STSGetter";
	/**
	 * These are held as given and never changed after construction, so new STS values need a new
	 * provider.
	 */
	private String ak;
	private String sk;
    private String token;
	private String expiration;
	public STSGetter(String ak, String sk, String token, String expiration){
		super();
		this.ak = ak;
		this.sk = sk;
        this.token = token;
		this.expiration = expiration;
	}

	/**
	 * The OSS client calls this when it needs credentials; each call builds a new token object
	 * from the same stored values and expiration string.
	 */
	@Override
	public OSSFederationToken getFederationToken() {
		return new OSSFederationToken(ak, sk, token, expiration);
	}

	/**
	 * 上传文件前初始化相关数据
	 */
	public static OssService initOSS(String endpoint, String bucket, String ak, String sk, String token, String expiration) {

		// 使用STS凭证创建鉴权提供者
		STSGetter stsGetter = new STSGetter(ak, sk, token,  expiration);

		// 创建自定义配置如下：
		ClientConfiguration conf = new ClientConfiguration();
		// Both timeouts are in milliseconds, so connecting and each socket read may take up to
		// fifteen seconds.
		conf.setConnectionTimeout(15000);
		conf.setSocketTimeout(15000);
		conf.setMaxConcurrentRequest(5);
		conf.setMaxErrorRetry(2);
		// This sets the concurrency limit again, so the client is built with 20 rather than the 5
		// set above.
		conf.setMaxConcurrentRequest(20);

		//使用OSSClient进行文件操作
		OSSClient ossClient = new OSSClient(MyApplication.getInstance(), endpoint, stsGetter, conf);

		return new OssService(ossClient, bucket);
	}

	/**
	 Description : userType 用户ID
	 Description : imgSuffix 文件类型
	 Description : imgName 文件后缀名
	 */
	public static void getOssParameter(String userType , int imgSuffix, final String imgName, final OnHttpResultListener<String> resultCallBackListener){
		RequestParams params = new RequestParams("https://api.app.example/v3/content/getAliyunObject");
		params.addParameter("userId", userType);//用户ID--userType
		params.addParameter("type", imgSuffix);//文件类型--imgSuffix
		params.addParameter("fileSuffix",imgName);//文件后缀名

		// The log comes before the session token is added, so it shows userId, type and fileSuffix
		// but not the token.
		LogUtil.i(TAG,"oss入参--->"+params.toString());
		params.addParameter("token",MyApplication.getInstance().getToken());
		NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
			@Override
			public void showLoading() {

			}
			// The HTTP layer's end of loading becomes the listener's onFinished, while showLoading
			// does nothing.
			@Override
			public void hideLoading() {
				resultCallBackListener.onFinished();
			}

			// The response code and message are dropped; only the data string reaches the
			// listener.
			@Override
			public void onSuccess(String code, String msg, String data) {
				resultCallBackListener.onSuccess(data);
			}

			@Override
			public void dealNetException(Throwable throwable) {
				resultCallBackListener.onError(throwable);
			}
		});
	}

	/**
	 Description : userType 用户ID
	 Description : imgSuffix 文件类型
	 Description : imageCount 图片数量
	 Description : imgName 文件后缀名
	 */
	public static void getImageOssParameter(String userType , int imgSuffix, int imageCount,  final String imgName, final OnHttpResultListener<String> resultCallBackListener){
		RequestParams params = new RequestParams("https://api.app.example/v3/content/getAliyunObject");
		params.addParameter("userId", userType);
		params.addParameter("type", imgSuffix);
		params.addParameter("fileSuffix",imgName);
		// Same request as getOssParameter plus this image count; the callbacks below map to the
		// listener in the same way.
		params.addParameter("count",imageCount);

		LogUtil.i(TAG,"oss入参--->"+params.toString());
		params.addParameter("token",MyApplication.getInstance().getToken());
		NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
			@Override
			public void showLoading() {

			}
			@Override
			public void hideLoading() {
				resultCallBackListener.onFinished();
			}

			@Override
			public void onSuccess(String code, String msg, String data) {
				resultCallBackListener.onSuccess(data);
			}

			@Override
			public void dealNetException(Throwable throwable) {
				resultCallBackListener.onError(throwable);
			}
		});
	}
}
