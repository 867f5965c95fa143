/*
 * Edits the detail text of an activity together with its attached images, where each image is tied
 * to a bracketed label written into the text. The caller starts it with the existing text and
 * comma-separated paths. When the toolbar's third menu is tapped, it gets back the trimmed text
 * and the paths joined with commas. imagesPathList, lists and map must stay in step. The first two
 * hold the same images in the same order, one for the grid and one for the picker. map links each
 * path to its label, so removing an image also strips its label from the text. Picking images asks
 * for storage permission on Android 6.0 and above.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.home.adapter.PublishImgAdapter;
import com.lannotor.eyed.version3.view.home.view.mGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动详情
 */

public class ActionDetailActivity extends BaseActivity {

    private MainCommonToolBar customToolBarView;
    private EditText title;//正文
    private TextView addImg;//添加图片
    private mGridView mGridView;
    private PublishImgAdapter publishImgAdapter;
    /**
     * Maps each image path to the label that stands for it in the text. A path with no matching
     * label maps to an empty string.
     */
    private HashMap<String, String> map;
    /**
     * Paths shown in the grid and returned to the caller, kept in the same order as lists.
     */
    private List<String> imagesPathList;//图片路径
    /**
     * Picker entries that mirror imagesPathList. They are passed back to the picker so earlier
     * choices stay selected, and each picker result replaces the whole list.
     */
    private List<LocalMedia> lists;//发布时返回的图片

    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 2;//请求打开文件张选择权限
    private String content;
    private PictureSelector pictureSelector;
    /**
     * Number for the next new label. Each picker result raises it past the highest existing label,
     * and it goes up by one for each added image.
     */
    private int current = 1;

    /**
     * @param activity  activity
     * @param content     修改内容
     * @param filePaths 文件路径，多个用逗号隔开
     */
    public static void enterActionDetailActivity(Activity activity, String content, String filePaths, int requestCode) {
        Intent intent = new Intent(activity, ActionDetailActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("paths", filePaths);
        // The result comes back to the caller's onActivityResult under requestCode; initViews
        // splits filePaths on commas.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil pref) {
        initViews();
        initEvent();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_action_detail;
    }

    private void initEvent() {

        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // Blank text leaves out the content key altogether instead of sending an empty
                // string.
                if (!TextUtils.isEmpty(title.getText().toString().trim())) {  //活动详情
                    bundle.putString("content", title.getText().toString().trim());
                }

                if (imagesPathList.size() > 0) {
                    String path = "";
                    for (String str : imagesPathList) {
                        // Every path gets a trailing comma, so a and b become "a,b,".
                        // String.split(",") in initViews drops the trailing empty piece, so the
                        // value round-trips unchanged.
                        path += str + ",";
                    }
                    bundle.putString("contentFilePath", path);
                }
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Opens the picture viewer over all current paths, starting at the tapped one.
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<CharSequence> urls = new ArrayList<>();
            for (int i = 0; i < imagesPathList.size(); i++) {
                String pathUrl = imagesPathList.get(i);
                urls.add(pathUrl);
            }
            Intent intent = new Intent(ActionDetailActivity.this, ShowPictureActivity.class);
            intent.putCharSequenceArrayListExtra("image_urls", urls);
            intent.putExtra("image_index", position);
            startActivity(intent);
        });

        publishImgAdapter.setDeleteImgClickListener(new PublishImgAdapter.DeleteImgClickListener() {
            @Override
            public void onDeleteImgClick(int position) {
                // Both lists are cut at the same position, which relies on them holding the same
                // images in the same order.
                if (lists != null && lists.size() > position) {
                    lists.remove(position);
                }

                if (imagesPathList != null && imagesPathList.size() > position) {
                    if (map != null && map.containsKey(imagesPathList.get(position))) {
                        String content = title.getText().toString().trim();
                        String startLabel = map.get(imagesPathList.get(position));
                        // For the last image the label is removed on its own; for any earlier
                        // image the label is removed together with the newline after it. If the
                        // text no longer contains that form of the label, the map entry is kept.
                        if ((position + 1) == imagesPathList.size()) {
                            if (content.contains(startLabel)) {
                                content = content.replace(startLabel, "");
                                title.setText(content);
                                title.requestFocus();
                                title.setSelection(title.getText().length());
                                map.remove(imagesPathList.get(position));
                            }
                        } else {
                            if (content.contains(startLabel + "\n")) {
                                content = content.replace(startLabel + "\n", "");
                                title.setText(content);
                                title.requestFocus();
                                title.setSelection(title.getText().length());
                                map.remove(imagesPathList.get(position));
                            }
                        }
                    }
                    // The path is removed even when no label matched, so the grid always drops the
                    // image.
                    imagesPathList.remove(position);
                }

                if (publishImgAdapter != null) {
                    publishImgAdapter.notifyDataSetChanged();
                }
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
    }

    /**
     * 选择图片
     */
    public void selectImage() {
        // Runtime permission checks apply only above API 22, and older versions open the picker
        // directly. Both permissions are requested together, but only the write permission is
        // checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //检查读取文件权限
            String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            int hasStoragePermission = ContextCompat.checkSelfPermission(this, perms[0]);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                ActivityCompat.requestPermissions(this, perms, PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openFileList();
            }
        } else {
            openFileList();
        }
    }

    private void initViews() {

        content = getIntent().getStringExtra("content");
        String paths = getIntent().getStringExtra("paths");

        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.campaign_actiondetailactivity_detail));
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle(getString(R.string.campaign_actiondetailactivity_publish));
        title = (EditText) findViewById(R.id.title_edit);
        addImg = (TextView) findViewById(R.id.add_img);
        mGridView = (mGridView) findViewById(R.id.mGridView);


