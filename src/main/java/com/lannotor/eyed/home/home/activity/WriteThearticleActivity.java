/*
 * Shows a scrollable list of ten identical topic labels, and tapping one opens
 * EditThearticleActivity with that label in the "Type" extra.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.adapter.WriteThearticleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：敲这篇文章
 */
public class WriteThearticleActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Found by id in initView rather than through view binding.
	 */
	private ScrollView activity_write_thearticle_scrollview;
	private ListView activity_write_thearticle_lv;
	private WriteThearticleAdapter adapter;

	@Override
	protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil,
			FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_write_thearticle);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		initView();
	}

	@Override
	protected void onResumeMethod() {
		// Each resume returns the scroll view to the top before the base class runs its resume
		// handling.
		activity_write_thearticle_scrollview.smoothScrollTo(0,0);
		super.onResumeMethod();
	}

	private void initView() {
		activity_write_thearticle_scrollview = (ScrollView)findViewById(R.id.activity_write_thearticle_scrollview);
		activity_write_thearticle_lv = (ListView)findViewById(R.id.activity_write_thearticle_lv);
		activity_write_thearticle_lv.setOnItemClickListener(this);
		List<String> list = new ArrayList<String>();
		// Fills the list with ten copies of the same label, "运动".
		for(int i=0;i<10;i++){
			list.add("运动");
		}
		adapter = new WriteThearticleAdapter(this,list);
		activity_write_thearticle_lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this,EditThearticleActivity.class);
		// arg2 is the clicked position, so the label at that index of the adapter's list is passed
		// on.
		intent.putExtra("Type", adapter.getList().get(arg2));
		startActivity(intent);
	}
}
