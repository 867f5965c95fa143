/*
 * Shows the images of one album in a grid and returns the paths of the chosen ones to the screen
 * that started it. The image list, the already chosen paths, the maximum count and the request
 * code all come from the launching intent. The grid adapter gets those values and a handler it can
 * message when the limit is hit. Taps toggle a single selection through mPosition, and the
 * complete button gathers every item flagged isSelected. The result is set with the request code
 * as its result code.
 */
package com.lannotor.eyed.common.photo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.photo.adapter.ImageChooseAdapter;
import com.lannotor.eyed.common.photo.entity.PhotoItem;
import com.lannotor.eyed.common.photo.utils.AlbumHelper;
import com.lannotor.eyed.common.photo.utils.BitmapCache;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {

    private ImageView ivBack;//返回键
    private TextView tvComplete;//完成

    private AlbumHelper helper;
    private GridView gridView;
    private ImageChooseAdapter adapter;

    /**
     * This may be null when the caller sent no isCheckedKey extra, which is why the label update
     * below checks it first.
     */
    private ArrayList<String> photoList;//已选中的图片
    private int requestCode;//请求码
    private int maxCount;//最多可选张数
    /**
     * These are the album items deserialized from the intent; their isSelected flags are what the
     * complete button reads.
     */
    private List<PhotoItem> list;

    //判断单选逻辑参数
    private int mPosition = -1;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_grid);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.activity_image_grid_back);
        tvComplete = (TextView) findViewById(R.id.activity_image_grid_complete);
        gridView = (GridView) findViewById(R.id.activity_image_grid_gridView);

        ivBack.setOnClickListener(this);
        tvComplete.setOnClickListener(this);

        Intent intent = getIntent();
        // Defaults to -2 when missing; the same value is later used as the result code.
        requestCode = intent.getIntExtra("requestCode", -2);
        photoList = intent.getStringArrayListExtra("isCheckedKey");
        maxCount = intent.getIntExtra("maxPage", 1);//最多可选择的图片数量
        // Read under PhotoAlbumActivity's key, which holds the same string as
        // ImageChooseAlbumActivity's key, so either album screen can launch this one.
        list = (List<PhotoItem>) intent.getSerializableExtra(PhotoAlbumActivity.EXTRA_IMAGE_LIST);

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);

        //设置多选接口
        adapter = new ImageChooseAdapter(this, list, photoList, maxCount, mHandler);
        gridView.setAdapter(adapter);

        if (photoList != null && photoList.size() > 0) {
            tvComplete.setText("完成" + "(" + photoList.size() + ")");
        }
        //设置回调接口
        adapter.setTextCallback(new ImageChooseAdapter.TextCallback() {
            @Override
            public void onListen(int count) {
                tvComplete.setText("完成" + "(" + count + ")");
            }
        });

        //设置单选接口
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: tapping item 3 selects it and sets mPosition to 3; tapping item 5 then
                // clears 3 and selects 5; tapping 5 again clears it and resets mPosition to -1.
                if (mPosition == -1) {
                    mPosition = position;
                    list.get(position).isSelected = true;
                } else if (mPosition != position) {
                    list.get(mPosition).isSelected = false;
                    list.get(position).isSelected = true;
                    mPosition = position;
                } else {
                    list.get(mPosition).isSelected = false;
                    mPosition = -1;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only message 0 is handled, which the adapter can send since it was given this handler; it
     * tells the user that the limit of maxCount images was reached.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageChooseActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_image_grid_back:
                finish();
                break;
            case R.id.activity_image_grid_complete:
                ArrayList<String> imageList = new ArrayList<String>();
                for (PhotoItem photoItem:list) {
                    if (photoItem.isSelected){
                        imageList.add(photoItem.imagePath);
                    }
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("resultKey", imageList);
                // ImageChooseAlbumActivity accepts the result only when this code matches its own
                // request code, so it stays requestCode rather than RESULT_OK.
                setResult(requestCode, resultIntent);
                BitmapCache.clearAllImgs();
                finish();
                break;
        }
    }
}
