/*
 * Edits one content item identified by the "contentId" and "gpId" extras. It loads the item into
 * the title, label and content fields, fills a thumbnail, lets the user pick labels from
 * PopularTagsActivity, then validates the labels and saves through HttpMineUtils. Labels are shown
 * with '#' between them but travel to and from the server and the tag picker with ','. Each
 * direction converts the separator. Tapping publish disables the button, and every validation exit
 * and the save's onFinished enable it again. All requests share one waiting dialog, which
 * onDestroyMethod sets to null.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.MyContentEditData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.upload.activity.PopularTagsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContentActivity extends BaseActivity implements View.OnClickListener {
    private CommonToolBar mToolBar;
    private EditText etTitle, etLabel, etContent;
    private TextView tvHotLabel, tvPublish;
    private ImageView thumbnail_img;

    /**
     * Request code for PopularTagsActivity; onActivityResult matches on it.
     */
    private static final int SELECT_LABEL = 0x06;
    /**
     * Holds the first item of the last successful load.
     */
    private MyContentEditData.result contentResult;
    private String contentId ,gpId;

    private WaitingDataDialog loadDialog;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_content);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // initView must run before getData, because the load callback writes into the views that
        // initView looks up.
        contentId =  getIntent().getStringExtra("contentId");
        initView();
        getData();
    }

    /**
     * gpId may be null. The thumbnail tap then queries the item as personal content.
     */
    public static void enterEditContActivity(Context context,String contentId,String gpId){
        context.startActivity(new Intent(context,EditContentActivity.class).putExtra("contentId",contentId).putExtra("gpId",gpId));
    }

    private void initView() {
        contentId=getIntent().getStringExtra("contentId");
        gpId=getIntent().getStringExtra("gpId");
        loadDialog=new WaitingDataDialog(this);
        loadDialog.setContent("内容加载中,请稍后..");
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("编辑内容");

        etTitle = (EditText) findViewById(R.id.edit_title);
        etLabel = (EditText) findViewById(R.id.edit_label);
        etContent = (EditText) findViewById(R.id.edit_content);
        tvHotLabel = (TextView) findViewById(R.id.edit_hotlabel);
        tvHotLabel.setOnClickListener(this);
        tvPublish = (TextView) findViewById(R.id.publish_txt);
        tvPublish.setOnClickListener(this);
        thumbnail_img = (ImageView) findViewById(R.id.thumbnail_img);
        thumbnail_img.setOnClickListener(this);

    }

    private void getData() {
        getMyContentEdit(contentId);
    }


    /**
     * GetMyContentEdit请求
     */
    public void getMyContentEdit(String contentId) {
        // Fetches with type "2". A "0000" code with at least one item fills the fields from the
        // first item. Labels stored with ASCII or full-width commas are shown with '#', e.g.
        // "a,b，c" becomes "a#b#c".
        showLoadDialog();
        if (!TextUtils.isEmpty(contentId)) {
            HttpMineUtils.getEditMyContent("2", contentId, new OnHttpResultListener<MyContentEditData>() {
                @Override
                public void onSuccess(MyContentEditData result) {
                    if (result.getCode().equals("0000")) {
                        if(result.getMyContentEdit().size()>0){
                            contentResult=result.getMyContentEdit().get(0);
                            etTitle.setText(contentResult.getTitle());
                            etLabel.setText(contentResult.getLabel().replaceAll(",", "#").replaceAll("，", "#"));
                            etContent.setText(contentResult.getContent());

                            // The thumbnail is loaded only when the path contains "mp4". Every
                            // "mp4" is replaced with "png", e.g. "v/clip.mp4" becomes
                            // "v/clip.png", and time_flow_img is shown if the load fails. For any
                            // other path the image view is left as it is.
                            String contentPath= "http://video.sample-backend.example/" +contentResult.getContentPath();
                            if(!TextUtils.isEmpty(contentPath)&&contentPath.contains("mp4")){
                                contentPath=contentPath.replace("mp4","png");

                                GlideApp.with(getApplicationContext()).load(contentPath).
                                        error(R.drawable.time_flow_img).into( thumbnail_img);
                            }
                        }

                    } else {
                        // A non-success code closes the dialog here; onFinished also closes it in
                        // every case.
                        closeLoadDialog();
                    }

                }

                @Override
                public void onError(Throwable ex) {
                    closeLoadDialog();
                }

                @Override
                public void onFinished() {
                    closeLoadDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any returned intent that carries "labels" is applied.
        if (requestCode == SELECT_LABEL && data != null) {
            String str = data.getStringExtra("labels");
            if (!TextUtils.isEmpty(str)) {
                // Joins the trimmed comma-separated labels with '#' and replaces the whole field,
                // e.g. " a, b,c" becomes "a#b#c".
                String[] labs = str.split(",");
                for (int i = 0; i < labs.length; i++) {
                    if (i == 0) {
                        str = "";
                        str += labs[i].trim();
                    } else {
                        str += "#" + labs[i].trim();
                    }
                }
                etLabel.setText(str);
            }
        }
    }

    private void editContent() {

        // Converts the displayed form back: '#' becomes ',' and all whitespace is removed. For
        // example "#a#b c" becomes ",a,bc", and the strip below makes it "a,bc". Only one leading
        // comma is removed.
        String label = etLabel.getText().toString().replaceAll("#", ",").replaceAll("\\s*", "");
        if (label.length() > 0 && ",".equals(label.charAt(0) + "")) {
            label = label.substring(1, label.length());
        }
        // split drops trailing empty strings, so "a,b," gives two labels, but "a,,b" keeps an
        // empty middle label that fails the check below. An empty field gives [""], which also
        // fails that check.
        String[] labelsArray = label.split(",");

        // More than 10 labels are rejected. Each rejection re-enables publish, because onClick
        // disabled it before calling this method.
        if (null != labelsArray && labelsArray.length > 10) {
            ToastUtil.showShort(getApplicationContext(), "最多只能有10个标签");
            tvPublish.setEnabled(true);
            return;
        }

        for (String str : labelsArray) {

            if (TextUtils.isEmpty(str)) {
                ToastUtil.showShort(getApplicationContext(), "标签最少一个汉字,请修改");
                tvPublish.setEnabled(true);
                return;
            }

            // The limit counts Java chars, so it is 10 characters in any script.
            if (!TextUtils.isEmpty(str) && str.length() > 10) {
                ToastUtil.showShort(getApplicationContext(), "标签最长10个汉字,请修改");
                tvPublish.setEnabled(true);
                return;
            }

            if (!IdentifyUtil.isLetterDigitOrChinese(str)) {
                ToastUtil.showShort(getApplicationContext(), "含有非法字符,请用字母、数字或汉字");
                tvPublish.setEnabled(true);
                return;
            }
        }
        showLoadDialog();
        // Sends the title, the content and the comma-joined label string built above.
        HttpMineUtils.editMyContent(contentId, etTitle.getText().toString(), etContent.getText().toString(), label, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)){
                    closeLoadDialog();
                }else {
                    try {
                        JSONObject object=new JSONObject(result);
                        // On "0000" the caller receives result code 2 and the screen closes. Any
                        // other code shows nothing here, and onFinished restores the button and
                        // the dialog.
                        if(object.getString("code").equals("0000")){
                            ToastUtil.showShort(EditContentActivity.this,"保存成功!");
                            setResult(2);
                            finish();
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        closeLoadDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                closeLoadDialog();
            }

            @Override
            public void onFinished() {
                // Runs whatever the outcome, so publish is always usable again after the request
                // ends.
                tvPublish.setEnabled(true);
                closeLoadDialog();

            }
        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.publish_txt:
                // Disabled before validation so that repeated taps cannot start duplicate saves.
                // editContent or its callback enables it again on every path.
                tvPublish.setEnabled(false);
                editContent();
                break;
            case R.id.thumbnail_img://跳详情
                // 无社群 id 时按个人内容(contentType=1)查询，否则按社群内容(contentType=2)
                String contentType="2";
                if(TextUtils.isEmpty(gpId)){
                    contentType="1";
                }
                // The user id is sent when present. Otherwise the device id is sent, and the user
                // id is passed as it is, empty or null.
                String userId= MyApplication.getInstance().getUserID();
                String deviceId="";
                if(TextUtils.isEmpty(userId)){
                    deviceId=MyApplication.getInstance().getDeviceID();
                }

                HttpMineUtils.httpGetGroupContent(userId, deviceId, contentId, contentType, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if(!TextUtils.isEmpty(result)){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0000")) {
                                    JSONObject detailJson = jsonObject.getJSONObject("result");

                                    // The relative video, head image and thumbnail paths are each
                                    // prefixed with a fixed base. optString returns "" for a
                                    // missing key, so in that case only the base is passed.
                                    PersionalContentDetail.enterPersionContentVideo(EditContentActivity.this,
                                            "http://video.sample-backend.example/"+detailJson.optString("contentPath"),
                                            detailJson.optString("label"),
                                            "http://headimg.sample-backend.example/"+detailJson.optString("headImage"),
                                            detailJson.optString("nickName"),
                                            "http://thumb.sample-backend.example/"+detailJson.optString("photo"),
                                            2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {

                    }

                    @Override
                    public void onFinished() {
                        // This request never shows the dialog, and closeLoadDialog dismisses it
                        // only if it is already showing.
                        closeLoadDialog();
                    }
                });
                break;
            case R.id.edit_hotlabel:
                Intent intent = new Intent(this, PopularTagsActivity.class);
                // Passes the current labels in comma form, the same form onActivityResult reads
                // back from "labels".
                intent.putExtra("labels", etLabel.getText().toString().replace("#", ","));
                startActivityForResult(intent, SELECT_LABEL);
                break;
        }
    }

    private void showLoadDialog(){
        // The null check is needed because onDestroyMethod clears the field while callbacks may
        // still arrive.
        if(loadDialog!=null){
            loadDialog.show();
        }
    }


    private void closeLoadDialog(){
        if(loadDialog!=null&&loadDialog.isShowing()){
            loadDialog.dismiss();
        }

    }


    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // After this, dialog calls from late callbacks do nothing because of the null checks in
        // showLoadDialog and closeLoadDialog.
        loadDialog=null;
    }
}
