/*
 * Provides only a static launcher; the screen itself is entirely inherited from
 * VideoPlayGroupNewActivity.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.version3.view.home.entity.HomeContentData;

import java.util.ArrayList;

/**
 * 从首页信息流的视频打开短视频页（相机 | 视频 | 作者页），带上点开的视频和列表
 */
public class VideoPlayGroupActivity extends VideoPlayGroupNewActivity {

    /**
     * @param source 0 关注，1 精选
     */
    public static void enterActivityGroup(Context context, int position, HomeContentData data, ArrayList<HomeContentData> list, int source) {
        Intent intent = new Intent(context, VideoPlayGroupActivity.class);
        intent.putExtra("position", position);
        // The clicked item and the whole list go in as Serializable extras, which is why
        // HomeContentData implements Serializable and the list is an ArrayList.
        intent.putExtra("data", data);
        intent.putExtra("list", list);
        // source is passed through unchecked; only 0 and 1 are documented.
        intent.putExtra("source", source);
        context.startActivity(intent);
    }
}
