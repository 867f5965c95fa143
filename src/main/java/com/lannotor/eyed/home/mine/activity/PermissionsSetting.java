/*
 * Opens a page that shows the activity_permissions_setting layout, entered through
 * enterPermissionsSettingActivity; initView binds no views or listeners.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class PermissionsSetting extends BaseActivity{

    public static void enterPermissionsSettingActivity(Context context){
        Intent intent = new Intent(context, PermissionsSetting.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_permissions_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {

    }
}
