/*
 * Lets the user enter a participant limit for a new event and hands it back to the caller. The
 * caller starts it through enterCreateActionPersonCountActivity with the current value and a
 * request code; initViews shows that value and opens the keyboard, and the toolbar's right menu
 * validates the entry and finishes with RESULT_OK and a "person_count" extra.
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

/**
 * 描述	      创建活动人数限制.
 */
public class CreateActionPersonCountActivity extends BaseActivity {

	private String count;
	private MainCommonToolBar customToolBarView;
	private EditText personCount;

	/**
	 * The previous count is passed as text so the field can be prefilled; the result arrives in
	 * the caller's onActivityResult under requestCode.
	 */
	public static void enterCreateActionPersonCountActivity(Activity activity, String count, int requestCode) {

		Intent intent = new Intent(activity, CreateActionPersonCountActivity.class);
		intent.putExtra("count", count);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_action_person_count;
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {

		initViews();
		initEvent();

	}

	private void initEvent() {

		customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
			@Override
			public void onMenuThreeClick(View view) {
				// Empty input only shows a toast; the text is parsed as an int, 0 and values over
				// 500 are refused with a toast and the page stays open, and 1 to 500 are accepted.
				String content = personCount.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					int tmp = Integer.parseInt(content);
					if (tmp == 0) {
						ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_createactionpersoncountactivity_at_least_one));
						return;
					}
					if (tmp > 500) {
						ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_createactionpersoncountactivity_more_than));
						return;
					}

					Intent intent = new Intent();
					Bundle data = new Bundle();

					// The typed text, not the parsed number, is returned, so "007" comes back as
					// "007".
					data.putString("person_count", content);
					intent.putExtras(data);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastUtil.showShort(getApplicationContext(), getString(R.string.campaign_createactionpersoncountactivity_not_empty));
				}
			}
		});

	}

	private void initViews() {

		// count may be null; only a non-empty value is shown, with the cursor placed after its
		// last character.
		count = getIntent().getStringExtra("count");

		customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
		customToolBarView.setTitle(getString(R.string.campaign_createactionpersoncountactivity_limit));
		customToolBarView.toggleThreeMenu(true);
		customToolBarView.setRightTitle(getString(R.string.campaign_createactionpersoncountactivity_determine));

		personCount = (EditText) findViewById(R.id.count_edit);

		if (!TextUtils.isEmpty(count)) {
			personCount.setText(count);
			personCount.setSelection(count.length());
		}

		personCount.setFocusable(true);
		personCount.setFocusableInTouchMode(true);
		personCount.requestFocus();

		// Keeps the soft keyboard showing on entry so typing can start at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

	}

}
