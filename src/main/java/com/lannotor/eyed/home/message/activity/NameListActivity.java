/*
 * Shows the strings passed in the "names" extra as one text row per entry; enterNameListActivity
 * starts the screen with that extra.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;

/**
 * A plain list of names (the screen of NameListActivity_ViewBinding).
 */
public class NameListActivity extends BaseActivity {
	@BindView(R.id.activity_name_list)
	ListView mListView;

	public static void enterNameListActivity(Context context, ArrayList<String> names) {
		Intent intent = new Intent(context, NameListActivity.class);
		intent.putStringArrayListExtra("names", names);
		context.startActivity(intent);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_name_list;
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
		ArrayList<String> names = getIntent().getStringArrayListExtra("names");
		// A missing extra gives an empty list instead of passing null to ArrayAdapter. Each row
		// shows its string as is in the platform's one-line list layout.
		mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				names == null ? new ArrayList<String>() : names));
	}
}
