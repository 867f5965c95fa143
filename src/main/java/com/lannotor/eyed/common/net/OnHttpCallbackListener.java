/*
 * Callbacks NetUtils drives for one request: loading shown and hidden, a parsed code/msg/result
 * reply, or a failure.
 */
package com.lannotor.eyed.common.net;

public interface OnHttpCallbackListener<T> {
    /**
     * 网络请求成功后反馈结果
     *
     * @param result 网络请求成功后返回的结果
     */
    void onSuccess(String code, String msg, T result);

    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 隐藏加载动画
     */
    void hideLoading();

    void dealNetException(Throwable ex);
    
    
}
