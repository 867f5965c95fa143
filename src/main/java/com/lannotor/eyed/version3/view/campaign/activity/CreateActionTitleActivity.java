/*
 * Screen for entering or editing one title string, opened by a caller that waits for a result. The
 * static launcher passes any existing title as the "titleTxt" extra. initViews pre-fills the field
 * with that title and shows the keyboard. Tapping the toolbar's third menu item returns the text
 * under "title" with RESULT_OK and closes the screen; if the text is empty, the screen stays open
 * and shows a toast.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

public class CreateActionTitleActivity extends BaseActivity  {

    private MainCommonToolBar customToolBarView;

    private EditText title;

    private String titleTxt;

    /**
     * mContext must be an Activity so the result comes back to its onActivityResult with this
     * requestCode; a null title leaves the field empty.
     */
    public static void enterCreateActionTitleActivity(Activity mContext, String title, int requestCode) {
        Intent intent = new Intent(mContext, CreateActionTitleActivity.class);
        intent.putExtra("titleTxt", title);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {
        initViews();
        initEvent();
    }

    private void initEvent() {
        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                // TextUtils.isEmpty only rejects zero length, so a title of just spaces, such as "
                // ", is accepted and returned.
                String text = title.getText().toString();
                if (!TextUtils.isEmpty(text)) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The result key "title" differs from the input key "titleTxt", so callers
                    // must read "title".
                    bundle.putString("title", text);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showShort(getApplicationContext(), "标题不能为空");
                }
            }
        });
    }



    private void initViews() {
        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("活动标题");
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle("确定");

        title = (EditText) findViewById(R.id.title_edit);
        titleTxt = getIntent().getStringExtra("titleTxt");
        if (titleTxt != null) {
            title.setText(titleTxt);
            // This puts the cursor at the end, so for "Run" it sits at index 3, after the last
            // character.
            title.setSelection(titleTxt.length());
        }
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();
        // The keyboard opens as soon as the window shows, to go with the focus request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected int setContentView() {
        // This layout must contain customToolBarView and title_edit, or the findViewById casts in
        // initViews yield null fields.
        return R.layout.activity_action_title;
    }
}
