/*
 * Lets the user edit an activity's detail text together with up to 12 images, where each image is
 * marked in the text by a six-character tag such as "[图片03]". A caller starts it through
 * enterUpdateActionDetailActivity and gets the edited text and a comma-joined path string back in
 * onActivityResult. Starting data comes from the passed text and paths or, when both are empty and
 * a URL is given, from a server request. Loading, picking and deleting all share three pieces of
 * state: the grid's path list, the picker selection and the path-to-tag map. These must stay
 * index-aligned and in step with the tags in the text box.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.home.adapter.PublishImgAdapter;
import com.lannotor.eyed.version3.view.home.view.mGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that holds the editable text, the thumbnail grid and the picker state; setContentView
 * supplies the layout id and initView builds the screen.
 */
public class UpdateActionDetailActivity extends BaseActivity{

    private final static String TAG = "UpdateActionDetailActivity";

    private MainCommonToolBar customToolBarView;
    private EditText title;
    private TextView addImg;
    private mGridView mGridView;
    /**
     * Paths shown by the grid, in display order; the adapter is given this list at construction,
     * and each change here is followed by notifyDataSetChanged rather than handing over a new
     * list.
     */
    private List<String> imagesPathList;
    private PublishImgAdapter publishImgAdapter;
    /**
     * Maps each image path to the tag written for it in the text, or to an empty string when
     * loaded text had fewer tags than images; deleting and re-picking use it to find which tag to
     * strip.
     */
    private HashMap<String,String> map;
    private ArrayList<String> pathList;
    //编辑时的url
    private String url;

    /**
     * Selection handed back to PictureSelector as preselected media; entry i is meant to describe
     * the same image as imagesPathList entry i, because a delete removes the same index from both.
     */
    private List<LocalMedia> lists;
    private PictureSelector pictureSelector;

    /**
     * 标记添加图片时，编号的起始数字
     */
    private int current=1;

    //标题内容
    private String content = "";
    //文件路径
    private String contentFilePath = "";
    private WaitingDataDialog dialog;

