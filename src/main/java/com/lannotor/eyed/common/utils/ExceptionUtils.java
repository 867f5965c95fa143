/*
 * Turns a caught error into a short toast and, when a listener is given, one of three follow-up
 * calls. Parse errors go to dealJSONException, the five network failures go to dealNetException,
 * and anything else goes to dealOtherException with no toast. The instanceof chain checks only the
 * error itself, so the first matching branch wins and a wrapping exception falls to the last
 * branch.
 */
package com.lannotor.eyed.common.utils;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 异常处理统筹类
 */

public class ExceptionUtils {
 

    /**
     * 异常处理1
     *
     * @param error
     */
    public static void handleException(Throwable error) {
        // With a null listener only the toast appears, and errors of unlisted kinds produce no
        // visible effect.
        handleException(error,null);
    }


    /**
     * 异常处理2
     *
     * @param error
     * @param listener 提供接口以调用不同异常的善后处理
     */
    public static void handleException(Throwable error, DealErrorListener listener) {
        // ParseException here is android.net.ParseException; a java.text.ParseException does not
        // match and falls to the last branch.
        if (error instanceof JsonParseException || error instanceof JSONException || error instanceof ParseException) {
            //均视为解析异常
            ToastUtil.showShort(MyApplication.getInstance(), R.string.exception_json);
            if (listener != null) {
                listener.dealJSONException();
            }
        } else if (error instanceof ConnectException) {
            //网络中断异常
            ToastUtil.showShort(MyApplication.getInstance(), R.string.not_connect_network);
            if (listener != null) {
                listener.dealNetException();
            }
        } else if (error instanceof SSLHandshakeException) {
            //证书异常
            ToastUtil.showShort(MyApplication.getInstance(), R.string.common_exception_zs);
            if (listener != null) {
                listener.dealNetException();
            }
        } else if (error instanceof ConnectTimeoutException) {
            //连接超时
            ToastUtil.showShort(MyApplication.getInstance(), R.string.comnom_exception_time_out);
            if (listener != null) {
                listener.dealNetException();
            }
        } else if (error instanceof SocketTimeoutException) {
            //响应超时
            ToastUtil.showShort(MyApplication.getInstance(), R.string.comnom_exception_time_out);
            if (listener != null) {
                listener.dealNetException();
            }
        } else if (error instanceof UnknownHostException) {
            //网络断开
            ToastUtil.showShort(MyApplication.getInstance(), R.string.not_connect_network);
            // ConnectException and UnknownHostException share the not_connect_network message, and
            // both timeout kinds share one timeout message. The listener cannot tell which of the
            // five network cases occurred.
            if (listener != null) {
                listener.dealNetException();
            }
        } else {
            //其它异常
            if (listener != null) {
                // Unlisted errors show nothing and only reach the listener.
                listener.dealOtherException();
            }
        }
    }

    /**
     * Callers implement all three methods; exactly one of them runs per handled error, after its
     * toast.
     */
    public interface DealErrorListener {
        /**
         * 处理json解析异常
         */
        void dealJSONException();

        /**
         * 处理网络异常
         */
        void dealNetException();

        /**
         * 处理其它异常
         */
        void dealOtherException();
    }
}
