/*
 * Plays one video full screen with a poster frame, a spinner, an optional hashtag label, a
 * person's name and avatar, and a back button. Two static entry points fill the intent: one with
 * only the path and an onlyVideo flag, the other with labels, a name and image paths. initView
 * reads the extras and sets up the player. The resume, pause and destroy hooks then play, pause
 * and release it.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;

public class PersionalContentDetail extends BaseActivity {

    private CustomExoPlayer player;
    private String videoPath;
    private String mGpIvpath;
    private String mUserIvPath;
    private ImageView ivPersonalPhoto;
    private ImageView mGpPhoto;
    private TextView mLabelTv;
    private String mLabel;
    private ImageView ivBack;
    private TextView tvName;
    private ImageView mFirstFrame;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        
        // The full-screen flag is applied before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.personal_video_player);
        initView();
    }
    /**
     * Sets onlyVideo to true, which later hides the avatar and its circle; no label or name extras
     * are added, so those views keep their layout defaults.
     */
    public static void enterPersionOnlyVideo(Context context, String videoPath){
        Intent intent = new Intent(context, PersionalContentDetail.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("onlyVideo", true);
        context.startActivity(intent);
    }
    /**
     * Puts each argument under its own extra key and leaves out onlyVideo, so the avatar stays
     * visible.
     */
    public static void enterPersionContentVideo(Context context, String videoPath,String labels, String gpIvpath, String name, String userIvPath, int fromType){
        Intent intent = new Intent(context, PersionalContentDetail.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("labels", labels);
        intent.putExtra("gpLogoPath", gpIvpath);
        intent.putExtra("personName", name);
        intent.putExtra("personLogo", userIvPath);
        intent.putExtra("fromtype", fromType);
        context.startActivity(intent);
    }
    private void initView() {
        player = findViewById(R.id.persional_video_player_exoPlayer);

        mFirstFrame = findViewById(R.id.frame_iv);
        mProgressBar = findViewById(R.id.progressbar);

        ivPersonalPhoto = (ImageView) findViewById(R.id.persional_video_player_personal_photo);
        mGpPhoto = (ImageView) findViewById(R.id.persional_video_player_gp_photo);
        tvName = findViewById(R.id.persional_video_player_name);
        player.isNeedRotation(false);//不需要旋转
        if(TextUtils.isEmpty(mGpIvpath)){
            mGpPhoto.setVisibility(View.GONE);
        }else{
            GlideApp.with(this)
                    .asBitmap()
                    .load(mGpIvpath)
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(mGpPhoto);
        }

        // The avatar loads only for a non-empty path, with the default head image as placeholder
        // and on error; otherwise the layout's image stays.
        mUserIvPath = getIntent().getStringExtra("personLogo");
        if(!TextUtils.isEmpty(mUserIvPath)){
            GlideApp.with(this)
                    .asBitmap()
                    .load(mUserIvPath)
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(ivPersonalPhoto);
        }
        videoPath = getIntent().getStringExtra("videoPath");
        // Everything from here to the end of initView, including the label, back button, name and
        // onlyVideo handling, runs only when videoPath is non-empty.
        if(!TextUtils.isEmpty(videoPath)){
            String res = videoPath;
            // The poster path replaces every "mp4" in the video path with "png", e.g. "v/a.mp4"
            // becomes "v/a.png". The poster covers the player until the play callback hides it
            // along with the spinner.
            String replace = res.replace("mp4", "png");

            GlideApp.with(this)
                    .asBitmap()
                    .load(replace)
                    .into(mFirstFrame);
            player.setVideoSource(videoPath);
            player.setOnVideoPlayListener(new CustomExoPlayer.OnVideoPlayListener() {
                @Override
                public void play() {
                    mProgressBar.setVisibility(View.GONE);
                    mFirstFrame.setVisibility(View.GONE);
                }
            });
            player.isAutoPlaying(true);
            mLabelTv = (TextView) findViewById(R.id.persional_video_player_label);
            mLabel = getIntent().getStringExtra("labels");
            if(!TextUtils.isEmpty(mLabel)){
                // Prefixes "#" and turns both ASCII and full-width commas into "#", so
                // "run,swim，ride" becomes "#run#swim#ride".
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("#");
                stringBuffer.append(mLabel);
                mLabel = stringBuffer.toString();
                mLabel = mLabel.replaceAll(",","#");
                mLabel = mLabel.replaceAll("\uff0c","#");
                mLabelTv.setText(mLabel);
            }

            ivBack = (ImageView) findViewById(R.id.persional_video_player_back);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            String pName = getIntent().getStringExtra("personName");
            if(!TextUtils.isEmpty(pName)){
                tvName = findViewById(R.id.persional_video_player_name);
                tvName.setText(pName);
            }

            // Set only by enterPersionOnlyVideo; hides the avatar and the circle view around it.
            if(getIntent().getBooleanExtra("onlyVideo", false)){
                ivPersonalPhoto.setVisibility(View.GONE);
                ImageView viewById = findViewById(R.id.persion_video_circle);
                viewById.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onResumeMethod() {
        if(player != null){
            player.play();
        }
    }

    @Override
    protected void onPauseMethod() {
        if(player != null){
            player.pause();
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Cleared after release so that onResumeMethod and onPauseMethod skip a released player.
        if(player != null){
            player.release();
            player = null;
        }
    }
}
