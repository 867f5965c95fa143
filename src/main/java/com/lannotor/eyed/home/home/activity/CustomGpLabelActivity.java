/*
 * Reads labels typed as one string separated by "#", checks them and returns the string to the
 * caller with result code 123 under the "label" extra. The caller passes the number of labels it
 * already has as "size", and the total may not exceed 10. Each label must be at most 10 characters
 * long and pass the IdentifyUtil letter/digit/Chinese check.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;

public class CustomGpLabelActivity extends BaseActivity {

    private EditText custom_label_content;
    private TextView activity_base_titlebar_right_tv;
    /**
     * Count of labels the caller already has, from the "size" extra, default 0.
     */
    private int mCurrentSize;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharePre, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_customlabel);
        setContentTitle("自定义圈子标签");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }

    private void initView() {
        mCurrentSize = getIntent().getIntExtra("size", 0);
        activity_base_titlebar_right_tv = (TextView) findViewById(R.id.activity_base_titlebar_right_tv);
        activity_base_titlebar_right_tv.setText("完成");
        activity_base_titlebar_right_tv.setOnClickListener(this);
        custom_label_content = (EditText) findViewById(R.id.custom_label_content);
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();

    }

    @Override
    public void OnClickView(View v) {
        if (v.getId() == R.id.activity_base_titlebar_right_tv){
            String content = custom_label_content.getText().toString();
            if (TextUtils.isEmpty(content)) {//如果标签为空，直接返回
                ToastUtil.showShort(this, "自定义标签不能为空!");
                return;
            }
            // One leading "#" is dropped; for example, "#a#b" becomes "a#b" and then splits into
            // ["a","b"].
            if ("#".equals(content.charAt(0) + "")) {
                content = content.substring(1, content.length());
            }
            // split drops trailing empty strings, so "a#b#" gives 2 labels; an empty piece from
            // "a##b" goes on to the character check.
            String[] strings = content.split("#");
            int length = strings.length;
            //判断最多能创建多少标签
            if (length + mCurrentSize > 10) {
                // Example: 7 existing labels plus 4 new ones gives 11 > 10, so the toast says 7
                // exist and 3 more may be chosen.
                ToastUtil.showShort(this, "已有" + mCurrentSize + "个标签，最多能自选" + (10 - mCurrentSize) + "个");
                return;
            }
            boolean conformFormat = true;
            // Stops at the first label that is too long or fails the character check.
            for (int i = 0; i < strings.length; i++) {
                //检验长度和是否字母或数字或中文
                if (strings[i].length() > 10) {
                    conformFormat = false;
                    break;
                }
                boolean identifyUtil = IdentifyUtil.isLetterDigitOrChinese(strings[i]);
                if (!identifyUtil) {
                    conformFormat = false;
                    break;
                }
            }
            if(!conformFormat){
                ToastUtil.showShort(this, "含有非法字符或长度大于10");
                return;
            }
            //否则传给调用者，然后结束此ACTIVITY
            Intent intent = new Intent();
            // Returns the "#"-separated string with only the leading "#" removed, not the split
            // pieces.
            intent.putExtra("label", content);
            setResult(123, intent);
            finish();
        }
    }
}
