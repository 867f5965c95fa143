package com.lannotor.eyed.home.upload.activity;

import com.lannotor.eyed.version3.view.home.activity.PublishActivity;

/**
 * 发布选好的视频（extra path，videoTime 为显示的时长）：同发布动态，视频已放进来
 */
public class PublishVideoActivity extends PublishActivity {
}
