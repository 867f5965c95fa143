/*
 * Extends the personal post screen so it can be opened for a chosen start action and, when opened
 * from a circle, can post into that circle. initView first lets the parent build the screen. It
 * then either hands in media passed by the caller as if the camera had just returned it, or starts
 * the camera or the video gallery according to kind. onClick and publishTo both look for a gpId
 * extra: without it every click and upload keeps the parent's behaviour, and with it a text-only
 * post goes straight to the circle while media uploads are retargeted to the circle.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.upload.entity.PublishData;
import com.lannotor.eyed.version3.view.circle.activity.PublishPersonDynamicActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布动态（文字、图片或视频，可选谁可以看）。带着拍好的照片或视频（extra path，视频另有 duration）打开时直接放进来。
 */
public class PublishActivity extends PublishPersonDynamicActivity {

    /** 打开时做什么：0 文字图片，1 选本地视频，2 分享，3 拍摄 */
    private static final String KIND = "kind";
    private static final String FROM = "from";
    /**
     * Request code shared by the camera launch and by the hand-off of passed-in media, so both
     * results run through the same onActivityResult branch.
     */
    private static final int REQUEST_CAMERA = 113;

    /**
     * @param kind 0 文字图片，1 选本地视频，2 分享，3 拍摄
     * @param from 打开的入口（2 圈子主页，3 时间流，4 内容管理）
     */
    public static void enterPublishActivity(Activity activity, int kind, int from) {
        // Passes a null gpId, so the screen acts as a plain personal post and onClick and
        // publishTo both fall through to the parent.
        enterPublishActivity(activity, kind, from, null);
    }

    /**
     * @param from 打开的入口（2 圈子主页）
     * @param gpId 从圈子主页打开时的圈子
     */
    public static void enterPublishActivity(Activity activity, int kind, int from, String gpId) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra(KIND, kind);
        intent.putExtra(FROM, from);
        // A null gpId still writes the key; getStringExtra then returns null, which
        // TextUtils.isEmpty treats as no circle.
        intent.putExtra("gpId", gpId);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        super.initView(savedInstanceState, sp);
        // Runs only on first creation; after a restore, repeating this would hand in the media
        // again or reopen the camera or gallery.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            // 拍摄页（或选视频页）带来的媒体同拍摄结果一样放进来：没有时长的是照片
            Intent media = new Intent();
            media.putExtra("path", path);
            String duration = intent.getStringExtra("duration");
            // The duration is read from the file only when none was passed and the type extra is
            // not 4. With type 4 it stays as passed, and a file that cannot be read gives null.
            if (TextUtils.isEmpty(duration) && intent.getIntExtra("type", 0) != 4) {
                duration = videoDuration(path);
            }
            media.putExtra("duration", duration);
            // Feeding a RESULT_OK result into onActivityResult reuses the camera-result handling;
            // the return skips the kind-based launch below.
            onActivityResult(REQUEST_CAMERA, RESULT_OK, media);
            return;
        }
        int kind = intent.getIntExtra(KIND, 0);
        // Only kinds 3 and 1 start anything; 0, 2 and any other value leave the editor as the
        // parent built it.
        if (kind == 3) {
            CameraActivity.enterCameraActivity(this, 3, REQUEST_CAMERA);
        } else if (kind == 1) {
            // Allows a single selection of one video; the pick comes back under CHOOSE_REQUEST to
            // the inherited onActivityResult.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofVideo())
                    .maxSelectNum(1)
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /** 从圈子主页打开时，只有文字的发布发到这个圈子（群组发表，level 1 圈子），不作为个人动态 */
    @Override
    public void onClick(View v) {
        // Read fresh from the launching intent on every click; a missing extra gives null.
        String gpId = getIntent().getStringExtra("gpId");
        String content = ((EditText) findViewById(R.id.etContent)).getText().toString();
        // The circle path is taken only for the publish button with a circle id and some text,
        // when the image grid has at most one item and the video area is hidden. Any other click,
        // such as a circle post whose grid holds two items, goes to super.onClick.
        if (v.getId() != R.id.tvPublish || TextUtils.isEmpty(gpId) || TextUtils.isEmpty(content)
                || ((GridView) findViewById(R.id.publish_image_gv)).getCount() > 1 || findViewById(R.id.rlVideo).getVisibility() == View.VISIBLE) {
            super.onClick(v);
            return;
        }
        // Sends the text and the circle id in one request with no file upload.
        HttpUtils.httpPublishContent(null, null, content, "1", gpId, null, null, "0", "1", null, 0, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // getString throws when code is missing, which lands in the catch. A code
                    // other than "0000" does nothing, so the screen stays open without a message.
                    if ("0000".equals(new JSONObject(result).getString("code"))) {
                        ToastUtil.showShort(PublishActivity.this, "发布成功");
                        // Listeners of this event learn of the new post; the screen closes only on
                        // this success path.
                        EventBusUtils.sendEvent(new EventBusEvent<>(EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // Only request failures show this toast; a rejected code is silent.
                ToastUtil.showShort(PublishActivity.this, "发布失败");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 从圈子主页打开时，图片或视频也发到这个圈子（level 1 与 groupId），同活动的发布一样由存储回调 uploadVideoFile */
    @Override
    protected String publishTo(PublishData publishData) {
        String gpId = getIntent().getStringExtra("gpId");
        // Without a circle id the parent decides both the data fields and the endpoint.
        if (TextUtils.isEmpty(gpId)) {
            return super.publishTo(publishData);
        }
        // Changes the passed PublishData in place, so the caller sees level "1" and the group id
        // after this returns.
        publishData.setLevel("1");
        publishData.setGroupId(gpId);
        return "http://api.app.example/v3/content/uploadVideoFile";
    }

    /** 视频的时长（毫秒）；读不出时为 null */
    static String videoDuration(String path) {
        // extractMetadata gives the duration in milliseconds as text, for example "15230" for
        // about 15 seconds, or null when the tag is absent.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path or unreadable file throws a RuntimeException here, which becomes null,
            // the same answer as a missing tag.
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // release runs on every path so the retriever's resources are freed, and any exception
            // from it is swallowed so it cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // 已释放
            }
        }
    }
}
