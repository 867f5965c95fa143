/*
 * Wraps XutilHelper as a singleton and turns each raw string reply into OnHttpCallbackListener
 * calls. Every request calls showLoading first; replies are parsed as JSON with code and msg,
 * where code 1401 sends the user offline instead of calling the listener, and failures pass
 * through ExceptionUtils to dealNetException. The deprecated httpOld methods hand the whole body
 * to onSuccess, while httpGet and httpPost hand over only the "result" field. hideLoading can
 * reach a listener more than once per request, from the reply handler and again from onFinished.
 */
package com.lannotor.eyed.common.net;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 封装工具类
 */
public class NetUtils {

    private static String TAG = "NetUtils";
    /**
     * Shared helper that performs the actual xUtils calls.
     */
    private XutilHelper xutilHelper;

    private NetUtils() {
        xutilHelper = XutilHelper.getInstance();
    }

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NetUtils netUtils;

    public static NetUtils getInstance() {

        if (netUtils == null) {
            synchronized (NetUtils.class) {
                if (netUtils == null) {
                    netUtils = new NetUtils();
                }
            }
        }
        return netUtils;
    }

    @Deprecated
    public Callback.Cancelable httpOldGet(String url, Map<String, ?> params, final OnHttpCallbackListener listener) {
        // checkParams throws on an empty url or params instead of returning false, so the request
        // starts only with both present.
        if (checkParams(url, params)) {
            listener.showLoading();
            // Only this overload returns the Cancelable, letting the caller stop the GET.
            return xutilHelper.get(url, params, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    dealOldSucess(result, listener);

                }

                @Override
                public void onError(Throwable ex) {
                    dealError(ex, listener);
                }

                @Override
                public void onFinished() {
                    listener.hideLoading();
                }
            });
        }
        return null;
    }

    /**
     * Takes prebuilt RequestParams, so no empty check is done here.
     */
    @Deprecated
    public void httpOldGet(RequestParams params, final OnHttpCallbackListener listener) {
        listener.showLoading();
        xutilHelper.get(params, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                dealOldSucess(result, listener);
            }

            @Override
            public void onError(Throwable ex) {
                dealError(ex, listener);
            }

            @Override
            public void onFinished() {
                listener.hideLoading();
            }
        });
    }

    @Deprecated
    public void httpOldPost(String url, Map<String, ?> params, final OnHttpCallbackListener<String> listener) {
        // Same checks as the GET form, but this POST cannot be cancelled since nothing is
        // returned.
        if (checkParams(url, params)) {
            listener.showLoading();
            xutilHelper.post(url, params, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i("fuck",result);
                    dealOldSucess(result, listener);
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i("fuck","error=="+ex.toString());
                    dealError(ex, listener);
                }

                @Override
                public void onFinished() {
                    listener.hideLoading();
                }
            });
        }
    }

    @Deprecated
    public void httpOldPost(RequestParams params, final OnHttpCallbackListener<String> listener) {
        listener.showLoading();
        xutilHelper.post(params, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "result==" + result);
                dealOldSucess(result, listener);
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "error==" + ex.toString());
                dealError(ex, listener);
            }

            @Override
            public void onFinished() {
                LogUtil.i(TAG, "onFinished");
                listener.hideLoading();
            }
        });
    }

    /**
     * 处理网络请求的时候的异常
     */
    private void dealError(final Throwable ex, final OnHttpCallbackListener<String> listener) {
        // Hides loading at once, before onFinished does it again; errors ExceptionUtils treats as
        // JSON reach the listener not at all, while network and other errors both go to
        // dealNetException.
        listener.hideLoading();
        ExceptionUtils.handleException(ex, new ExceptionUtils.DealErrorListener() {
            @Override
            public void dealJSONException() {

            }

            @Override
            public void dealNetException() {
                listener.dealNetException(ex);
            }

            @Override
            public void dealOtherException() {
                listener.dealNetException(ex);
            }
        });

    }

    /**
     * Unlike httpOldGet, onSuccess gets the reply's "result" field, or "" when it is missing.
     */
    public void httpGet(RequestParams params, final OnHttpCallbackListener<String> listener) {
        listener.showLoading();
        xutilHelper.get(params, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "success " + result);
                dealSucess(result, listener);
            }

            @Override
            public void onError(Throwable ex) {
                dealError(ex, listener);
            }

            @Override
            public void onFinished() {
                listener.hideLoading();
            }
        });

    }

    /**
     * POST counterpart of httpGet with the same reply handling.
     */
    public void httpPost(RequestParams params, final OnHttpCallbackListener<String> listener) {
        listener.showLoading();
        xutilHelper.post(params, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "success " + result);
                dealSucess(result, listener);
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "error " + ex.toString());
                dealError(ex, listener);
            }

            @Override
            public void onFinished() {
                listener.hideLoading();
            }
        });

    }

    /**
     * Returns true or throws: a null map or an empty url both end in a RuntimeException.
     */
    private boolean checkParams(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url can not be empty!");
        }
        if (params == null || params.isEmpty()) {
            throw new RuntimeException("params can not be empty!");
        }
        return true;
    }
    /**
     * Code "1401" sends the user offline with the server's message and the listener is not called.
     * A reply without "result" (an error answer) passes "" as result; a body that is not JSON, or
     * that lacks code or msg, is dropped without any callback.
     */
    private void dealSucess(String result, OnHttpCallbackListener<String> listener) {
        listener.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString turns a numeric code into text, so both 1401 and "1401" in the reply match
            // the check below.
            String code = jsonObject.getString("code");
            if (code.equals("1401")){
                //token 过期
                MyApplication.getInstance().offLine(jsonObject.getString("msg"));
            }else{
                listener.onSuccess(code, jsonObject.getString("msg"), jsonObject.optString("result"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Like dealSucess but passes the full body as result, so "result" need not be present;
     * hideLoading is left to onFinished. A body that is not JSON, or that lacks code or msg, goes
     * to dealNetException.
     */
    private void dealOldSucess(String result, OnHttpCallbackListener<String> listener) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply like {"code":"0","msg":"ok"} calls onSuccess("0", "ok", body) with the
            // unparsed body.
            String code = jsonObject.getString("code");
            if (code.equals("1401")){
                //token 过期
                MyApplication.getInstance().offLine(jsonObject.getString("msg"));
            }else{
                listener.onSuccess(code, jsonObject.getString("msg"), result);
            }
        } catch (JSONException e) {
            listener.dealNetException(e);
        }

    }

}
