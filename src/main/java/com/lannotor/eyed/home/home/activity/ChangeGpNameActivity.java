/*
 * Lets the user rename a group that the caller passes in through the "data" (current name) and
 * "id_group" extras, with two seek bars that only change how the typed name looks. Pressing
 * complete runs two server calls in order: first an availability check for the name, then, only
 * when that check answers "1", an update that sends the name with the user or device identity and
 * token. A successful update returns the new name to the caller under "data" with RESULT_OK and
 * closes the screen. Each failure shows a toast and leaves the screen open. The chosen font size
 * and color are never sent or returned.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.utils.ColorPickGradient;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class ChangeGpNameActivity extends BaseActivity {
    private final static String TAG = "ChangeGpNameActivity";
    private ImageView activity_login_titlebar_back_img;
    private TextView activity_group_management_gpName_complete;
    private EditText activity_changeGpName_edit;
    private SeekBar colorSeekBar;
    private SeekBar fontSeekBar;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_changegp_name);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        initView();
    }

    private void initView() {
        activity_login_titlebar_back_img = (ImageView) findViewById(R.id.activity_login_titlebar_back_img);
        activity_group_management_gpName_complete = (TextView) findViewById(R.id.activity_group_management_gpName_complete);
        activity_changeGpName_edit = (EditText) findViewById(R.id.activity_changeGpName_edit);
        // The "data" extra is required: if it is missing, getStringExtra returns null and the
        // toString call throws a NullPointerException while the view is being set up.
        activity_changeGpName_edit.setText(this.getIntent().getStringExtra("data").toString().trim());
        // Puts the cursor after the last character so that typing appends to the current name.
        activity_changeGpName_edit.setSelection(activity_changeGpName_edit.getText().length());
        activity_login_titlebar_back_img.setOnClickListener(this);
        activity_group_management_gpName_complete.setOnClickListener(this);
        activity_changeGpName_edit.setOnClickListener(this);
        // 15 is the base size in sp that the font bar adds to, so it matches what the bar gives
        // for progress 0 to 5.
        activity_changeGpName_edit.setTextSize(15);
        colorSeekBar = (SeekBar) findViewById(R.id.colorseekbar);
        fontSeekBar = (SeekBar) findViewById(R.id.fontseekbar);
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The integer division happens before the float conversion, so the size grows in
                // whole steps. Progress 0 to 5 keeps 15sp and 6 to 11 gives 16sp; progress 20
                // gives 20/6 = 3, so 18sp.
                float la1 = progress / 6;
                activity_changeGpName_edit.setTextSize(15 + la1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Needs colorSeekBar to be found above first, because this replaces that bar's progress
        // drawable with the gradient track.
        initColorBar();
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Scales progress to 0..1 whatever the bar's max is; with a max of 100, progress
                // 25 gives 0.25.
                float progressFloat = (float) progress / (float) colorSeekBar.getMax();
                ColorPickGradient pickgradient = new ColorPickGradient();
                // The text takes the color that ColorPickGradient returns for that fraction. This
                // affects only the preview, because the color is not sent with the name.
                int mTransColor = pickgradient.getColor(progressFloat);
                activity_changeGpName_edit.setTextColor(mTransColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void OnClickView(View v) {

        switch (v.getId()) {
            case R.id.activity_login_titlebar_back_img:

                this.finish();
                break;

            case R.id.activity_group_management_gpName_complete:

                // The check is on the untrimmed text, so a name made only of spaces is not empty
                // and goes on to the server check.
                if (TextUtils.isEmpty(activity_changeGpName_edit.getText().toString())){
                    ToastUtil.showShort(this, "请输入圈子名称！");
                    return;
                }
                // the name is saved, or refused, when the availability check answers
                usAbleGroupName(activity_changeGpName_edit.getText().toString());

                break;
        }
        // The empty-name branch returns before this line, so the base handler does not run for
        // that click.
        super.OnClickView(v);
    }

    /**
     * 联网检查群名称是否可用
     * @param groupName
     */
    private String flagUsable;
    /**
     * flagUsable is a field rather than a local. It is written only on a "0000" reply, so a reply
     * without that code, a null body or a parse error leaves the value from any earlier check in
     * force for the decision below.
     */
    private void usAbleGroupName(String groupName) {
        String groupId = getIntent().getStringExtra("id_group");
        HttpGroupUtils.httpUsAbleGroupDataFromServer(groupId, groupName, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String info) {
                LogUtil.i(TAG,"联网检名称是否可用返回数据"+info);
                // A null body skips parsing but still reaches the decision below.
                if (info != null){
                    try {
                        JSONObject jsonObject = new JSONObject(info);
                        if (jsonObject.getString("code").equals("0000")){
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            flagUsable = jsonObject1.getString("flagUsable");

                        }
                    } catch (JSONException e) {
                        // A malformed reply, or one that lacks "result" or "flagUsable", is only
                        // logged; the decision below still runs.
                        e.printStackTrace();
                    }

                }
                // Only the string "1" lets the name be saved; anything else shows the name-taken
                // toast.
                if (!TextUtils.isEmpty(flagUsable) && flagUsable.equals("1")){
                    updateGropuInfo();
                }else{
                    Toast.makeText(ChangeGpNameActivity.this,"这个名称已被占用！",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable exception) {
                // A failed check decides nothing: the name is neither saved nor refused.
                ToastUtil.showShort(ChangeGpNameActivity.this,"获取群名称失败！");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传组圈子信息，到服务器
     */
    private void updateGropuInfo() {
        RequestParams params = new RequestParams("https://api.groupapp.example/v3/gp/updateGpEdit");
        // Logged-in users are identified by userId and all others by deviceId; the token is sent
        // in both cases.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {//登录成功的用户
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {//未登录用户
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("gpId", getIntent().getStringExtra("id_group"));
        // The name goes up as typed, untrimmed, and the same text is returned to the caller below.
        params.addBodyParameter("gpName", "" + activity_changeGpName_edit.getText().toString());
        NetUtils.getInstance().httpGet(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void dealNetException(Throwable ex) {
                // A network failure leaves the screen open, so the user can press complete again,
                // which repeats the availability check first.
                ToastUtil.showShort(ChangeGpNameActivity.this, "修改群名称失败！");
            }

            @Override
            public void onSuccess(String extra, String result, String All) {
                Log.d("修改群昵称返回的数据", All);
                // Any status other than "0000" shows the server's message from result and keeps
                // the screen open.
                if (!"0000".equals(extra)) {
                    ToastUtil.showShort(ChangeGpNameActivity.this, result);
                    return;
                }
                // only a saved name goes back to the caller
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Uses the same "data" key that the screen read its starting name from.
                bundle.putString("data", activity_changeGpName_edit.getText().toString());
                intent.putExtras(bundle);
                // setResult must come before finish for the caller to receive it. Leaving with the
                // back button finishes without a result, so the caller then sees RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Paints the color bar's track with the palette defined by ColorPickGradient's color and
     * position arrays. ShapeDrawable calls resize whenever the drawable's bounds change, so the
     * gradient is rebuilt to run from the top-left corner to the bottom-right corner of the
     * current track size.
     */
    private void initColorBar() {
        ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int i, int i1) {
                LinearGradient lg = new LinearGradient(0, 0, i, i1,
                        ColorPickGradient.PICKCOLORBAR_COLORS,
                        ColorPickGradient.PICKCOLORBAR_POSITIONS, Shader.TileMode.REPEAT);
                return lg;
            }
        };
        PaintDrawable paint = new PaintDrawable();
        paint.setShape(new RectShape());
        paint.setShaderFactory(shaderFactory);
        colorSeekBar.setProgressDrawable(paint);
    }

}
