/*
 * Wraps one OSS client and a current bucket name to run asynchronous object downloads and uploads,
 * and to presign object URLs. The upload methods reject an empty object name or a missing local
 * file, then build a PutObjectRequest against whatever bucket is set at that moment. They can
 * attach a server callback that POSTs a JSON body, and most submit the request with
 * asyncPutObject. Image uploads parse the server callback's JSON reply and report the outcome
 * through the caller's interface, mostly via the UI thread handler, while video uploads hand the
 * raw SDK result straight to the caller. The client, the bucket and the callback address are plain
 * mutable fields, so each setter affects only requests built after it is called.
 */
package com.lannotor.eyed.common.ossHelper;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OssService {
    private static final String TAG = "OssService";
    /**
     * Null by default, and then asyncPutImage and asyncPutImageCreateImage attach no server
     * callback; the video methods ignore this field and take their own url argument.
     */
    private String callbackAddress = null;
    /**
     * Read each time a request is built, so SetBucketName changes only requests created after the
     * call; uploads already submitted keep their bucket.
     */
    private String bucket;
    /**
     * Every method except asyncPutImageCreateImageNew dereferences this client, so it must be
     * non-null, set by the constructor or InitOss, before the first request.
     */
    private OSS oss;
    /**
     * Bucket name constants for callers; nothing in this class switches to them, and the active
     * bucket comes only from the constructor or SetBucketName.
     */
    public static final String PERSONAL_IMAGE_BUCKET = "imagep";
    public static final String PERSONAL_VIDEO_BUCKET = "videop";
    public static final String GROUP_IMAGE_BUCKET = "imageg";
    public static final String GROUP_VIDEO_BUCKET = "videog";

    public OssService(OSS oss, String bucket) {
        this.oss = oss;
        this.bucket = bucket;
    }

    /**
     * 设置相应的Bucket
     *
     * @param bucket Bucket名称
     */
    public void SetBucketName(String bucket) {
        this.bucket = bucket;
    }

    /***
     * 设置OSS客户端
     * @param oss OSS客户端
     */
    public void InitOss(OSS oss) {
        // Replaces the client for later calls only; a request already passed to asyncPutObject
        // stays with the client that started it.
        this.oss = oss;

    }

    /**
     * 设置回调地址
     *
     * @param callbackAddress "callbackAddress"回调地址
     */
    public void setCallbackAddress(String callbackAddress) {
        // Applies only to asyncPutImage and asyncPutImageCreateImage; passing null turns their
        // server callback off again.
        this.callbackAddress = callbackAddress;
    }

    /**
     * 异步获取图片
     *
     * @param ObjectName "ObjectName"Sample:showPic/pic.jpg
     */
    public void asyncGetImage(String ObjectName) {
        // Both null and empty names are rejected here, while the upload methods below test only
        // for the empty string and so need a non-null ObjectName.
        if (ObjectName == null  || ObjectName.equals("")) {
            Log.w("AsyncGetImage", "ObjectNull");
            return;
        }
        // 创建GetObjectRequest对象
        GetObjectRequest get = new GetObjectRequest(bucket, ObjectName);
        // 异步获取
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            // The result is not read and the method takes no callback, so a successful download
            // has no effect the caller can observe.
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    clientExcepion.toString();
                }
                // A service exception means the server answered with an error; its code, request
                // id, host id and raw message each go to a separate log tag.
                if (serviceException != null) {

                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    // 服务异常
                    serviceException.toString();
                }
            }
        });
    }

    /**
     * 异步上传某一图片至Oss
     *
     * @param ObjectName localFile    "ObjectName":Sample:showPic/pic.jpg    实际localFile localFile:Sample:/mnt/sdcard/test.jpg;
     * @param refreshImg 回调接口,上传完毕以及上传失败时进行相应操作
     */
    public void asyncPutImage(String ObjectName, String LocalFile, final String requestJson, final RefreshImg refreshImg) {
        // A null ObjectName throws NullPointerException on this call, because only the empty
        // string is filtered out; a missing local file is also rejected before any request is
        // built.
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }
        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);

        // Every upload through this method is labelled image/png, whatever the local file's actual
        // format.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/png");
        try {
            // The Base64 MD5 lets the server check the received body; if reading the file fails,
            // the exception is only printed and the upload goes ahead without a Content-MD5 value.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(LocalFile));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);

        // Without a callback address no server callback runs, and onSuccess then returns early on
        // the null callback body, so refreshImg is never told about a successful upload.
        if (callbackAddress != null) {
            // Double-brace initialisation creates an anonymous HashMap subclass; inside it,
            // put(...) resolves to HashMap.put and not to the PutObjectRequest local named put,
            // because Java looks up method names separately from variable names.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    // requestJson is sent verbatim as the callback body with an application/json
                    // type, so it must already be a serialized JSON string.
                    put("callbackBody", requestJson);
                    put("callbackBodyType", "application/json");
                }
            });
        }

        // The listener is installed but ignores every update, so image uploads report nothing
        // until they finish.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // The call returns at once; the outcome arrives later in exactly one of the two methods
        // below.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.i(TAG, "getServerCallbackReturnBody--->" + result.getServerCallbackReturnBody());
                // A null body here, or a body that is not JSON or lacks a "code" field, ends this
                // handler without calling either refresh or uploadFail, so the caller hears
                // nothing.
                if (result.getServerCallbackReturnBody() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    String code = jsonObject.getString("code");
                    // Example: a reply of {"code":"0000"} leads to refresh(), while
                    // {"code":"1001"} or any other string leads to uploadFail(); both are posted
                    // so that the interface methods run on the UI thread.
                    if (code.equals("0000")) {
                        ThreadManager.getUiThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshImg.refresh();
                            }
                        });
                    } else {
                        ThreadManager.getUiThreadHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                refreshImg.uploadFail();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String Exp = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Exp = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Exp = serviceException.toString();
                }
                LogUtil.i(TAG, "异常:" + Exp);

                // A transport or service failure always ends in uploadFail, delivered on the UI
                // thread like the outcomes of the success path.
                ThreadManager.getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshImg.uploadFail();
                    }
                });

                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    serviceException.printStackTrace();
                }
            }
        });
    }

    /**
     * 创建群发布图
     */
    public void asyncPutImageCreateImage(String ObjectName, String LocalFile, final String requestJson, final RefreshImgWithGpId refreshImg) {
        // Same input checks as asyncPutImage, but no content type or MD5 metadata is set, so the
        // SDK's defaults apply.
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }

        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);

        // The server callback reply is the only source of the gpId, so without a callback address
        // refreshImg is never called after a successful upload.
        if (callbackAddress != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    put("callbackBody", requestJson);
                    put("callbackBodyType", "application/json");
                }
            });
        }
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.i(TAG, "getServerCallbackReturnBody--->" + result.getServerCallbackReturnBody());
                if (result.getServerCallbackReturnBody() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.getServerCallbackReturnBody());
                    String code = jsonObject.getString("code");
                    if (code.equals("0000")) {
                        // The success reply must nest the id as
                        // {"code":"0000","result":{"gpId":"..."}}; if result or gpId is missing,
                        // the JSONException skips both callbacks.
                        JSONObject object = jsonObject.getJSONObject("result");
                        final String id = object.getString("gpId");
                        // refresh(gpId) runs on the UI thread after a 1000 ms delay rather than
                        // immediately.
                        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshImg.refresh(id);
                            }
                        }, 1000);
                    } else {
                        // Unlike the success branch, this uploadFail is not posted; it runs
                        // directly on whichever thread delivered this SDK callback.
                        refreshImg.uploadFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String Exp = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Exp = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Exp = serviceException.toString();
                }
                LogUtil.i(TAG, "异常:" + Exp);
                // As in the non-"0000" branch, uploadFail is invoked directly on the callback
                // thread, not through the UI handler.
                refreshImg.uploadFail();
            }
        });
    }

    /**
     * 构造群发布图的上传请求，请求不会被提交
     */
    public void asyncPutImageCreateImageNew(String ObjectName, String LocalFile, final String requestJson, final RefreshImgWithGpId refreshImg) {
        // The empty-name and missing-file checks are the only effects a caller can see; a null
        // ObjectName still throws here.
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }

        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);
        String callbackAddress = this.callbackAddress;
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
    }

    /**
     * 异步上传某一视频至Oss
     */
    public void asyncPutVideo(String ObjectName, String LocalFile, final String url, final String requestJson, final mProgressCallback progressCallback, final mVideoCallback videoCallback) {
        // The callback target comes from the url argument, not from callbackAddress, so
        // setCallbackAddress has no effect on video uploads; a null url sends the video without a
        // server callback.
        LogUtil.i(TAG, "url：" + url);
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }
        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);

        if (url != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", url);
                    put("callbackBody", requestJson);
                    put("callbackBodyType", "application/json");
                }
            });
        }

        // progressCallback is called on every SDK progress tick without a null check, so callers
        // must pass a listener; halfway through a 10485760-byte file it might receive 5242880 and
        // 10485760.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                progressCallback.updateProgress(currentSize, totalSize);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The raw PutObjectResult is handed over unparsed, so videoCallback must read any
                // server callback reply itself, on the SDK callback thread, because nothing here
                // is posted to the UI handler.
                videoCallback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String Exp = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Exp = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Exp = serviceException.toString();
                }
                LogUtil.i(TAG, "异常:" + Exp);
                // Failure details are logged first and then the same two exceptions are passed
                // through, so the caller can inspect whichever one is non-null.
                videoCallback.onFailure(request, clientExcepion, serviceException);
            }
        });
    }

    /**
     * 异步上传视频封面图至Oss
     */
    public void asyncPutVideoPic(String ObjectName, String LocalFile, final String url, final String requestJson, final mProgressCallback progressCallback, final mVideoPicCallback videoCallback) {
        // This overload tolerates a null progressCallback and a null videoCallback, checking each
        // before use, unlike asyncPutVideo.
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }
        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        LogUtil.e("######", ObjectName + "------" + LocalFile);
        // An object name containing "storage" gets a second log line so that it stands out; the
        // upload itself proceeds unchanged.
        if (ObjectName.contains("storage")) {
            LogUtil.e("######++++++", ObjectName);
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);

        if (url != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", url);
                    put("callbackBody", requestJson);
                    put("callbackBodyType", "application/json");
                }
            });
        }

        // Each tick is logged and is forwarded only when a listener was given.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (progressCallback != null) {
                    progressCallback.updateProgress(currentSize, totalSize);
                }
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (videoCallback != null) {
                    videoCallback.onSuccess(request, result);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String Exp = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Exp = clientExcepion.toString();
                }
                // This branch logs RequestId, HostId and RawMessage but not the error code.
                if (serviceException != null) {
                    // 服务异常
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Exp = serviceException.toString();
                }
                LogUtil.i(TAG, "异常:" + Exp);
                if (videoCallback != null) {
                    videoCallback.onFailure(request, clientExcepion, serviceException);
                }
            }
        });
    }

    /**
     * Shorter overload with no server callback and progress that is only logged; videoCallback is
     * required here because both outcomes call it without a null check.
     */
    public void asyncPutVideoPic(String ObjectName, String LocalFile, final mVideoPicCallback videoCallback) {
        if (ObjectName.equals("")) {
            LogUtil.i(TAG, "ObjectNull");
            return;
        }
        if (!new File(LocalFile).exists()) {
            LogUtil.i(TAG, "FileNotExist");
            LogUtil.i(TAG, "localFile");
            return;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucket, ObjectName, LocalFile);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                videoCallback.onSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                String Exp = "";
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Exp = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    Exp = serviceException.toString();
                }
                LogUtil.i(TAG, "异常:" + Exp);
                videoCallback.onFailure(request, clientExcepion, serviceException);
            }
        });
    }

    /**
     * 取得某一资源的资源Address
     */
    public void getImageOrVideoUrl(String ObjectName, long outTime, final UrlReturnInterface uri) {
        // Stays empty if signing throws, and uri.getUrl is still called with that empty string, so
        // callers must treat "" as failure.
        String url = "";
        // The integer division truncates the expiry: an outTime of 3600000 gives 3600 s, 1999
        // gives 1 s, and anything under 1000 gives 0.
        try {
            // The URL is signed for the current bucket. outTime is the token's remaining time in
            // milliseconds; the SDK takes the expiry in seconds.
            url = oss.presignConstrainedObjectURL(bucket, ObjectName, outTime / 1000);
        } catch (ClientException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "异常:" + e.toString());
        }
        LogUtil.i(TAG, "url:" + url);
        // The URL is delivered synchronously on the caller's thread before this method returns,
        // unlike the upload callbacks.
        uri.getUrl(url);
    }

    /**
     * 获取资源Url回调接口
     */
    public interface UrlReturnInterface {
        /**
         * Receives either a presigned URL or "" when signing failed.
         */
        void getUrl(String url);
    }

    /**
     * 上传完毕或失败后回调接口类，用于对新上传的Object进行处理
     */
    public interface RefreshImg {
        /**
         * Called on the UI thread once the server callback replies with code "0000".
         */
        void refresh();

        /**
         * Reached on the UI thread for a non-"0000" reply or for any transport or service failure;
         * it is not called when the reply is missing or cannot be parsed.
         */
        void uploadFail();
    }

    /**
     * 上传完毕或失败后回调接口类，用于对新上传的Object进行处理
     */
    public interface RefreshImgWithGpId {
        /**
         * Receives the gpId read from the server callback's result object, on the UI thread, about
         * one second after success.
         */
        void refresh(String gpId);

        /**
         * Called for a non-"0000" reply or a failed request, directly on the SDK callback thread
         * rather than through the UI handler.
         */
        void uploadFail();
    }

    /**
     * Redeclares the two OSSCompletedCallback methods unchanged, so an implementation also fits
     * wherever the SDK expects a completion callback; asyncPutVideo calls it from its own wrapper
     * after logging.
     */
    public interface mVideoCallback extends OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }

    /**
     * Same shape as mVideoCallback, and used by both asyncPutVideoPic overloads.
     */
    public interface mVideoPicCallback extends OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException);
    }

    public interface mProgressCallback {
        /**
         * Receives the SDK's currentSize and totalSize unchanged, forwarded by asyncPutVideo and
         * by the six-argument asyncPutVideoPic.
         */
        void updateProgress(long currentSize, long totalSize);

    }
}
