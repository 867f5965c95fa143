/*
 * Plays one video source in a VideoView that fills the frame, with a small state machine on top.
 * setVideoSource records a source, play or autoplay opens it, and the prepared callback rotates,
 * seeks to any saved position, reports readiness and starts playback if playWhenReady is set.
 * Progress is reported twice: as ExoPlayer state constants to an optional EventListener, and as
 * plain callbacks to the status and play listeners. Touches go to a GestureDetector only while a
 * click listener is set, and each tap carries the list position given with that listener.
 * Detaching from the window releases the player unless noDestroy is set.
 */
package com.lannotor.eyed.home.home.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;

import java.io.IOException;

/**
 * 视频播放器：一个 VideoView 播放视频源，报告播放状态，单击/双击交给 OnPlayClickListener
 */
public class CustomExoPlayer extends FrameLayout {

    protected VideoView videoView;
    private String videoSource;
    private boolean autoPlay;
    private boolean noDestroy;
    /**
     * True from a successful prepare until a new source, an error or release. play calls start
     * directly only while this is set; otherwise it opens the source first.
     */
    private boolean prepared;
    /**
     * The wish to play: set by play, cleared by pause and release. It is checked on prepare and on
     * completion to decide whether to start.
     */
    private boolean playWhenReady;
    private boolean needRotation = true;
    /**
     * Milliseconds to seek to on the next prepare. Zero means from the start, and it resets on a
     * new source and on completion.
     */
    private int savedPosition;
    private int tagPosition = -1;
    /**
     * Passed back with every tap; it stays -1 until setOnPlayCLickListener supplies a position.
     */
    private int clickPosition = -1;
    private ExoPlayer.EventListener eventListener;
    private OnPlayClickListener onPlayClickListener;
    private OnVideoPlayStatusListener onVideoPlayStatusListener;
    private OnVideoPlayListener onVideoPlayListener;
    private final GestureDetector gestureDetector;

    public CustomExoPlayer(Context context) {
        this(context, null);
    }

