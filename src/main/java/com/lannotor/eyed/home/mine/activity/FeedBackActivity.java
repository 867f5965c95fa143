/*
 * Lets the user type feedback and send it to the server, closing the screen when the server
 * accepts it. A tap on the submit button runs sendFeedBack, which first calls validate to copy the
 * text into mContent and reject empty input. It then posts mContent through
 * HttpMineUtils.httpFeedback. On code "0000" the server's message is shown and the activity
 * finishes half a second later; any other code shows the server's message and leaves the screen
 * open.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private TextView mTextBtn;
    private EditText mEditfb;
    /**
     * Filled by validate on each submit, and read by sendFeedBack only after validate has returned
     * true, so validate must run first.
     */
    private String mContent;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        setContentTitle(getString(R.string.feedback_title));
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
    }
    private void initView() {
        mEditfb = findViewById(R.id.feedback);
        mTextBtn = findViewById(R.id.activity_feedback_btn);
    }
    private void setListener() {
        mTextBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
      // Only the submit button is registered with this listener; any other id matches no case and
      // does nothing.
      switch (v.getId()){
          case R.id.activity_feedback_btn://提交
              sendFeedBack();
              break;
      }
    }

    // 给服务器发送反馈数据
    private void sendFeedBack() {
        if (validate()) {
            // On error the user is shown a message and the screen stays open.
            HttpMineUtils.httpFeedback(mContent, "xxxx", new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String successJson) {
                    LogUtil.i(TAG, successJson);
                    // An empty or null body is ignored, and a body that fails to parse is only
                    // printed. In both cases no message appears and the screen stays open.
                    if (!TextUtils.isEmpty(successJson)) {
                        try {
                            JSONObject json = new JSONObject(successJson);
                            if (json.getString("code").equals("0000")) {
                                ToastUtil.showShort(FeedBackActivity.this, json.getString("msg"));
                                // Finishing is posted on the UI thread handler with a 500 ms
                                // delay, so the screen stays up for half a second after the
                                // success message appears.
                                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        FeedBackActivity.this.finish();
                                    }
                                }, 500);
                            } else {

                                ToastUtil.showShort(FeedBackActivity.this, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showShort(FeedBackActivity.this, "提交失败，请稍后重试");
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    private boolean validate() {

        mContent = mEditfb.getText().toString();//反馈内容
        // TextUtils.isEmpty checks only for null or zero length, so text made only of spaces or
        // line breaks passes and is sent as it is.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.showShort(this, getString(R.string.feedback_please_fill_content));
            return false;
        }
        return true;
    }
}
