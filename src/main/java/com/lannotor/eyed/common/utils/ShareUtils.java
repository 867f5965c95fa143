/*
 * Sends share requests to WeChat, QQ, Qzone and Weibo through their SDKs, using client objects
 * taken from MyApplication when the class is first loaded. The application instance and those
 * clients must therefore exist before any method here runs. The static mContext, set only by the
 * constructor, is shared by every caller and used for the QQ and Weibo toasts, so an instance must
 * be created first or those toasts receive null. shareToWX builds a web-page message; when an
 * image URL is given it downloads and scales a thumbnail on a network thread before OpenWx sends
 * it, and otherwise it sends at once on the calling thread.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.lannotor.eyed.MyApplication;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 *
 * 分享工具类
 *
 */
public class ShareUtils {

	/**
	 * Static, so each new ShareUtils replaces the context seen by all callers and keeps it
	 * referenced for the life of the class.
	 */
	private static Context mContext;
	public ShareUtils(Context context){
		this.mContext = context;
	}


	/**
	 * 流转成字节
	 * @param is
	 * @return
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		// Reads until read returns -1, copying up to 1024 bytes per pass; the input stream is left
		// open, so the caller keeps ownership of it.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len = -1;

		while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);

		}

		// Closing a ByteArrayOutputStream does not discard its data, so toByteArray still returns
		// everything written.
		outStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 分享给微信好友
	 */
	private static IWXAPI iwxapi = MyApplication.getInstance().getmWxApi();
	/**
	 * scene 0 targets a chat session and any other value targets the timeline, as OpenWx decides.
	 * imageType 1, 2 or 3 adds a thumbnail when imageUrl does not end with that type's fixed
	 * address string; any other type, or a matching suffix, sends without one.
	 */
	public static void shareToWX(Context context ,String url,String title,String description,int scene,final String imageUrl,final int imageType)
	{
		// When WeChat is missing, a toast is shown and the method stops, so nothing is sent.
		if (!iwxapi.isWXAppInstalled()) {
			ToastUtil.showShort(context, "您还未安装微信");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		final WXMediaMessage mWxMediaMessage = new WXMediaMessage(webpage);
		mWxMediaMessage.title = title;
		mWxMediaMessage.description = description;

		if (!TextUtils.isEmpty(imageUrl))
		{
			if (imageType == 1 && !imageUrl.endsWith("http://imagep.media.example/"))
			{
				LogUtil.i("ShareUtils","视频第一帧图片地址："+imageUrl);
				// The download and scaling run on a network thread, and OpenWx is called from that
				// same thread once the thumbnail is attached, so the send happens after this
				// method has returned.
				ThreadManager.executeOnNetworkThread(new Runnable()
				{
					@Override
					public void run()
					{
						Bitmap bitmap = ScreenUtil.GetLocalOrNetBitmap(imageUrl);
						// The image is scaled to a fixed 200x200 whatever its aspect ratio, which
						// keeps the thumbnail small.
						Bitmap ThumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
						LogUtil.i("ShareUtils","getByteCount--->"+ThumbBitmap.getByteCount());
						// setThumbImage is called before recycle because the scaled bitmap cannot
						// be read once it is recycled.
						mWxMediaMessage.setThumbImage(ThumbBitmap);
						ThumbBitmap.recycle();
						OpenWx(mWxMediaMessage, scene);
					}
				});
			}
			else
				if (imageType == 2 && !imageUrl.endsWith("http://imagep.media.example/"))
				{
					LogUtil.i("ShareUtils","个人图片地址："+imageUrl);
					ThreadManager.executeOnNetworkThread(new Runnable()
					{
						@Override
						public void run()
						{
							Bitmap bitmap = ScreenUtil.GetLocalOrNetBitmap(imageUrl);
							Bitmap ThumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
							LogUtil.i("ShareUtils","getByteCount--->"+ThumbBitmap.getByteCount());
							mWxMediaMessage.setThumbImage(ThumbBitmap);
							ThumbBitmap.recycle();
							OpenWx(mWxMediaMessage, scene);
						}
					});
				}
				else
					if (imageType == 3 &&  !imageUrl.endsWith("http://imageg.media.example/"))
					{
						LogUtil.i("ShareUtils","群图片地址："+imageUrl);
						ThreadManager.executeOnNetworkThread(new Runnable()
						{
							@Override
							public void run()
							{
								Bitmap bitmap = ScreenUtil.GetLocalOrNetBitmap(imageUrl);
								Bitmap ThumbBitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
								LogUtil.i("ShareUtils","getByteCount--->"+ThumbBitmap.getByteCount());
								mWxMediaMessage.setThumbImage(ThumbBitmap);
								ThumbBitmap.recycle();
								OpenWx(mWxMediaMessage, scene);
							}
						});
					}else {
						OpenWx(mWxMediaMessage, scene);
					}
		}
		else
		{
			OpenWx(mWxMediaMessage, scene);
		}

	}

	private static void OpenWx(WXMediaMessage mWxMediaMessage,int scene)
	{
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id that pairs the request
		// with its response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = mWxMediaMessage;
		// 0 maps to a chat session; every other value, including 1, maps to the timeline.
		req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		iwxapi.sendReq(req);
	}

	/**
	 * 分享给QQ好友
	 */
	private static Tencent tencent = MyApplication.getInstance().getmTencent();
	public static void shareToQQ(Activity activity,String url,String imageUrl,String title,String description,IUiListener listener)
	{
		// The toast appears only for a valid session with no open id, and the share request is
		// still built and sent afterwards.
		if (tencent.isSessionValid() && tencent.getOpenId() == null)
		{
			ToastUtil.showShort(mContext, "您还未安装QQ");
		}
		Bundle qqShare = new Bundle();
		qqShare.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		qqShare.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		qqShare.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
		qqShare.putString(QQShare.SHARE_TO_QQ_TARGET_URL,url);
		// A QQ friend share takes the image as a single URL string, whereas shareToQzone passes a
		// list.
		qqShare.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		qqShare.putString(QQShare.SHARE_TO_QQ_APP_NAME, "点点猫");
		tencent.shareToQQ(activity, qqShare, listener);
	}

	/**
	 *
	 *  分享到QQ空间
	 */
	public static void shareToQzone(Activity activity,String url,String imageUrl,String title,String description,IUiListener listener)
	{
		if (tencent.isSessionValid() && tencent.getOpenId() == null)
		{
			ToastUtil.showShort(mContext, "您还未安装QQ");
		}
		Bundle qzone = new Bundle();
		qzone.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		qzone.putString(QQShare.SHARE_TO_QQ_TITLE,title);
		qzone.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
		qzone.putString(QQShare.SHARE_TO_QQ_TARGET_URL,url);

		ArrayList<String> arrayList = new ArrayList<String>();
		// Qzone takes image URLs as an ArrayList under the same key; here it holds exactly one
		// entry, even when imageUrl is null.
		arrayList.add(imageUrl);
		qzone.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, arrayList);
		tencent.shareToQzone(activity, qzone, listener);
	}