    public CustomExoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // 横拍的视频竖屏播放时转 90 度
                videoView.setRotation(needRotation && mp.getVideoWidth() > mp.getVideoHeight() ? 90 : 0);
                // The subclass hook runs before the seek and any start, so a volume set there
                // applies from the first frame.
                onPrepared(mp);
                // Seeking only for a positive value skips a needless seek on a fresh source.
                if (savedPosition > 0) {
                    videoView.seekTo(savedPosition);
                }
                // READY is reported even when playback does not start; listeners get playWhenReady
                // alongside it to tell paused from playing.
                stateChanged(ExoPlayer.STATE_READY);
                if (onVideoPlayStatusListener != null) {
                    onVideoPlayStatusListener.startPlayFirstFrame();
                }
                if (playWhenReady) {
                    start();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stateChanged(ExoPlayer.STATE_ENDED);
                // Clearing the saved position makes any later prepare start from the beginning.
                // With playWhenReady still set, the video starts over, so it loops.
                savedPosition = 0;
                if (playWhenReady) {
                    start();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing prepared makes the next play reopen the source through setVideoURI
                // rather than call start on a failed player. The what/extra codes are wrapped in
                // an IOException as a source error for the ExoPlayer-style listener.
                prepared = false;
                if (eventListener != null) {
                    eventListener.onPlayerError(ExoPlaybackException.createForSource(new IOException("video error " + what + "/" + extra)));
                }
                if (onVideoPlayStatusListener != null) {
                    onVideoPlayStatusListener.onPause();
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and the completion listener is not called.
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onSingleClick(clickPosition, (int) e.getRawX(), (int) e.getRawY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onSingleTapConfirm(clickPosition);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onPlayClickListener != null) {
                    onPlayClickListener.onDoubleClick(clickPosition, (int) e.getRawX(), (int) e.getRawY());
                }
                return true;
            }
        });
    }

    /** 准备好后调用（子类可改音量等） */
    protected void onPrepared(MediaPlayer mp) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a click listener is set, every touch is consumed by the detector and the default
        // view handling is bypassed.
        if (onPlayClickListener != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void stateChanged(int state) {
        if (eventListener != null) {
            eventListener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setVideoSource(String source) {
        // Setting the same source again, including null twice, keeps the current progress. A new
        // source drops the prepared state and the saved position, and with autoplay it is opened
        // at once.
        if (TextUtils.equals(source, videoSource)) {
            return;
        }
        videoSource = source;
        prepared = false;
        savedPosition = 0;
        if (autoPlay) {
            play();
        }
    }

    public String getVideoSource() {
        return videoSource;
    }

    /** 准备播放器：打开视频源，不开始播放 */
    public void prepareVideoPlayer() {
        // Does nothing once prepared or while there is no source. setVideoURI only starts opening
        // the source; the prepared listener continues the sequence when it is ready.
        if (!prepared && !TextUtils.isEmpty(videoSource)) {
            stateChanged(ExoPlayer.STATE_BUFFERING);
            if (onVideoPlayStatusListener != null) {
                onVideoPlayStatusListener.onLoading();
            }
            videoView.setVideoURI(Uri.parse(videoSource));
        }
    }

    public void prepareVideoPlayer(ExoPlayer.EventListener listener) {
        eventListener = listener;
        prepareVideoPlayer();
    }

    /** 视频源准备好就自动播放 */
    public void isAutoPlaying(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Turning autoplay on with a source already set starts playback immediately; turning it
        // off does not pause anything.
        if (autoPlay && !TextUtils.isEmpty(videoSource)) {
            play();
        }
    }

    public void play() {
        // The wish is recorded first, so if the source is still opening, onPrepared starts
        // playback as soon as it is ready.
        playWhenReady = true;
        if (prepared) {
            start();
        } else {
            prepareVideoPlayer();
        }
    }

    private void start() {
        videoView.start();
        stateChanged(ExoPlayer.STATE_READY);
        if (onVideoPlayStatusListener != null) {
            onVideoPlayStatusListener.startPlay();
        }
        if (onVideoPlayListener != null) {
            onVideoPlayListener.play();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        if (onVideoPlayStatusListener != null) {
            onVideoPlayStatusListener.onPause();
        }
    }

    public boolean isPlaying() {
        // Both conditions are required, so this is false while the source is still preparing after
        // play, and after pause.
        return playWhenReady && videoView.isPlaying();
    }

    /** 记下当前进度，下次准备好后从这里播放 */
    public void saveCurrentPosition() {
        // Only a prepared player's position is read; otherwise the previously saved value is kept.
        if (prepared) {
            savedPosition = videoView.getCurrentPosition();
        }
    }

    public long getDurationTime() {
        return prepared ? videoView.getDuration() : 0;
    }

    /** 离开窗口时保留播放器状态（如跳到登录页） */
    public void setNoDestroy(boolean noDestroy) {
        this.noDestroy = noDestroy;
    }

    public void release() {
        // Stopping playback drops the loaded media. Clearing prepared makes the next play reopen
        // the source, and savedPosition is left as it was, so a position saved before release is
        // resumed.
        playWhenReady = false;
        prepared = false;
        videoView.stopPlayback();
    }

    /** 横拍的视频是否转成竖屏播放 */
    public void isNeedRotation(boolean needRotation) {
        this.needRotation = needRotation;
    }

    public void setTagPosition(int position) {
        this.tagPosition = position;
    }

    public int getTagPosition() {
        return tagPosition;
    }

    public void setOnPlayCLickListener(OnPlayClickListener listener, int position) {
        this.onPlayClickListener = listener;
        this.clickPosition = position;
    }

    public void setOnVideoPlayStatusListener(OnVideoPlayStatusListener listener) {
        this.onVideoPlayStatusListener = listener;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.onVideoPlayListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // With noDestroy set, the player keeps its state across a detach and is released only by
        // an explicit release call.
        if (!noDestroy) {
            release();
        }
        super.onDetachedFromWindow();
    }

    /**
     * x and y are raw screen coordinates of the tap; position is the value given to
     * setOnPlayCLickListener.
     */
    public interface OnPlayClickListener {
        void onSingleClick(int position, int x, int y);

        void onSingleTapConfirm(int position);

        void onDoubleClick(int position, int x, int y);
    }

    public interface OnVideoPlayStatusListener {
        void startPlayFirstFrame();

        void startPlay();

        void onLoading();

        void onPause();
    }

    public interface OnVideoPlayListener {
        void play();
    }
}
