/*
 * Screen for filling in a new chat room: name, count, introduction and a public or protected
 * choice, with the group id read from the "id_group" extra set by enterChatRoomCreateActivity. The
 * two option rows work as a radio pair that swaps their images and stores "0" or "1" in
 * mGroupType. The complete button checks only that the name is not empty. A touch outside the
 * focused text field hides the soft keyboard.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;

/**
 * 创建聊天室
 */
public class ChatRoomCreateActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEt, mCountEt, mIntroduceEt;
    private ImageView mPublicIv, mProtectedIv;
    private LinearLayout mPublicLayout, mProtctedLayout;
    private CommonToolBar mToolBar;
    /**
     * Starts at "0", so the public option is the stored value until the protected row is tapped.
     */
    private String mGroupType = "0";
    private TextView mCompleteBtn;
    private String groupId;

    public static void enterChatRoomCreateActivity(Context context, String gropId) {
        Intent intent = new Intent(context, ChatRoomCreateActivity.class);
        // The key must match the one read in onCreateMethod.
        intent.putExtra("id_group", gropId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, since findViewById finds nothing without it.
        setContentView(R.layout.activity_chat_room_create);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        groupId = getIntent().getStringExtra("id_group");
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("创建聊天室");

        mNameEt = (EditText) findViewById(R.id.name_et);
        mCountEt = (EditText) findViewById(R.id.count_et);

        mPublicIv = (ImageView) findViewById(R.id.publish_iv);
        mProtectedIv = (ImageView) findViewById(R.id.protected_iv);

        mPublicLayout = (LinearLayout) findViewById(R.id.public_layout);
        mProtctedLayout = (LinearLayout) findViewById(R.id.protected_layout);

        mIntroduceEt = (EditText) findViewById(R.id.introduce_et);
        mCompleteBtn = (TextView) findViewById(R.id.complete_btn);
    }

    private void setListener() {
        // The complete button and the public and protected layouts get this listener.
        mCompleteBtn.setOnClickListener(this);
        mPublicLayout.setOnClickListener(this);
        mProtctedLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_layout:  //公开
                // 0：公开 1：加密
                if (TextUtils.equals("1", mGroupType)) {
                    mPublicIv.setImageResource(R.drawable.btn_radio_h);
                    mProtectedIv.setImageResource(R.drawable.btn_radio_n);
                    mGroupType = "0";
                }
                break;
            case R.id.protected_layout:   //加密
                if (TextUtils.equals("0", mGroupType)) {
                    mPublicIv.setImageResource(R.drawable.btn_radio_n);
                    mProtectedIv.setImageResource(R.drawable.btn_radio_h);
                    mGroupType = "1";
                }
                break;
            case R.id.complete_btn:  //完成按钮
                // 判断是否为空
                if (TextUtils.isEmpty(mNameEt.getText().toString())) {
                    ToastUtil.showShort(this, "聊天室名称不能为空!");
                    return;
                }
                break;
        }
    }

    /**
     * 点击空白区域收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard hides at most once per gesture, and super
        // still dispatches the event so the touched view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lies outside its window
     * bounds. Example: a field at left 40, top 200, size 600x100 spans x 40–640 and y 200–300, so
     * a touch at (300, 350) is outside. The strict comparisons also count a touch exactly on an
     * edge as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
