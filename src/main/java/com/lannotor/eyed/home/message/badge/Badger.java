package com.lannotor.eyed.home.message.badge;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * 角标的接口
 *
 */
public interface Badger {

    /**
     * 执行设置未读数量的方法
     * @param context
     * @param componentName
     * @param badgeCount
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException;

    /**
     * 获取需要适配的有哪些launchers
     * @return
     */
    List<String> getSupportLaunchers();
}
