/*
 * Adapts xUtils x.http() requests to OnHttpResultListener as a singleton. The map overloads copy
 * each entry into RequestParams as a parameter, a null or empty map giving a bare URL request,
 * then delegate to the RequestParams overloads, which log the params and forward success, error
 * and finish. Cancellation is not forwarded to the listener.
 */
package com.lannotor.eyed.common.net;

import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XutilHelper {
    /**
     * Same tag as NetUtils, so both classes log together.
     */
    private static String TAG = "NetUtils";
    /**
     * volatile keeps the double-checked lock in getInstance from exposing a half-built helper to
     * other threads.
     */
    private static volatile XutilHelper helper;
    private XutilHelper() {
    }

    public static XutilHelper getInstance() {

        if (helper == null) {
            synchronized (XutilHelper.class) {
                if (helper == null) {
                    helper = new XutilHelper();
                }
            }
        }
        return helper;
    }

    public Callback.Cancelable get(String url, Map<String, ?> params, OnHttpResultListener<String> listener) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Returns the xUtils Cancelable so callers can abort the GET.
        return get(requestParams, listener);

    }

    public void post(String url, Map<String, ?> params, OnHttpResultListener<String> listener) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                requestParams.addParameter(entry.getKey(), entry.getValue());
            }
        }
        // Unlike get, nothing is returned, so the caller cannot cancel this POST.
        post(requestParams, listener);
    }

    public void post(RequestParams params, final OnHttpResultListener<String> resultCallBackListener) {

        LogUtil.i(TAG, params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The isOnCallback flag is not passed on; the listener only sees the Throwable.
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

    public Callback.Cancelable get(RequestParams params, final OnHttpResultListener<String> resultCallBackListener) {
        LogUtil.i(TAG, params.toString());
        return x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                resultCallBackListener.onSuccess(result);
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
}
