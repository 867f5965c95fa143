/*
 * Adapts string HTTP callbacks to the app's own abstract callbacks. onSuccess logs the body,
 * parses it as JSON, and passes it to onSuccessd, unless its "code" is "1401": then it takes the
 * app offline and reports an error through onErrord. Transport errors are logged, handed to
 * ExceptionUtils, then passed to onErrord, and onFinished just forwards to onFinish.
 */
package com.lannotor.eyed.common.Interface;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：联网请求封装类
 */
public abstract class OnHttpResultListenerlmpl implements OnHttpResultListener<String> {

    private String mTag = OnHttpResultListenerlmpl.class.getSimpleName();
    private String mTitle = "联网获取内容";

    public OnHttpResultListenerlmpl(){}

    /**
     * Tag and title only shape the log lines; the no-argument constructor keeps the class name and
     * the default title.
     */
    public OnHttpResultListenerlmpl(String mTag,String mTitle) {
        this.mTag = mTag;
        this.mTitle = mTitle;
    }


    @Override
    public void onSuccess(String msg) {
        LogUtil.i(mTag, mTitle+"==" + msg);
        try {
            // A body that is not JSON or has no "code" field lands in the catch and is
            // reported to the caller through onErrord.
            JSONObject json= new JSONObject(msg);
            String code=json.getString("code");
            if(code.equals("1401")){
                // The app goes offline first and onErrord runs after it, so subclasses get an
                // error instead of onSuccessd for this code.
                onOffline();
                onErrord(new Throwable("账号在别处登录"));
            }else{
                onSuccessd(msg);
            }
        } catch (JSONException e) {
            onErrord(e);
        }
    }

    @Override
    public void onError(Throwable ex) {
        LogUtil.e(mTag, mTitle+"错误");
        ExceptionUtils.handleException(ex);
        onErrord(ex);
    }

    @Override
    public void onFinished() {
        onFinish();
    }




    /**
     * 联网成功时调用
     *
     * @param msg
     */
    public abstract void onSuccessd(Object msg);

    /**
     * 联网失败时调用
     */
    public abstract void onErrord(Throwable ex);

    /**
     * 联网完成时调用
     */
    public abstract void onFinish();




/**
     * 离线并退出
     */
    public static void onOffline() {
        MyApplication.getInstance().offLine("被踢下线，请重新登陆");
    }

}