    /**
     * Starts the editor for a result; url is only used when content and contentFilePath are both
     * empty, and contentFilePath is expected in the comma-joined form this screen returns.
     */
    public static void enterUpdateActionDetailActivity(Activity from, String url, String content,
                                                       String contentFilePath, int requestCode) {
        Intent intent = new Intent(from, UpdateActionDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("content",content);
        intent.putExtra("contentFilePath",contentFilePath);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Order matters: initViews reads the extras and creates the map, path list and adapter
        // that initEvent and initData then use.
        initViews();
        initEvent();
        initData();
    }

    /**
     * Fills the form from the passed text and paths, or else fetches them from the server. Passed
     * paths load only when contentFilePath contains a comma; the done button ends every path with
     * one, so a lone "a.jpg," still loads.
     */
    private void initData() {
        //编辑或者添加的时候
        if (!TextUtils.isEmpty(content)||!TextUtils.isEmpty(contentFilePath)){
            title.setText(content);
            title.setSelection(title.getText().length());
            if (!TextUtils.isEmpty(contentFilePath)&&contentFilePath.contains(",")){
                List<String> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(content)){
                    // Collects each six-character run that starts at a "[", in order; e.g.
                    // "hi[图片01]\n[图片02]" gives "[图片01]" and "[图片02]". A "[" with fewer than five
                    // characters after it is skipped, and i+=1 steps past the found bracket so the
                    // loop ends after the last one.
                    for (int i=0;i<=content.lastIndexOf("[");){
                        i = content.indexOf("[",i);
                        if ((i+6)<(content.length()+1)){
                            tags.add(content.substring(i, i+6));
                        }

                        i+=1;
                    }
                    title.setText(content);
                    title.setSelection(content.length());
                }

                List<String> filePathArray = new ArrayList<>();

                // String.split drops trailing empty strings, so the trailing comma adds no empty
                // path.
                String[] fileString = contentFilePath.split(",");

                for (int i=0; i<fileString.length; i++){
                    filePathArray.add(fileString[i]);

                }

                // Kept if already present so existing selections are appended to, not replaced.
                if (this.lists==null){
                    lists=new ArrayList<>();
                }

                // Each path goes to both the grid list and a checked, uncompressed LocalMedia
                // numbered after the existing entries, which keeps the two lists aligned.
                if (filePathArray!=null&&filePathArray.size()>0){
                    for (int i=0;i<filePathArray.size();i++){
                        this.imagesPathList.add(filePathArray.get(i));
                        LocalMedia lm = new LocalMedia();
                        lm.setChecked(true);
                        lm.setPath(filePathArray.get(i));
                        lm.setCompressed(false);
                        lm.setNum(lists.size()+1);
                        lists.add(lm);
                    }
                }

                // Tags pair with images by position: the n-th tag in the text belongs to the n-th
                // path, and surplus images get an empty tag. Nothing is mapped when the text held
                // no tags.
                if (tags.size()>0&&imagesPathList.size()>0){
                    for (int i=0;i<imagesPathList.size();i++){
                        if (tags.size()>i){
                            map.put(imagesPathList.get(i), tags.get(i));
                        }else {
                            map.put(imagesPathList.get(i), "");
                        }
                    }
                }

                if (publishImgAdapter!=null){
                    publishImgAdapter.notifyDataSetChanged();
                }
            }

        }else {
            // Nothing passed in: load the existing detail from the server when a URL is given,
            // showing a waiting dialog that is created once and reused.
            if (!TextUtils.isEmpty(url)){
                if (dialog==null){

                    dialog = new WaitingDataDialog(this);
                }
                dialog.show();
                // On success the response goes through the same tag parsing, path alignment and
                // mapping as passed extras; onFinished hides the dialog.
                HttpCampaignUtils.httpUpdateActionDetail(url,new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result!=null){
                            LogUtil.i(TAG,"httpUpdateActionDetailResult："+"result="+result.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // "result" is read before the code is checked; any JSONException,
                                // such as a missing key, is only printed and leaves the form as it
                                // was.
                                JSONObject json = jsonObject.getJSONObject("result");
                                if ("0000".equals(code)){
                                    content = json.getString("content");
                                    List<String> tags = new ArrayList<>();
                                    if (!TextUtils.isEmpty(content)){
                                        for (int i=0;i<=content.lastIndexOf("[");){
                                            i = content.indexOf("[",i);
                                            if ((i+6)<(content.length()+1)){
                                                tags.add(content.substring(i, i+6));
                                            }

                                            i+=1;
                                        }
                                        title.setText(content);
                                        //光标回到最后面
                                        title.setSelection(content.length());

                                    }

                                    JSONArray filePaths = json.getJSONArray("filePaths");

                                    List<String> filePathArray = new ArrayList<>();

                                    // Each server path is prefixed with the fixed image host to
                                    // form the display path.
                                    if (filePaths!=null&&filePaths.length()>0){
                                        for (int i=0;i<filePaths.length();i++){
                                            filePathArray.add("http://imagep.example/"+filePaths.getString(i));

                                        }
                                    }

                                    if (lists==null){
                                        lists=new ArrayList<>();
                                    }

                                    // Same alignment step as for passed paths: one path and one
                                    // LocalMedia per image, numbered in order.
                                    if (filePathArray!=null&&filePathArray.size()>0){
                                        for (int i=0;i<filePathArray.size();i++){
                                            imagesPathList.add(filePathArray.get(i));
                                            LocalMedia lm = new LocalMedia();
                                            lm.setChecked(true);
                                            lm.setPath(filePathArray.get(i));
                                            lm.setCompressed(false);
                                            lm.setNum(lists.size()+1);
                                            lists.add(lm);
                                        }
                                    }

                                    // Same position-based pairing of tags with images as for
                                    // passed text.
                                    if (tags.size()>0&&imagesPathList.size()>0){
                                        for (int i=0;i<imagesPathList.size();i++){
                                            if (tags.size()>i){
                                                map.put(imagesPathList.get(i), tags.get(i));
                                            }else {
                                                map.put(imagesPathList.get(i), "");
                                            }
                                        }
                                    }

                                    if (publishImgAdapter!=null){
                                        publishImgAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }
                });
            }
        }
    }



    private void initEvent() {

        //确定
        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {


            @Override
            public void onMenuThreeClick(View view) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Blank text is left out of the result, so the caller finds no "content" key
                // rather than an empty string.
                if (!TextUtils.isEmpty(title.getText().toString().trim())){
                    bundle.putString("content",title.getText().toString().trim());
                }

                // Paths are joined with a comma after each, e.g. "a.jpg,b.jpg,", the form initData
                // splits; with no images the key is left out.
                String filePath="";
                if (imagesPathList.size()>0){
                    for (String path : imagesPathList){
                        filePath+=path+",";
                    }

                    bundle.putString("contentFilePath",filePath);
                }

                // The result goes back with RESULT_OK to the caller that used
                // startActivityForResult, then the screen closes.
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        //点击gridview打开大图
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Copies the paths into the CharSequence list the intent extra needs; image_index
                // tells the viewer which thumbnail was tapped.
                ArrayList<CharSequence> images = new ArrayList<>();
                for (int i=0 ; i<imagesPathList.size(); i++){
                    images.add(imagesPathList.get(i));
                }
                Intent intent = new Intent(UpdateActionDetailActivity.this,ShowPictureActivity.class);
                intent.putCharSequenceArrayListExtra("image_urls", images);
                //点击的缩略图下标
                intent.putExtra("image_index", position);

                startActivity(intent);

            }
        });

