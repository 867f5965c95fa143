/*
 * Plays recorded voice files one at a time and animates the view that was tapped. playRecordFile
 * starts the view's AnimationDrawable, stops earlier playback and plays a local file; curImageView
 * and currentIvResource remember the view and its still image, so stopping or finishing playback
 * can swap the animation for that image.
 */
package com.lannotor.eyed.home.message.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.lannotor.eyed.common.utils.LogUtil;

import java.io.File;

public class AudioPlayer {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AudioPlayer instance;

    protected Context context;

    protected MediaPlayer player;

    protected View curImageView;

    protected int currentIvResource;


    public View getCurImageView() {
        return curImageView;
    }

    public void setCurImageView(View curImageView) {
        this.curImageView = curImageView;
    }

    public int getCurrentIvResource() {
        return currentIvResource;
    }

    public void setCurrentIvResource(int currentIvResource) {
        this.currentIvResource = currentIvResource;
    }

    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    // Only the application context is kept, so no Activity is held; contexts
                    // passed to later calls are ignored.
                    instance = new AudioPlayer(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    public AudioPlayer(Context context) {
        this.context = context;
    }


    public boolean playRecordFile(View view, String url, boolean isLocal, int currentIvResource) {
        // 正在播放的是当前录音
        if (player != null && getCurImageView() != null && getCurImageView().equals(view)) {
            stopPlayer();
            return true;
        }

        // 开始播放动画
        ((AnimationDrawable) view.getBackground()).start();

        // 停止当前播放
        stopPlayer();

        try {
            player = new MediaPlayer();
            // 播放本地文件
            try {
                File file = new File(url);
                if (!file.exists()) {
                    // 本地文件不存在
                    Toast.makeText(context, "声音文件不存在", Toast.LENGTH_SHORT).show();
                    player.release();
                    player = null;
                    return false;
                }
            } catch (Exception e) {
                Toast.makeText(context, "sd卡读取错误", Toast.LENGTH_SHORT).show();
                player.release();
                player = null;
                return false;
            }
            player.setDataSource(url);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The finished player is released and cleared.
                    mp.release();
                    player = null;
                    stopCurAnimation();
                }
            });
            player.start();
        } catch (Exception e) {
            LogUtil.e("testactivity", "play failed:" + e.getMessage());
            if (player != null) {
                player.release();
                player = null;
            }
            // curImageView is not yet this view, so its animation is stopped directly with the
            // caller's resource.
            stopAnimation(view, currentIvResource);
            return false;
        }
        // Only reached when playback started, so the view is recorded as current.
        setCurImageView(view);
        setCurrentIvResource(currentIvResource);

        return true;
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;

            // 结束录音动画
            stopCurAnimation();

        }
    }

    public void stopCurAnimation() {
        // 当前动画停止播放时，id图片显示最后一张底色静止的做法。而不是播放完后自己缩回去。
        stopAnimation(getCurImageView(), getCurrentIvResource());
    }


    public void stopAnimation(View view, int ivResource) {

        if (view != null) {
            try {
                AnimationDrawable animationDrawable;

                animationDrawable = (AnimationDrawable) view.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.stop();

                    // 从动画中选出最后一个播放图片底色把动画去除
                    view.setBackgroundDrawable(null);
                    view.setBackgroundResource(ivResource);
                }
            } catch (Exception e) {
                Toast.makeText(context, "animation语音转换出错", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
