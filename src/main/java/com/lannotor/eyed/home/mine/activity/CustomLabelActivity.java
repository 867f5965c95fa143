/*
 * Collects one or more custom labels typed as a single "#"-separated string, checks them against a
 * count limit and a per-label rule, and returns the accepted text to the caller. The caller passes
 * a title, the number of labels it already has and the maximum. initView reads those values and
 * wires the "完成" button. Its handler validates the text and, on success, sets the result, hides
 * the keyboard and finishes.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;

/**
 * 自定义标签的Activity
 */

public class CustomLabelActivity extends BaseActivity {
    // 自定义内容
    private EditText custom_label_content;
    // 完成按钮
    private TextView activity_base_titlebar_right_tv;

    private int mCurrentSize;

    private int maxSize;

    /**
     * Always uses request code 0, so the calling activity must recognise this result by that code.
     * size is the count of labels the caller already has, and maxSize is the count allowed.
     */
    public static void enterCustomLabelActivity(Activity activity,String title,int size,int maxSize){
        Intent intent = new Intent(activity,CustomLabelActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("size",size);
        intent.putExtra("maxSize",maxSize);
        activity.startActivityForResult(intent,0);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_customlabel);
        setContentTitle(getIntent().getStringExtra("title"));
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
    }

    private void initView() {
        mCurrentSize = getIntent().getIntExtra("size",0);
        // Missing extras fall back to 0 existing labels and a limit of 10.
        maxSize = getIntent().getIntExtra("maxSize",10);
        custom_label_content = (EditText) findViewById(R.id.custom_label_content);
        activity_base_titlebar_right_tv = (TextView) findViewById(R.id.activity_base_titlebar_right_tv);
        activity_base_titlebar_right_tv.setText("完成");
        activity_base_titlebar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ASCII spaces are removed, so "a b#c" becomes "ab#c". The emptiness test
                // runs on this stripped text, so input made only of spaces is rejected.
                String labelText = custom_label_content.getText().toString().replace(" ","");
                if (TextUtils.isEmpty(labelText)) {
                    ToastUtil.showShort(CustomLabelActivity.this,"自定义标签不能为空!");
                    return;
                }
                // Reading charAt(0) is safe because empty text has already returned. One leading
                // "#" is dropped, so "#ab#cd" splits into two labels rather than starting with an
                // empty piece.
                if ("#".equals(labelText.charAt(0)+"")) {
                    labelText = labelText.substring(1,labelText.length());
                }
                String[] split = labelText.split("#");
                // Example: with 8 existing labels, a maximum of 10 and input "ab#cd#ef", 3 + 8 =
                // 11 > 10, so the toast reports 8 labels held and 2 still allowed.
                if (split.length + mCurrentSize> maxSize) {
                    ToastUtil.showShort(CustomLabelActivity.this,"已有"+mCurrentSize+"个标签，最多能自选"+(maxSize-mCurrentSize)+"个");
                    return;
                }
                boolean results = true;
                // Stops at the first label that is longer than 20 characters or fails
                // IdentifyUtil.isLetterDigitOrChinese; both cases show the same message.
                for (String str : split) {
                    if (str.length() > 20) {
                        ToastUtil.showShort(CustomLabelActivity.this,"含有非法字符或长度大于20");
                        results = false;
                        break;
                    } else if (!IdentifyUtil.isLetterDigitOrChinese(str)) {
                        ToastUtil.showShort(CustomLabelActivity.this,"含有非法字符或长度大于20");
                        results = false;
                        break;
                    }
                }
                if (!results) {
                    return;
                }
                Intent intent = new Intent();
                // The result is the whole stripped string with its "#" separators, not the split
                // array, so the receiver has to split it again.
                intent.putExtra("label", labelText);
                setResult(Activity.RESULT_OK, intent);
                custom_label_content.clearFocus();
                closeKeyboard();
                finish();
            }
        });
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
