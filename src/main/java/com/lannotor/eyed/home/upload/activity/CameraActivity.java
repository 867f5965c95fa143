package com.lannotor.eyed.home.upload.activity;

/**
 * 拍照/录像（旧入口），同 version3 的拍摄页：返回 path（录像另有 duration）
 */
public class CameraActivity extends com.lannotor.eyed.version3.view.home.activity.CameraActivity {
}