        //删除
        publishImgAdapter.setDeleteImgClickListener(new PublishImgAdapter.DeleteImgClickListener() {
            @Override
            public void onDeleteImgClick(int position) {

                // Removes the same index from the picker selection so reopening the picker no
                // longer preselects this image.
                if (lists != null && lists.size()>position){
                    lists.remove(position);
                }
                // Before the path goes, its tag is stripped from the text; String.replace removes
                // every occurrence, and the map entry is dropped only if the text actually held
                // the tag.
                if (imagesPathList != null && imagesPathList.size() > position){
                    if (map!=null&&map.containsKey(imagesPathList.get(position))){
                        String content = title.getText().toString().trim();
                        String num = map.get(imagesPathList.get(position));
                        //如果删的是最后一个,不需要处理其他信息
                        if ((position + 1) == imagesPathList.size()){
                            if (content.contains(num)) {
                                content = content.replace(num, "");
                                title.setText(content);
                                title.requestFocus();
                                title.setSelection(title.getText().length());
                                map.remove(imagesPathList.get(position));
                            }
                        }else {
                            if (content.contains(num+"\n")){
                                content = content.replace(num+"\n","");
                                title.setText(content);
                                title.requestFocus();
                                title.setSelection(title.getText().length());
                                map.remove(imagesPathList.get(position));
                            }else if (content.contains(num)) {
                                content = content.replace(num,"");
                                title.setText(content);
                                title.requestFocus();
                                title.setSelection(title.getText().length());
                                map.remove(imagesPathList.get(position));
                            }
                        }
                    }

                    // Removed only after the map lookup, which needs the path at this index.
                    imagesPathList.remove(position);
                }

                // Redraws the grid from the shortened list.
                if (publishImgAdapter!=null){
                    publishImgAdapter.notifyDataSetChanged();
                }
            }
        });

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

    }

    /**
     * 选择图片
     */
    public void selectImage() {
        // Runtime permission checks apply from API 23; on older versions the picker opens
        // directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 判断sdk哪个版本
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            // Only the write permission is checked, but both are requested; the answer comes to
            // onRequestPermissionsResult under PERMISSION_REQUEST_LOCAL_FILE_CODE.
            int requestPermission = ContextCompat
                    .checkSelfPermission(this,
                            mPermissionList[0]);
            if (requestPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        mPermissionList,
                        PERMISSION_REQUEST_LOCAL_FILE_CODE);
            } else {
                openFileList();
            }

        } else {
            openFileList();
        }
    }

    private void initViews() {
        // Extras are read first because initData chooses between passed data and a server fetch
        // based on them.
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        contentFilePath = getIntent().getStringExtra("contentFilePath");

        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("活动详情");
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle("完成");

        title = (EditText) findViewById(R.id.title_edit);
        addImg = (TextView) findViewById(R.id.add_img);

        mGridView = (mGridView) findViewById(R.id.mGridView);

        // Created before the adapter and listeners, so all of them share these same instances.
        map = new HashMap<>();
        imagesPathList = new ArrayList<String>();
        publishImgAdapter = new PublishImgAdapter(this, imagesPathList);
        mGridView.setAdapter(publishImgAdapter);
        publishImgAdapter.notifyDataSetChanged();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_action_detail;
    }

    /**
     * Request code that ties the storage permission request to its result.
     */
    private final int PERMISSION_REQUEST_LOCAL_FILE_CODE = 2;

    /**
     * 打开文件列表
     */
    private void openFileList() {

        // Created once and reused for later picks.
        if (pictureSelector==null){
            pictureSelector = PictureSelector.create(this);
        }

        // Cap of 12 images in total. It is lowered by the number of paths with no LocalMedia
        // entry; e.g. 5 paths and 5 entries give 12, 5 paths and 3 entries give 10. The picker
        // starts from lists as its preselection and its result replaces the grid, so the cap
        // bounds the whole set.
        int maxSize = 12;
        if (imagesPathList!=null&&lists!=null){

            maxSize = 12-(imagesPathList.size()-lists.size());
        }


        //相册设置
        pictureSelector.openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSize)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(3)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .isCamera(false)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .selectionMedia(lists)// 是否传入已选图片
                .isGif(true)// 是否gif
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the picker result; nothing happens when data is null, and the result code
        // is not looked at.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if(data !=null){
                    // The picker returns the whole selection, preselected images included, so it
                    // replaces lists outright.
                    lists = PictureSelector.obtainMultipleResult(data);
                    if (lists != null && lists.size() > 0 ){

                        LocalMedia localMedia = lists.get(0);

                        // Only the first item's type is checked; for an image pick, the grid list
                        // is cleared and refilled in picker order.
                        int mediaType = PictureMimeType.pictureToVideo(localMedia.getPictureType());

                        if (mediaType==PictureConfig.TYPE_IMAGE){
                            if (imagesPathList != null){
                                imagesPathList.clear();
                            }
                            for (LocalMedia lm : lists){
                                imagesPathList.add(lm.getPath());
                            }

                            if (publishImgAdapter != null){
                                publishImgAdapter.notifyDataSetChanged();
                            }

                            // Finds the highest tag already used so new ones continue after it;
                            // sorting as strings works because the digits are padded to two
                            // places, e.g. "[图片09]" sorts before "[图片10]". When no tag matches,
                            // current keeps its earlier value.
                            List<String> tags = new ArrayList<>();
                            for(Map.Entry<String,String> entry : map.entrySet()){
                                if (entry.getValue() != null && entry.getValue().matches("\\[图片\\d{2}\\]")){
                                    tags.add(entry.getValue());
                                }
                            }

                            Collections.sort(tags);
                            //取最后一个数

                            if (tags != null && tags.size() > 0){
                                // Characters 3 and 4 of a tag are its digits, e.g. "[图片07]" gives
                                // 7, so numbering goes on from 8. Empty tags from initData and
                                // other bracketed text are not collected.
                                current = Integer.parseInt((tags.get(tags.size()-1)).substring(3, 5));
                                current += 1;
                            }

                            // Works on a trimmed copy of the text: new tags are appended and stale
                            // ones stripped before it is written back once.
                            String str = title.getText().toString().trim();

                                // Gives each path not yet in the map a tag and appends it on its
                                // own line; e.g. with current 4 and text "hi", the new image gets
                                // "[图片04]" and the text becomes "hi\n[图片04]". Numbers below 10 get
                                // a leading zero.
                                for(int i=0 ; i<imagesPathList.size(); i++){
                                    if (!map.containsKey(imagesPathList.get(i))){
                                        if (current < 10){
                                            map.put(imagesPathList.get(i), "[图片0"+current+"]");
                                            if (TextUtils.isEmpty(str)){
                                                str += ("[图片0"+current+"]");
                                            }else {
                                                str += ("\n[图片0"+current+"]");
                                            }
                                        }else {
                                            map.put(imagesPathList.get(i), "[图片"+current+"]");
                                            if (TextUtils.isEmpty(str)){
                                                str += ("[图片"+current+"]");
                                            }else {
                                                str += ("\n[图片"+current+"]");
                                            }
                                        }
                                        current += 1;
                                    }
                                }


                            // More mapped paths than shown paths means images were deselected in
                            // the picker, so their tags must leave both the text and the map.
                            if (map.size() != imagesPathList.size() && map.size() > imagesPathList.size()){
                                String ss = "";
                                List<String> mkeys = new ArrayList<>();

                                for(Map.Entry<String,String> entry : map.entrySet()){
                                    mkeys.add(entry.getKey());
                                }

                                // Walks backwards so removing a key keeps the remaining indices
                                // valid, leaving only keys whose path is no longer shown.
                                for (int i=mkeys.size()-1; i>-1; i--){
                                    for (int j=0; j<imagesPathList.size(); j ++){
                                        if (TextUtils.equals(mkeys.get(i), imagesPathList.get(j))){
                                            mkeys.remove(i);
                                            break;
                                        }
                                    }
                                }

                                if (mkeys.size() > 0){
                                    for (String key : mkeys){
                                        if (map != null && map.containsKey(key)){
                                            String value = map.get(key);
                                            // Prefers stripping the tag with its line break so no
                                            // empty line remains; ss takes the text after each
                                            // removal and str follows it, so removals build on
                                            // each other. A tag not found in the text keeps its
                                            // map entry.
                                            if (str.contains(value+"\n")){
                                                ss = str.replace(value+"\n", "");
                                                map.remove(key);
                                            }else if (str.contains(value)){
                                                ss = str.replace(value, "");
                                                map.remove(key);
                                            }else {
                                                continue;
                                            }
                                            str = ss;
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(ss)){
                                    str = ss;
                                }
                            }


                            // A trailing line break puts the cursor on a fresh line after the last
                            // tag; the done button and the next pick or delete trim it off again.
                            str += "\n";
                            title.setText(str);
                            title.setSelection(title.getText().length());
                            title.setCursorVisible(true);
                        }

                    }

                }

                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty results array is ignored; otherwise only the first result, the write
        // permission, decides whether the picker opens.
        if (grantResults.length > 0){
            switch (requestCode){
                case PERMISSION_REQUEST_LOCAL_FILE_CODE:
                    // Granted: open the picker the user asked for; denied: show a long toast and
                    // do nothing else.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        openFileList();
                    }else {
                        ToastUtil.showLong(this, "权限被拒绝，本地文件功能将被禁止，如需要，请手动开启!");
                    }
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
