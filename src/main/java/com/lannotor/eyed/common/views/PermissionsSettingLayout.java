/*
 * A FrameLayout whose only content is the inflated permissions-setting layout.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lannotor.eyed.R;

/**
 * Description：权限设置弹窗
 */
public class PermissionsSettingLayout extends FrameLayout {
    public PermissionsSettingLayout(Context context) {
        super(context);
        // Inflated without a parent, so addView supplies the child's layout params.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_permissions_setting, null));
    }
}
