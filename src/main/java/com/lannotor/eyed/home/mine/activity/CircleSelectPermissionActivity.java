/*
 * Lets the user pick one of three permission levels for a circle and hands the choice back to the
 * caller as a string code. The caller starts it through the static entry method with the current
 * code. initView checks the matching radio button and colours the first two characters of each
 * button label. onCheckedChanged then keeps the permission field in step with the group, and a tap
 * on the toolbar's right text returns that field under the "permission" key with RESULT_OK and
 * closes the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

/**
 * 选择权限类型的Activity
 */
public class CircleSelectPermissionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private RadioGroup activity_create_permission_rg;
    private RadioButton activity_create_permissions_public_rb;
    private RadioButton activity_create_permissions_closed_rb;
    private RadioButton activity_create_permissions_private_rb;
    // 选择的权限类型
    private String permission = "1";
    // ToolBar
    private CommonToolBar toolBar;

    /**
     * Starts the screen for a result, so the caller gets the chosen code back in onActivityResult
     * under the same requestCode and the same "permission" extra key.
     */
    public static void enterCircleSelectPermissionActivity(Activity activity, String permission, int requestCode){
        Intent intent = new Intent(activity, CircleSelectPermissionActivity.class);
        intent.putExtra("permission",permission);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView(){
        // Replaces the default "1" with the caller's value; an absent extra gives null. Any value
        // other than "1", "2" or "3" leaves all three buttons unchecked, and that value is
        // returned unchanged unless the user picks a button.
        permission = getIntent().getStringExtra("permission");
        activity_create_permission_rg = findViewById(R.id.activity_create_permission_rg);
        activity_create_permissions_public_rb = findViewById(R.id.activity_create_permissions_public_rb);
        activity_create_permissions_closed_rb = findViewById(R.id.activity_create_permissions_closed_rb);
        activity_create_permissions_private_rb = findViewById(R.id.activity_create_permissions_private_rb);
        toolBar = findViewById(R.id.acc_toolbar);
        // These setChecked calls run before the listener is attached below, so they do not go
        // through onCheckedChanged; the field already holds the matching code anyway.
        if(TextUtils.equals("1", permission)){
            activity_create_permissions_public_rb.setChecked(true);
        }else if(TextUtils.equals("2", permission)){
            activity_create_permissions_closed_rb.setChecked(true);
        }else if(TextUtils.equals("3", permission)){
            activity_create_permissions_private_rb.setChecked(true);
        }
        // One span object is applied to all three labels. Each SpannableString is built from the
        // button's current text, and characters 0 up to 2 (the first two) get the title colour.
        ForegroundColorSpan msp = new ForegroundColorSpan(getResources().getColor(R.color.publish_title_color));
        SpannableString publicTitle = new SpannableString(activity_create_permissions_public_rb.getText().toString());
        publicTitle.setSpan(msp,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(publicTitle)){
            activity_create_permissions_public_rb.setText(publicTitle);
        }
        SpannableString closedTitle = new SpannableString(activity_create_permissions_closed_rb.getText().toString());
        closedTitle.setSpan(msp,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(closedTitle)){
            activity_create_permissions_closed_rb.setText(closedTitle);
        }
        SpannableString privateTitle = new SpannableString(activity_create_permissions_private_rb.getText().toString());
        privateTitle.setSpan(msp,0,2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(privateTitle)){
            activity_create_permissions_private_rb.setText(privateTitle);
        }
        // Attached after the initial setChecked calls, so from here on each user selection
        // rewrites the permission field.
        activity_create_permission_rg.setOnCheckedChangeListener(this);
        toolBar.setToolbarTitle("权限选择");
        toolBar.setRightTvVisible(true);
        toolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns whatever code the field holds at the moment of the tap. Leaving by Back
                // calls no setResult, so the caller sees RESULT_CANCELED and keeps its own value.
                Intent intent = new Intent();
                intent.putExtra("permission",permission);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil util) {
         initView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_select_permission;
    }

    /**
     * Maps the checked button id to its code: public to "1", closed to "2", private to "3". Any
     * other id leaves the field unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if(checkedId == activity_create_permissions_public_rb.getId()){
            permission = "1";
        }else if(checkedId == activity_create_permissions_closed_rb.getId()){
            permission = "2";
        }else if(checkedId == activity_create_permissions_private_rb.getId()){
            permission = "3";
        }
    }
}
