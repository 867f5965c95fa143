/*
 * Plays one video file, given by path, in a CustomExoPlayer that starts on its own. The player is
 * paused on pause, resumed on resume and released on destroy. The screen also holds a
 * compress-then-publish path like SelectVideoActivity's: files over 5 MiB are copied to a temp
 * file and compressed in a background task, while smaller ones are passed on unchanged. After
 * opening PublishVideoActivity it posts a sticky CLOSE_SELECT_VIDEO event so the video picker
 * closes as well.
 */
package com.lannotor.eyed.home.upload.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.home.upload.utils.compress.FileUtils;
import com.lannotor.eyed.home.upload.utils.compress.MediaController;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowVideoActivity extends BaseActivity {

    private CustomToolBarView customToolBarView;
    private CustomExoPlayer player;
    private String videoPath;
    private WaitingDataDialog dialog;

    private long size;
    private long duration;
    private File tempFile;
    private String COMPRESS_PATH = "";

    private static String TAG = "ShowVideoActivity";

    private static String VIDEO_SIZE = "size";
    private static String DURATION = "duration";

    /**
     * Used by SelectVideoActivity when a grid item is tapped; passes the size in bytes and the
     * duration in milliseconds along with the path.
     */
    public static void enterShowVideoActivity(Context context,String videoPath,long size,long duration) {
        Intent intent = new Intent(context,ShowVideoActivity.class);
        intent.putExtra("video_path",videoPath);
        intent.putExtra(VIDEO_SIZE,size);
        intent.putExtra(DURATION,duration);
        context.startActivity(intent);
    }

    /**
     * Path-only variant; the size and duration extras are left unset.
     */
    public static void enterShowVideoActivity(Context context,String videoPath) {
        Intent intent = new Intent(context,ShowVideoActivity.class);
        intent.putExtra("video_path",videoPath);
        context.startActivity(intent);
    }

    /**
     * Sets the layout before the init steps look up views. initData then binds the player and
     * hands it the path.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_video);
        StatusBarUtil.setStatusTextColor(true,this);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("视频");
        customToolBarView.setRightTvVisibility(false);
        customToolBarView.setTitleTextSize(18.0F);
    }

    private void initEvent() {

    }

    private void initData() {
        // This is null if the activity was started without the extra; the value goes straight to
        // the player.
        videoPath = getIntent().getStringExtra("video_path");
        player = (CustomExoPlayer) findViewById(R.id.activity_video_show_exoPlayer);
        player.setVideoSource(videoPath);
        player.isAutoPlaying(true);
    }

    /**
     * Branches on the size field at 5 * 1048576 = 5,242,880 bytes: only larger files are
     * compressed, and others go to publishing with the original path. The url must parse as a URI
     * for the temp copy.
     */
    private void needCompress(String url) {
        if (size > 5 * 1048576) {
            Uri uri = Uri.parse(url);
            String name = new File(videoPath).getName();
            VideoCompressor compressor = new VideoCompressor();
            compressor.name = name;
            compressor.uri = uri;
            compressor.compressPath = Environment.getExternalStorageDirectory() + File.separator + "VideoCompressor/Compressed Videos/"
                    + "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";

            COMPRESS_PATH = compressor.compressPath;

            compressor.execute();
        } else {
            Intent intent = new Intent(ShowVideoActivity.this, PublishVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path",videoPath);
            if (player!= null) {
                // The duration comes from the player rather than from an extra; if player is null,
                // videoTime is left out of the bundle.
                bundle.putString("videoTime", ScreenUtil.secToTime((int) (player.getDurationTime() / 1000), true) + "");
            }
            intent.putExtras(bundle);
            startActivity(intent);
            // SelectVideoActivity's onEventMainThread finishes on this code, so both screens leave
            // the back stack once publishing opens.
            EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.CLOSE_SELECT_VIDEO));
            finish();
        }
    }

    /**
     * The same copy-and-compress task as SelectVideoActivity's. Its fields must be set before
     * execute.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

        private String compressPath;
        private String name;
        private Uri uri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog ==null) {
                dialog = new WaitingDataDialog(ShowVideoActivity.this);
                dialog.setContent("正在压缩，请稍后...");
            }
            dialog.show();
            Log.d(TAG, "Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (isCancelled()) return null;
            // Unlike SelectVideoActivity, there is no null check here; a failed copy makes
            // convertVideo fail on tempFile.getPath().
            tempFile = FileUtils.saveTempFile(name, ShowVideoActivity.this, uri);
            return MediaController.getInstance().convertVideo(tempFile.getPath(),compressPath);
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);

            deleteTempFile();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (compressed) {
                Intent intent = new Intent(ShowVideoActivity.this, PublishVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("path",COMPRESS_PATH);
                if (player != null) {
                    bundle.putString("videoTime", ScreenUtil.secToTime((int) (player.getDurationTime() / 1000), true) + "");
                }
                //是否压缩了视频
                bundle.putBoolean("compressed",true);

                intent.putExtras(bundle);
                ShowVideoActivity.this.startActivity(intent);
                EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.CLOSE_SELECT_VIDEO));
                ShowVideoActivity.this.finish();
                Log.d(TAG, "Compression successfully!");
            } else {
                ToastUtil.showShort(ShowVideoActivity.this,"压缩失败");
            }
        }
    }

    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    protected void onResumeMethod() {
        if (player != null) {
            player.play();
        }
    }

    @Override
    protected void onPauseMethod() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroyMethod() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
