/*
 * Lists the user's bank cards in a vertical RecyclerView and works in one of two modes taken from
 * the "operator_type" extra. The list is filled in code with three cards and handed to a
 * BankCardAdapter. A tap on a card either opens BankCardInfoActivity for it, or returns it to the
 * caller as "selectdata" with RESULT_OK and closes this screen. initView must run before
 * initListener and initData, because both use the views it looks up.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.mine.adapter.BankCardAdapter;
import com.lannotor.eyed.home.mine.entity.BankCardData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：我的银行卡
 */
public class MyBankCardActivity extends BaseActivity {

	private RecyclerView mRecyclerView;
	private Button mBtnAdd;
	private LinearLayoutManager mLinearLayoutManager;

	private BankCardAdapter mAdapter;

	private List<BankCardData> mList;
	private CommonToolBar mToolBar;

	private static final String TAG = MyBankCardActivity.class.getSimpleName();

	// 入参
	private static final String TYPE = "operator_type";

	/**
	 * Normal mode, also used when the extra is missing; with a value other than 1 or 2 a tap does
	 * nothing.
	 */
	private static final int TYPE_NOMAL = 1;
	private static final int TYPE_SELECT = 2;

	private int mType = TYPE_NOMAL;

	@Override
	protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_bank_card);
		StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
		initView();
		initListener();
		initData();
	}
	
	/**
	 * Started for a result with request code 100, so a caller using select mode should look for
	 * that code in onActivityResult.
	 */
	public static void start(Activity context, int type) {
		Intent intent = new Intent(context, MyBankCardActivity.class);
		intent.putExtra(TYPE, type);
		context.startActivityForResult(intent, 100);
	}

	private void initView() {
		mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
		mToolBar.setToolbarTitle("我的银行卡");

		mBtnAdd = (Button) findViewById(R.id.btn_addcard);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);

		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

	}

	private void initListener() {
		mBtnAdd.setOnClickListener(this);

	}

	private void initData() {
		// Read before setAdapter, so the item listener already sees the final mode.
		mType = getIntent().getIntExtra(TYPE, TYPE_NOMAL);

		// The list is only created once; each further run of initData would add the same three
		// cards again.
		if (mList == null) {
			mList = new ArrayList<>();
		}

		BankCardData data = new BankCardData();
		data.setBankName("中国农业");
		data.setCardImageUrl("xxxx");
		data.setCardType("信用卡");
		data.setCardNumber("6228481231092549310");
		mList.add(data);

		BankCardData data1 = new BankCardData();
		data1.setBankName("中国银行");
		data1.setCardImageUrl("xxxx");
		data1.setCardType("储蓄卡");
		data1.setCardNumber("6228481231092541234");
		mList.add(data1);

		BankCardData data2 = new BankCardData();
		data2.setBankName("中国工商");
		data2.setCardImageUrl("xxxx");
		data2.setCardType("学生卡");
		data2.setCardNumber("6228481231092544321");
		mList.add(data2);

		setAdapter();
	}

	private void setAdapter() {
		// The adapter and its listener are made once; later calls only re-attach it and notify it,
		// which redraws any cards added to mList.
		if (mAdapter == null) {
			mAdapter = new BankCardAdapter(this, mList);
			mAdapter.setOnClickListener(new BankCardAdapter.OnItemClickListner() {
				@Override
				public void OnItemClick(int position) {
					if (mType == TYPE_NOMAL){
						BankCardInfoActivity.start(MyBankCardActivity.this, mList.get(position));
					}else if (mType == TYPE_SELECT){			//返回银行卡信息
						Intent intent = new Intent();
						// The cast needs BankCardData to implement Parcelable, or the tap fails
						// with a ClassCastException.
						intent.putExtra("selectdata", (Parcelable) mList.get(position));
						setResult(RESULT_OK,intent);
						finish();
					}


				}
			});
		}

		mRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