	/**
	 *
	 * 分享到新浪微博
	 */
	private static IWeiboShareAPI iWeiboShareAPI = MyApplication.getInstance().getiWeiboShareAPI();
	public static void sendMultiMessageToWeibo(Activity activity,String url,String title,String description,String imageUrl)
	{
		// 初始化微博的分享消息，这里只分享文本
		if (!iWeiboShareAPI.isWeiboAppInstalled())
		{
			ToastUtil.showShort(mContext, "您还未安装新浪微博");
		}
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// The text is url, title and description joined with no separator between them.
		weiboMessage.textObject = getTextObj(url+title+description);

		// 发送请求消息到微博，唤起微博分享界面
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		iWeiboShareAPI.sendRequest(activity, request);
	}

	/**
	 * 创建文本消息对象。
	 *
	 * @return 文本消息对象。
	 */
	private static TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 *
	 * @return 图片消息对象。
	 */
	private static ImageObject getImageObj(String imagUrl) {
		ImageObject imageObject = new ImageObject();
		try {
			URL url = new URL(imagUrl);
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(url.openConnection()
						.getInputStream());
				// A bitmap over 4,096,000 bytes is decoded again from a second download with a
				// sample size of byteCount / 4096000; for example, 10,000,000 bytes gives 2, which
				// halves each dimension.
				if(bitmap.getByteCount()>4096*1000){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = bitmap.getByteCount()
							/ (4096 * 1000);// 获取一个大概的压缩比例
					options.inJustDecodeBounds = false;// 解码实际图片
					bitmap = BitmapFactory.decodeStream(url.openConnection()
							.getInputStream(), null, options);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After an IOException, bitmap is still null when it is set here; a
			// MalformedURLException skips this step and leaves the ImageObject empty.
			imageObject.setImageObject(bitmap);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return imageObject;
	}
}
