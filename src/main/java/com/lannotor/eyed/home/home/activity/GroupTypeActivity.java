/*
 * Shows a group-type grid through GroupTypeAdapter, filled with ten copies of one placeholder
 * string. The back image closes the screen. Both clickable views use the activity itself as their
 * listener. OnClickView handles the back id, then passes every click to the base class.
 */
package com.lannotor.eyed.home.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.adapter.GroupTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 活动：-群分类
 */

public class GroupTypeActivity extends BaseActivity {

    private ImageView activity_group_type_back_img;
    private TextView activity_group_type_ok_text;
    private GridView activity_group_type_gv;
    private GroupTypeAdapter adapter;
    private List<String> list = new ArrayList<>();
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_type);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }

    private void initView() {
        activity_group_type_back_img = (ImageView) findViewById(R.id.activity_group_type_back_img);
        activity_group_type_ok_text = (TextView) findViewById(R.id.activity_group_type_ok_text);
        activity_group_type_gv = (GridView) findViewById(R.id.activity_group_type_gv);

        // Passing this requires BaseActivity to act as a View.OnClickListener. The ok text has no
        // case in OnClickView, so its clicks reach only the superclass.
        activity_group_type_back_img.setOnClickListener(this);
        activity_group_type_ok_text.setOnClickListener(this);
        for (int i=0;i<10;i++){
            list.add("音乐");
        }
        adapter = new GroupTypeAdapter(this,list);
        activity_group_type_gv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void OnClickView(View v) {
        switch (v.getId()){
            case R.id.activity_group_type_back_img:
                finish();
                break;
        }
        // This runs for every id, including after finish() for the back image.
        super.OnClickView(v);
    }
}
