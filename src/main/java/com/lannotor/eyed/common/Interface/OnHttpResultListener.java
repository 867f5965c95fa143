package com.lannotor.eyed.common.Interface;

/**
 * @类描述：联网请求接口
 */
public interface OnHttpResultListener<T> {

    /**
     * 联网成功时调用
     * @param msg
     */
    void onSuccess(T msg);

    /**
     * 联网失败时调用
     */
    void onError(Throwable ex);

    /**
     * 联网完成时调用
     */
    void onFinished();
}
