/*
 * Lists the device's videos in a grid and lets the user mark one whose duration is between 3 and
 * 15 seconds. The toolbar's right button then either returns that path to the caller or moves on
 * to publishing. The "sendVideo" intent extra picks the mode: when true, grid item taps are
 * ignored and the chosen path comes back as an activity result; otherwise a tap opens the preview
 * screen and confirming goes through needCompress. Files over 5 MiB are first copied to a temp
 * file and compressed on a background task before PublishVideoActivity opens. The selection
 * callback, the confirm button and the compressor all share videoList and currentSelect.
 */
package com.lannotor.eyed.home.upload.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.upload.adapter.SelectVideoAdapter;
import com.lannotor.eyed.home.upload.entity.Video;
import com.lannotor.eyed.home.upload.utils.VideoUtils;
import com.lannotor.eyed.home.upload.utils.compress.FileUtils;
import com.lannotor.eyed.home.upload.utils.compress.MediaController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectVideoActivity extends BaseActivity {

    /**
     * Created lazily and reused by needCompress and the compressor's onPreExecute, then dismissed
     * when compression ends.
     */
    private WaitingDataDialog dialog;
    private GridView mGridView;
    private ImageView noData;

    private List<Video> videoList;
    private SelectVideoAdapter adapter;

    /**
     * Index into videoList of the last tapped selection toggle; it stays -1 only until the first
     * tap. It is not reset when that item is deselected, so readers must also check isSelect on
     * that entry.
     */
    private int currentSelect = -1;//当前选择的对象

    private CommonToolBar mToolBar;
    /**
     * Temp copy of the chosen video, written by the compressor's background step and removed by
     * deleteTempFile once the task finishes.
     */
    private File tempFile;
    /**
     * Output path of the running compression, kept here so onPostExecute can pass it to
     * PublishVideoActivity.
     */
    private String COMPRESS_PATH = "";

    /**
     * Starts the screen without the "sendVideo" extra, so it runs in preview-and-publish mode.
     */
    public static void enterSelectVideoActivity(Context context) {
        Intent intent = new Intent(context, SelectVideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * The layout must be set before initView looks up views, and initView must run before
     * initEvent and initData, which use the grid and toolbar it binds.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_video);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        // Paired with the unregister in onDestroyMethod, so that onEventMainThread can receive the
        // close event.
        EventBusUtils.register(this);
        noData = (ImageView) findViewById(R.id.no_data);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mGridView = (GridView) findViewById(R.id.select_video_gridview);

        mToolBar.setToolbarTitle("选取视频");
        mToolBar.setRightTvTitle("完成");
    }

    private void initEvent() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In "sendVideo" mode the grid serves only for selection, so no preview opens.
                if (!getIntent().getBooleanExtra("sendVideo",false)) {
                    ShowVideoActivity.enterShowVideoActivity(SelectVideoActivity.this, videoList.get(position).getPath(),
                            videoList.get(position).getSize(), videoList.get(position).getDuration());
                }
            }
        });

        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed because currentSelect keeps its last index after the user
                // toggles that item off; while it is still -1, the second check would index the
                // list out of range.
                if (currentSelect != -1 && videoList.get(currentSelect).isSelect()) {
                    String path = videoList.get(currentSelect).getPath();
                    if (getIntent().getBooleanExtra("sendVideo",false)) {
                        Intent intent = new Intent();
                        intent.putExtra("videoPath",path);
                        // The caller receives the chosen path under "videoPath" with this result
                        // code.
                        setResult(12318,intent);
                        finish();
                    }else {
                        File file = new File(path);
                        // If the file is gone from disk, the tap does nothing and shows no
                        // message.
                        if (file.exists()) {
                            // Turns the path into a file: URI string, which needCompress parses
                            // back into a Uri for the temp copy.
                            String url = file.toURI().toString();
                            needCompress(path,url);
                        }
                    }

                } else {
                    ToastUtil.showShort(SelectVideoActivity.this,"请先选择视频");
                }
            }
        });
    }

    /**
     * ShowVideoActivity posts CLOSE_SELECT_VIDEO after opening PublishVideoActivity, so this
     * picker closes along with it.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.CLOSE_SELECT_VIDEO) {
            finish();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取视频信息
        videoList = VideoUtils.getVideos(SelectVideoActivity.this);

        // An empty list hides the grid and the confirm button and shows the empty-state image
        // instead.
        if (videoList.size() > 0) {
            adapter = new SelectVideoAdapter(SelectVideoActivity.this, videoList);
            //添加视频的选择事件
            adapter.setSelectImgClickInterface(new SelectVideoAdapter.selectImgClickInterface() {
                @Override
                public void onSelectImgClick(int position) {
                    // Durations are in milliseconds: 2,999 is refused, 3,000 and 15,000 are
                    // accepted, and 15,001 is refused. A refused tap leaves the current selection
                    // unchanged.
                    long duration = videoList.get(position).getDuration();

                    if (duration < 3 * 1000) {
                        ToastUtil.showShort(getApplication(),"小于3秒，暂不支持");
                        return;
                    }
                    if (duration > 15 * 1000) {
                        ToastUtil.showShort(getApplication(),"大于15秒，暂不支持");
                        return;
                    }
                    // Trace: with nothing chosen, tapping item 2 selects it; tapping item 5 then
                    // clears 2 and selects 5; tapping 5 again clears it and hides the button; a
                    // fourth tap on 5 selects it again. At most one entry is marked at a time.
                    if (currentSelect == -1) {
                        //没有选中 设置选中状态
                        videoList.get(position).setSelect(true);
                        mToolBar.setRightTvVisible(true);
                    } else {
                        //选择不同的对象 当前的取消选择 ，选中新的
                        if (currentSelect != position) {
                            videoList.get(currentSelect).setSelect(false);
                            videoList.get(position).setSelect(true);
                            mToolBar.setRightTvVisible(true);
                        } else {//选中相同的对象，取消选中
                            videoList.get(currentSelect).setSelect(!videoList.get(currentSelect).isSelect());
                            mToolBar.setRightTvVisible(videoList.get(currentSelect).isSelect());
                        }

                    }
                    currentSelect = position;
                    // Redraws the grid so the adapter shows the new isSelect flags.
                    adapter.notifyDataSetChanged();
                }
            });
            adapter.notifyDataSetChanged();
            mGridView.setAdapter(adapter);
        } else {
            mToolBar.setRightBtnVisible(false);
            mGridView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            ToastUtil.showShort(getApplication(),"没有视频，赶快去拍摄吧！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: {
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                if (medias != null && medias.size() > 0) {
                    LocalMedia media = medias.get(0);
                    int type = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (type) {
                        case PictureConfig.TYPE_IMAGE: // 图片
                            break;
                        case PictureConfig.TYPE_VIDEO: // 视频
                            break;
                        case PictureConfig.TYPE_AUDIO: // 音频

                            break;
                    }
                }
            }
            break;
        }
    }

    /**
     * Reads the size of the entry at currentSelect, so it is only called after a confirmed
     * selection. Files above 5 * 1048576 = 5,242,880 bytes are compressed in the background;
     * smaller files go straight to PublishVideoActivity with their original path.
     */
    private void needCompress(String path,String url) {
        if (videoList.get(currentSelect).getSize() > 5 * 1048576) {
            Uri uri = Uri.parse(url);
            String name = new File(path).getName();
            if (dialog == null) {
                dialog = new WaitingDataDialog(this);
            }
            dialog.show();
            VideoCompressor compressor = new VideoCompressor();
            compressor.name = name;
            compressor.uri = uri;
            // Output goes under external storage in VideoCompressor/Compressed Videos, named
            // VIDEO_ plus a yyyyMMdd_HHmmss timestamp formatted with the US locale.
            compressor.compressPath = Environment.getExternalStorageDirectory() + File.separator + "VideoCompressor/Compressed Videos/"
                    + "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";

            COMPRESS_PATH = compressor.compressPath;

            compressor.execute();
        } else {
            Intent intent = new Intent(SelectVideoActivity.this, PublishVideoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("path",path);
            // The duration in milliseconds is cut to whole seconds before formatting, so 12,500
            // becomes 12. Adding the empty string only makes the result a String.
            bundle.putString("videoTime", ScreenUtil.secToTime((int) (videoList.get(currentSelect).getDuration() / 1000), true) + "");
            intent.putExtras(bundle);
            startActivity(intent);
            // Removes the picker from the back stack once publishing starts.
            finish();
        }
    }
    /**
     * Copies the chosen file to a temp file and compresses it off the main thread. All three
     * fields must be set before execute, because doInBackground reads them.
     */
    class VideoCompressor extends AsyncTask<Void, Void, Boolean> {
        private String compressPath;
        private String name;
        private Uri uri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog ==null) {
                dialog = new WaitingDataDialog(SelectVideoActivity.this);
                dialog.setContent("正在压缩，请稍后...");
            }
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Skips all work if the task was cancelled before reaching this point.
            if (isCancelled()) return null;
            tempFile = FileUtils.saveTempFile(name, SelectVideoActivity.this, uri);
            // If the copy fails, no compression starts and the failure message is shown.
            if (tempFile == null) return false;
            // Reads the outer tempFile field, set just above.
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
                Intent intent = new Intent(SelectVideoActivity.this,PublishVideoActivity.class);
                Bundle bundle = new Bundle();
                // Reads the activity's COMPRESS_PATH rather than the task's compressPath;
                // needCompress sets both to the same value.
                bundle.putString("path",COMPRESS_PATH);
                bundle.putString("videoTime", ScreenUtil.secToTime((int) (videoList.get(currentSelect).getDuration() / 1000), true) + "");
                //是否压缩了视频
                bundle.putBoolean("compressed",true);

                intent.putExtras(bundle);
                SelectVideoActivity.this.startActivity(intent);
                SelectVideoActivity.this.finish();
            } else {
                ToastUtil.showShort(SelectVideoActivity.this,"压缩失败");
            }
        }
    }

    /**
     * Deletes the temp copy only if it was created and still exists; the delete result is ignored.
     */
    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }


    /**
     * Unregisters from the bus joined in initView, so no further events reach a destroyed screen.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
    }
}
