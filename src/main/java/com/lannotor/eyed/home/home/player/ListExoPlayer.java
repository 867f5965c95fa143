/*
 * Adds a volume to CustomExoPlayer: the value is applied to each MediaPlayer as it is prepared and
 * kept, so setVolume can change it later.
 */
package com.lannotor.eyed.home.home.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 列表内嵌播放器：同 CustomExoPlayer，可设音量（列表中静音播放）
 */
public class ListExoPlayer extends CustomExoPlayer {

    private float volume = 1f;
    /**
     * Null until the first prepare, so setVolume before then only stores the value for onPrepared.
     */
    private MediaPlayer mediaPlayer;

    public ListExoPlayer(Context context) {
        super(context);
    }

    public ListExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        mp.setVolume(volume, volume);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }
}
