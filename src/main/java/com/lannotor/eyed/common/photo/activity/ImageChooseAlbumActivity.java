/*
 * Lists photo albums from AlbumHelper in a grid once storage permission is granted, opens
 * ImageChooseActivity for a tapped album, and hands that screen's result back to its own caller.
 * Permission is checked during creation. When it is already granted, or a later request is
 * granted, a message to the main-thread handler loads the albums into the list the adapter shows.
 * The request code, chosen paths and limit read from the launching intent pass unchanged to the
 * image screen. A result carrying the matching code is forwarded and closes this screen.
 */
package com.lannotor.eyed.common.photo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.adapter.PhotoAlbumAdapter;
import com.lannotor.eyed.common.photo.entity.PhotoAlbum;
import com.lannotor.eyed.common.photo.utils.AlbumHelper;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册页面
 */
public class ImageChooseAlbumActivity extends BaseActivity {
    /**
     * Request code for the storage permission dialog, checked in onRequestPermissionsResult; the
     * two values below are handler message types.
     */
    private final int PERMISSION_REQUEST_CODE = 1;
    private final int HANDLER_PERMISSION_SUCCESS = 2;
    private final int HANDLER_PERMISSION_FAILED = 3;
    private AlbumHelper helper;
    private GridView gridView;
    private ImageView mBackIv;

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private List<PhotoAlbum> list;
    private PhotoAlbumAdapter adapter;
    public static Bitmap bitmap;
    private ArrayList<String> photoList;//已经选择的图片List
    private int requestCode;//请求码
    private int maxCount;//最大可选图片张数

    /**
     * The handler is bound to the main looper, so initData and the toast run on the UI thread
     * whichever thread sends the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PERMISSION_SUCCESS:
                    // 获得相册图片路径
                    initData();
                    break;

                case HANDLER_PERMISSION_FAILED:
                    ToastUtil.showShort(ImageChooseAlbumActivity.this, "访问相册失败，未赋予相关权限！");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_photo_album);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        setContentTitle("相册");
        // checkPermission runs before initView, but the success message is only queued, so
        // initData runs after onCreateMethod returns, when list and adapter already exist.
        checkPermission();
        initView();
    }

    private void checkPermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (checkAndApplyPermissions(permissions, PERMISSION_REQUEST_CODE))
            handler.sendEmptyMessage(HANDLER_PERMISSION_SUCCESS);
    }

    private void initView() {
        Intent intent = getIntent();
        requestCode = intent.getIntExtra("requestCode", -2);
        photoList = intent.getStringArrayListExtra("isCheckedKey");
        maxCount = intent.getIntExtra("maxPage", 1);//最多可选择的图片数量
        list = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.activity_photo_album_gridView);
        mBackIv = (ImageView) findViewById(R.id.activity_base_titlebar_back_img);
        adapter = new PhotoAlbumAdapter(this, list);
        gridView.setAdapter(adapter);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ImageChooseAlbumActivity.this, ImageChooseActivity.class);
                intent.putExtra("requestCode", requestCode);
                // Passes only the tapped album's images, cast to Serializable for the intent.
                intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) list.get(position).imageList);
                intent.putExtra("isCheckedKey", photoList);
                intent.putExtra("maxPage", maxCount);
                // The same code goes out as the request code and as an extra, and comes back as
                // the result code checked in onActivityResult.
                startActivityForResult(intent, requestCode);
            }
        });
    }

    private void initData() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        // Clearing first keeps albums from being listed twice if initData runs again.
        list.clear();
        list.addAll(helper.getImagesBucketList(false));

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results leave this album list open, such as when the image screen closes through
        // its back button with no result.
        if (data != null && resultCode == this.requestCode) {
            // Forwards the child's intent as is, so the caller receives the same resultKey path
            // list.
            setResult(this.requestCode, data);
            List<String> bmp = data.getStringArrayListExtra("resultKey");
            if (bmp != null) {
                for (int i = 0; i < bmp.size(); i++)
                    LogUtil.i("PhotoGridActivity", "被选中的图片地址：" + "path=" + bmp.get(i));
            } else {
                LogUtil.e("PhotoGridActivity", "传递到相册界面的图片为null");
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, for the write permission, decides success; a denied or
            // cancelled request shows a toast and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                handler.sendEmptyMessage(HANDLER_PERMISSION_SUCCESS);
            else
                handler.sendEmptyMessage(HANDLER_PERMISSION_FAILED);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
