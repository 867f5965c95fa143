package com.lannotor.eyed.common.Interface;

/**
 * @类描述：数据库操作接口
 */
public interface OnDBResultListener {

    /**
     * 操作DB时回调
     * @param msg
     */
    void onDbResult(Object msg);
}