        // Collects label snippets in the order they appear in the text. i jumps to each '[' in
        // turn, so the loop visits every bracket once.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            for (int i = 0; i <= content.lastIndexOf("["); i++) {
                int index = content.indexOf("[", i);//[图2]
                i = index;
                // Keeps the substring end within the content length, and takes only snippets whose
                // number position holds digits.
                if (i + 6 < content.length() + 1 && TextUtils.isDigitsOnly(content.substring(i + 3, i + 5))) {
                    // For example, a '[' that starts a six-character run with digits at offsets 3
                    // and 4 is recorded. A '[' too close to the end, or without digits there, is
                    // skipped.
                    list.add(content.substring(i, i + 6));
                }
            }
            title.setText(content);//移动光标至最后面
            title.setSelection(content.length());
        }

        map = new HashMap<>();
        imagesPathList = new ArrayList<>();
        if (lists == null) {
            lists = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(paths)) {
            // Each path becomes a grid entry and also a picker entry that is checked, not
            // compressed, and numbered from 1 in order.
            String[] arr = paths.split(",");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    imagesPathList.add(arr[i]);
                    LocalMedia media = new LocalMedia();
                    media.setChecked(true);
                    media.setPath(arr[i]);
                    media.setCompressed(false);
                    media.setNum(lists.size()+1);
                    lists.add(media);
                }
            }
        }

        // Labels are paired with paths only by position: the first label found goes to the first
        // path, and paths beyond the number of labels get an empty label. With no labels at all,
        // the map stays empty.
        if (list.size() > 0) {
            if (imagesPathList.size() > 0) {
                for (int s = 0; s < imagesPathList.size(); s++) {
                    if (list.size() > s) {
                        map.put(imagesPathList.get(s), list.get(s));
                    } else {
                        map.put(imagesPathList.get(s), "");
                    }
                }
            }
        }

        publishImgAdapter = new PublishImgAdapter(this, imagesPathList);
        mGridView.setAdapter(publishImgAdapter);
        publishImgAdapter.notifyDataSetChanged();
    }

    /**
     * 打开相册
     */
    private void openFileList() {
        if (pictureSelector == null) {
            pictureSelector = PictureSelector.create(this);
        }

        // The limit is 12 minus the difference between grid paths and picker entries. When the two
        // sizes are equal, as after initViews, the limit is 12.
        int select = 12;
        if (imagesPathList != null && lists != null) {
            select = 12 - (imagesPathList.size()-lists.size());
        }
        // 进入相册
        pictureSelector.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()
                .maxSelectNum(select)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .selectionMedia(lists)// 是否传入已选图片
                .isGif(true)// 是否显示gif图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: //相册选择回调
                if (data != null) {
                    // lists is replaced even when the result is then ignored because its first
                    // item is not an image.
                    lists = PictureSelector.obtainMultipleResult(data);//返回图片
                    if (lists != null && lists.size() > 0) {
                        if (PictureMimeType.pictureToVideo(lists.get(0).getPictureType()) == PictureConfig.TYPE_IMAGE) { //图片

                            if (imagesPathList != null) {
                                // The grid is rebuilt from the picker's full selection, so its
                                // order follows the picker's result.
                                imagesPathList.clear();
                            }
                            for (LocalMedia media : lists) {
                                imagesPathList.add(media.getPath());
                            }

                            if (publishImgAdapter != null) {
                                publishImgAdapter.notifyDataSetChanged();
                            }

                            // Finds the highest label number so far. The values are sorted as
                            // strings, the last one is taken, and its characters at offsets 3 and
                            // 4 are parsed. For example, a last label with digits 05 sets current
                            // to 6. An empty map leaves current at its previous value.
                            List<String> mapList = new ArrayList<>();
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                mapList.add(entry.getValue());
                            }

                            Collections.sort(mapList);

                            if (mapList != null && mapList.size() > 0) {
                                String str = mapList.get(mapList.size() - 1);
                                current = Integer.parseInt(str.substring(3, 5));
                                current = current+1;
                            }
                            String contentStr = title.getText().toString().trim();
                            // Only paths without a map entry get a new label, and images that
                            // already have one keep it. With current at 6 and two new paths, they
                            // get 6 and 7, and current ends at 8. Numbers below 10 and numbers
                            // from 10 up use different string resources, each formatted with the
                            // number. Each label goes on its own line, with no leading newline
                            // when the text is empty.
                            for (int i = 0; i < imagesPathList.size(); i++) {
                                if (!map.containsKey(imagesPathList.get(i))) {
                                    int temp = current;
                                    current = current + 1;
                                    if(temp<10) {
                                        map.put(imagesPathList.get(i), getString(R.string.campaign_actiondetailactivity_image_count, temp));
                                        if (TextUtils.isEmpty(contentStr)) {
                                            contentStr += getString(R.string.campaign_actiondetailactivity_image_count, temp);
                                        } else {
                                            contentStr += "\n" + getString(R.string.campaign_actiondetailactivity_image_count, temp);
                                        }
                                    }else{
                                        map.put(imagesPathList.get(i), getString(R.string.campaign_actiondetailactivity_image_count_ten, temp));
                                        if (TextUtils.isEmpty(contentStr)) {
                                            contentStr += getString(R.string.campaign_actiondetailactivity_image_count_ten, temp);
                                        } else {
                                            contentStr += "\n" + getString(R.string.campaign_actiondetailactivity_image_count_ten, temp);
                                        }
                                    }
                                }
                            }
                            // When the map holds more paths than the new selection, some labelled
                            // images were deselected in the picker. Their keys are found, their
                            // labels are stripped from the text (with the following newline if
                            // there is one), and their map entries are dropped.
                            if (map.size() != imagesPathList.size()) {
                                if (map.size() > imagesPathList.size()) {   //在map中存在，imagesPathList中不在
                                    String newContent = "";
                                    List<String> list = new ArrayList<>();
                                    for (Map.Entry<String, String> entry : map.entrySet()) {
                                        list.add(entry.getKey());
                                    }
                                    // Walks backwards so that removing a matched key does not
                                    // shift the keys still to be checked.
                                    for (int a = list.size() - 1; a > -1; a--) {
                                        for (int i = 0; i < imagesPathList.size(); i++) {
                                            if (TextUtils.equals(list.get(a), imagesPathList.get(i))) {
                                                list.remove(a);
                                                break;
                                            }
                                        }
                                    }

                                    if (list.size() > 0) {
                                        for (String path : list) {
                                            if(map!=null&&map.containsKey(path)) {
                                                String startLabel = map.get(path);
                                                if (contentStr.contains(startLabel + "\n")) {
                                                    newContent = contentStr.replace(startLabel + "\n", "");
                                                    contentStr = newContent;
                                                    map.remove(path);
                                                } else if (contentStr.contains(startLabel)) {
                                                    newContent = contentStr.replace(startLabel, "");
                                                    contentStr = newContent;
                                                    map.remove(path);
                                                }
                                            }
                                        }
                                    }
                                    // 移除标签后使用新正文
                                    if (!TextUtils.isEmpty(newContent)) {
                                        contentStr = newContent;
                                    }
                                }
                            }
                            // A newline is always appended, so the cursor starts on a fresh line
                            // after the last label.
                            title.setText(contentStr+"\n");
                            title.setSelection(title.getText().length());
                            title.setCursorVisible(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 回调权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty results, which Android delivers when the request is interrupted, do nothing here.
        // Only the first grant result, the write permission, decides whether the picker opens.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSION_REQUEST_LOCAL_FILE_CODE://请求文件权限结果返回
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openFileList();
                    } else {
                        ToastUtil.showLong(ActionDetailActivity.this, getString(R.string.campaign_updateactionactivity_file_permissions_deny));//显示没有文件权限
                    }
                    break;
                default:
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
