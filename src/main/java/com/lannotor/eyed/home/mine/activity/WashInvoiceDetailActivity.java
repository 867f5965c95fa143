/*
 * Collects the details for a car-wash invoice request and submits them. `start` passes in the
 * amount and order numbers; `initData` pre-fills the title, tax number and email saved by the last
 * successful request. Each edit to the company name queries `HttpSmallUtils.getWashCompany`, and
 * choosing a match from `WashCompanyPopupWindow` fills in the name and tax code. `toNext`
 * validates the fields and opens a confirmation popup, whose button calls `submitData`. On
 * success, `submitData` saves the fields, broadcasts an event and closes the screen. The
 * address/phone and bank values come back from `WashInvoiceDetailMoreActivity` through
 * `onActivityResult`.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.WashCompanyPopupWindow;
import com.lannotor.eyed.common.views.WashInvoicePopupWindow;
import com.lannotor.eyed.home.mine.entity.DataWashCompany;
import com.lannotor.eyed.home.mine.entity.WashCompany;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车发票填写二级页面
 */
public class WashInvoiceDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	private static final String TAG = WashInvoiceDetailActivity.class.getSimpleName();
	/**
	 * Intent extra keys written by start and read back in initData.
	 */
	private static final String EXTRA_MONEY = "extra_money";
	private static final String EXTRA_ORDERLIST = "extra_orderlist";

	private LinearLayout mLayout_Company;// 公司按钮
	private LinearLayout mLayout_Personal;// 个人按钮
	private LinearLayout mLayout_More;// 更多
	private EditText mEdit_Company;// 公司名称
	private EditText mEdit_Email;// 邮箱
	private EditText mEdit_Tax;// 税号
	private CheckBox mCheck_Company;
	private CheckBox mCheck_Personal;

	private ImageButton mIbtn_Email;
	private ImageButton mIbtn_Tax;
	private ImageButton mIbtn_Conpany;


	private TextView mTv_Money;// 金额
	private TextView mTv_More;
	private TextView mTv_Content;// 发票内容
	private RelativeLayout mLayout_Tax;
	private View mView_tax;

	private Button mBtn_Next;

	/**
	 * Falls back to 0 when the extra is missing; it is sent unchanged as the amount in submitData.
	 */
	private double mMoney;// 交易金额
	/**
	 * Null if the extra was not supplied; it is passed as-is to goInvoice.
	 */
	private ArrayList<String> mOrderList;// 洗车订单号

	/**
	 * Both stay empty until the more page returns RESULT_OK. They are also handed back to that
	 * page so it can show what is already set.
	 */
	private String mAddress_Phone = "";// 公司地址电话
	private String mBank_Count = ""; // 开户银行账户
	/**
	 * These three start from SharedPreferences, can be replaced by a popup selection, and are
	 * re-read from the edit boxes in toNext before validation and submission.
	 */
	private String mCompany;// 公司名称
	private String mTaxCode;// 单位纳税人识别号
	private String mEmeil;// 收票邮箱
	/**
	 * Created lazily on the first lookup result that needs showing, then reused for later results.
	 */
	private WashCompanyPopupWindow mCompanyPopWindow;// 匹配单位名称的弹框
	/**
	 * Created lazily in toNext; its button is the only path to submitData.
	 */
	private WashInvoicePopupWindow mInvoicePopWindow;// 发票弹框

	/**
	 * 启动方法
	 *
	 * @param context
	 * @param money   报销金额
	 */
	public static void start(Context context, double money, ArrayList<String> list) {
		// Money is stored as a double extra and the order list as a String ArrayList extra;
		// initData reads them back with the matching getters.
		Intent intent = new Intent(context, WashInvoiceDetailActivity.class);
		intent.putExtra(EXTRA_MONEY, money);
		intent.putExtra(EXTRA_ORDERLIST, list);
		context.startActivity(intent);
	}

	@Override
	protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
		// Needed so onEventMainThread receives events; onDestroy undoes this registration.
		EventBusUtils.register(WashInvoiceDetailActivity.this);
		// Order matters: views must be found before initData and setListener use them. Because
		// watchers are attached only after initData sets the saved text, pre-filling does not
		// start a company lookup.
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLayout_Company = (LinearLayout) findViewById(R.id.layout_company);
		mLayout_Personal = (LinearLayout) findViewById(R.id.layout_personal);
		mLayout_More = (LinearLayout) findViewById(R.id.layout_more);


		mEdit_Company = (EditText) findViewById(R.id.edit_conpany);
		mEdit_Email = (EditText) findViewById(R.id.edit_email);
		mEdit_Tax = (EditText) findViewById(R.id.edit_tax);

		mCheck_Company = (CheckBox) findViewById(R.id.check_company);
		mCheck_Personal = (CheckBox) findViewById(R.id.check_personal);

		mIbtn_Conpany = (ImageButton) findViewById(R.id.btn_delcompany);
		mIbtn_Email = (ImageButton) findViewById(R.id.btn_delemail);
		mIbtn_Tax = (ImageButton) findViewById(R.id.btn_deltax);

		mTv_Content = (TextView) findViewById(R.id.text_content);
		mTv_Money = (TextView) findViewById(R.id.text_money);
		mTv_More = (TextView) findViewById(R.id.text_more);

		mBtn_Next = (Button) findViewById(R.id.btn_next);
		mView_tax = findViewById(R.id.view_tax);
		mLayout_Tax = (RelativeLayout) findViewById(R.id.layout_tax);
	}


	/**
	 * 初始化数据
	 */
	private void initData() {

		mMoney = getIntent().getDoubleExtra(EXTRA_MONEY, 0);
		// The amount is formatted for display by SmallCarUtils.getDigitalString.
		mTv_Money.setText(SmallCarUtils.getDigitalString(mMoney));
		mOrderList = getIntent().getStringArrayListExtra(EXTRA_ORDERLIST);

		// These keys are written by submitData after a successful request, so a first visit gets
		// empty strings.
		mCompany = (String) SharedPreferencesUtil.getInstance().get(this, "wash_invoice_title", "");
		mTaxCode = (String) SharedPreferencesUtil.getInstance().get(this, "wash_invoice_tax", "");
		mEmeil = (String) SharedPreferencesUtil.getInstance().get(this, "wash_invoice_email", "");


		// The form is pre-filled only when both the title and the email were saved; the tax number
		// may be empty from a personal request.
		if (!TextUtils.isEmpty(mCompany) && !TextUtils.isEmpty(mEmeil)) {
			mEdit_Company.setText(mCompany);
			mEdit_Tax.setText(mTaxCode);
			mEdit_Email.setText(mEmeil);
			// Making the edits non-focusable and moving focus to mTv_More keeps every edit box
			// unfocused as the screen opens.
			mEdit_Company.setFocusable(false);
			mEdit_Tax.setFocusable(false);
			mEdit_Email.setFocusable(false);
			mTv_More.setFocusable(true);
			mTv_More.requestFocus();

			// After 200 ms the edits become focusable again, and the delete buttons that the
			// pre-fill text may have caused are hidden.
			ThreadManager.getUiThreadHandler().postDelayed(() -> runOnUiThread(() -> {
				mEdit_Company.setFocusable(true);
				mEdit_Tax.setFocusable(true);
				mEdit_Email.setFocusable(true);
				mEdit_Company.setFocusableInTouchMode(true);
				mEdit_Tax.setFocusableInTouchMode(true);
				mEdit_Email.setFocusableInTouchMode(true);
				mIbtn_Tax.setVisibility(View.GONE);
				mIbtn_Conpany.setVisibility(View.GONE);
				mIbtn_Email.setVisibility(View.GONE);
			}), 200);

		}

	}

	/**
	 * 点击事件
	 */
	private void setListener() {
		mLayout_Company.setOnClickListener(this);
		mLayout_More.setOnClickListener(this);
		mLayout_Personal.setOnClickListener(this);
		mBtn_Next.setOnClickListener(this);
		mIbtn_Email.setOnClickListener(this);
		mIbtn_Conpany.setOnClickListener(this);
		mIbtn_Tax.setOnClickListener(this);
		mEdit_Tax.addTextChangedListener(new MyTextWatcher(R.id.edit_tax));
		mEdit_Email.addTextChangedListener(new MyTextWatcher(R.id.edit_email));
		mEdit_Company.addTextChangedListener(new MyTextWatcher(R.id.edit_conpany));

		mEdit_Tax.setOnFocusChangeListener(this);
		mEdit_Email.setOnFocusChangeListener(this);
		mEdit_Company.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each delete button clears only its own field. The resulting text change hides that
		// button through toggleDelButton.
		switch (view.getId()) {
			case R.id.btn_delcompany:
				mEdit_Company.setText("");
				break;
			case R.id.btn_delemail:
				mEdit_Email.setText("");
				break;
			case R.id.btn_deltax:
				mEdit_Tax.setText("");
				break;
			case R.id.btn_next:
				toNext();
				break;
			// The company and personal rows act as a two-way choice. The checked company box
			// decides whether the tax number is shown, validated, sent and saved, and whether type
			// "2" or "1" is submitted.
			case R.id.layout_company:
				mCheck_Company.setChecked(true);
				mCheck_Personal.setChecked(false);
				mLayout_Tax.setVisibility(View.VISIBLE);
				mView_tax.setVisibility(View.VISIBLE);
				break;
			case R.id.layout_more:
				// The current extra values are sent along; edits made there come back through
				// onActivityResult.
				WashInvoiceDetailMoreActivity.start(WashInvoiceDetailActivity.this, mAddress_Phone, mBank_Count);
				break;
			case R.id.layout_personal:
				mCheck_Company.setChecked(false);
				mCheck_Personal.setChecked(true);
				mLayout_Tax.setVisibility(View.GONE);
				mView_tax.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// All three delete buttons are hidden first, so at most one shows: the one for the field
		// that just gained focus and is not empty.
		mIbtn_Conpany.setVisibility(View.GONE);
		mIbtn_Email.setVisibility(View.GONE);
		mIbtn_Tax.setVisibility(View.GONE);

		switch (view.getId()) {
			case R.id.edit_conpany:
				if (hasFocus && mEdit_Company.getText() != null && mEdit_Company.getText().toString().length() > 0)
					mIbtn_Conpany.setVisibility(View.VISIBLE);
				break;
			case R.id.edit_email:
				if (hasFocus && mEdit_Email.getText() != null && mEdit_Email.getText().toString().length() > 0)
					mIbtn_Email.setVisibility(View.VISIBLE);
				break;
			case R.id.edit_tax:
				if (hasFocus && mEdit_Tax.getText() != null && mEdit_Tax.getText().toString().length() > 0)
					mIbtn_Tax.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 获取单位名称的数据
	 */
	private void getCompanyData() {
		// Reads the company text defensively; an empty name means no lookup is made.
		String companyCode = "";
		if (mEdit_Company.getText() != null && mEdit_Company.getText().toString().length() > 0)
			companyCode = mEdit_Company.getText().toString();

		if (TextUtils.isEmpty(companyCode))
			return;

		// A failed lookup is ignored, so no popup appears.
		getDataCompany(companyCode, new LoadDataListener<List<WashCompany>>() {
			@Override
			public void LoadSucess(List<WashCompany> washCompanies) {
				setNewData(washCompanies);
			}

			@Override
			public void LoadFail(Throwable throwable) {
			}

		});
	}

	/**
	 * 重置数据
	 *
	 * @param washCompanies
	 */
	private void setNewData(List<WashCompany> washCompanies) {
		// No popup is shown when the top match already equals the typed text. This covers the case
		// right after a popup selection, whose setText runs the lookup again, if the server
		// returns that name first. An empty list still goes to the popup.
		if (washCompanies.size() >= 1 && washCompanies.get(0).getNsrmc().equals(mEdit_Company.getText().toString())) {
			return;
		}

		if (mCompanyPopWindow == null) {// 弹框为空时创建弹框
			mCompanyPopWindow = new WashCompanyPopupWindow(this, mEdit_Company);
			mCompanyPopWindow.setOnItemClickListener(new WashCompanyPopupWindow.OnMsgCallBack() {
				@Override
				public void msgCallBack(String name, String code) {
					// Both setText calls re-run afterTextChanged, so the company lookup fires
					// again with the chosen name.
					mEdit_Company.setText(name);
					mEdit_Tax.setText(code);
					mCompany = name;
					mTaxCode = code;
					// This is the same focus-parking step as in initData. It keeps the filled
					// fields from taking focus straight away, and focus comes back after 200 ms.
					mEdit_Company.setFocusable(false);
					mEdit_Tax.setFocusable(false);
					mTv_More.setFocusable(true);
					mTv_More.requestFocus();
					ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mEdit_Company.setFocusable(true);
									mEdit_Tax.setFocusable(true);
									mEdit_Company.setFocusableInTouchMode(true);
									mEdit_Tax.setFocusableInTouchMode(true);
									mIbtn_Tax.setVisibility(View.GONE);
								}
							});
						}
					}, 200);

				}
			});
		}

		// The list is refreshed on every call, including when the popup is already showing.
		mCompanyPopWindow.setNewData(washCompanies);
		mCompanyPopWindow.show();

	}

	/**
	 * 获取单位名称
	 */
	private void getDataCompany(String companyCode, final LoadDataListener<List<WashCompany>> listListener) {
		HttpSmallUtils.getWashCompany(companyCode, new OnHttpResultListener<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtil.i(TAG, "result " + result);

				// If success is true, flag 1 passes the server list, flag 0 passes an empty list,
				// and any other flag only toasts the server message without calling the listener.
				// If success is false, nothing happens.
				DataWashCompany entity = GsonUtil.jsonToBean(result, DataWashCompany.class);
				if (entity.isSuccess()) {
					if (entity.getData().getFlag() == 1) {
						listListener.LoadSucess(entity.getData().getData());
					} else if (entity.getData().getFlag() == 0) {
						listListener.LoadSucess(new ArrayList<WashCompany>());
					} else {
						showToast(entity.getData().getMsg());
					}
				}
			}

			@Override
			public void onError(Throwable error) {
				LogUtil.i(TAG, "error " + error);
				listListener.LoadFail(error);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	private void judgeEmail() {
		if (mEdit_Email.getText() != null && mEdit_Email.getText().toString().length() > 0) {
			boolean isEmail = SmallCarUtils.isEmail(mEdit_Email.getText().toString());
			if (isEmail) {
				mTv_More.setFocusable(true);
				mTv_More.requestFocus();
				mEdit_Email.setFocusable(false);
				mEdit_Tax.setFocusable(false);
				mEdit_Company.setFocusable(false);
				mIbtn_Email.setVisibility(View.GONE);
				ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mEdit_Email.setFocusable(true);
								mEdit_Email.setFocusableInTouchMode(true);
								mEdit_Tax.setFocusable(true);
								mEdit_Tax.setFocusableInTouchMode(true);
								mEdit_Company.setFocusable(true);
								mEdit_Company.setFocusableInTouchMode(true);
							}
						});
					}
				}, 200);

			}
		}
	}

	/**
	 * 切换删除按钮的显示
	 *
	 * @param editable
	 * @param imageButton
	 */
	private void toggleDelButton(Editable editable, ImageButton imageButton) {
		// Hides every delete button, then shows only the one passed in, and only when its text is
		// non-empty.
		mIbtn_Tax.setVisibility(View.GONE);
		mIbtn_Conpany.setVisibility(View.GONE);
		mIbtn_Email.setVisibility(View.GONE);

		if (editable != null && editable.toString().length() > 0) {
			imageButton.setVisibility(View.VISIBLE);
		} else {
			imageButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 内部类输入监听
	 */
	private class MyTextWatcher implements TextWatcher {
		/**
		 * View id of the watched EditText; afterTextChanged uses it to pick which field's logic to
		 * run.
		 */
		int id;

		public MyTextWatcher(int id) {
			this.id = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			switch (id) {
				// Every keystroke in the company name starts a network lookup.
				case R.id.edit_conpany:
					getCompanyData();// 获取数据
					toggleDelButton(s, mIbtn_Conpany);// 隐藏或者显示按钮
					break;
				case R.id.edit_email:
					toggleDelButton(s, mIbtn_Email);// 隐藏或者显示按钮
					judgeEmail();// 判断邮箱
					break;
				case R.id.edit_tax:
					toggleDelButton(s, mIbtn_Tax);// 隐藏或者显示按钮
					break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replaces the address and bank values; a cancelled return keeps the
		// previous ones.
		if (requestCode == WashInvoiceDetailMoreActivity.REQUEST_CODE && resultCode == RESULT_OK) {// 开户地址
			mAddress_Phone = data.getStringExtra("extra_address_phone");
			mBank_Count = data.getStringExtra("extra_bank_count");

		}

	}

	/**
	 * 点击了下一步
	 */
	private void toNext() {
		// The fields are re-read from the edits here, so what is validated and submitted is what
		// is on screen, not the values loaded earlier.
		mCompany = mEdit_Company.getText() == null ? "" : mEdit_Company.getText().toString();
		mTaxCode = mEdit_Tax.getText() == null ? "" : mEdit_Tax.getText().toString();
		mEmeil = mEdit_Email.getText() == null ? "" : mEdit_Email.getText().toString();

		// Checks run in order: title, tax present (company only), tax length (company only), email
		// present, email format. The first failure shows a toast and stops.
		if (TextUtils.isEmpty(mCompany)) {
			showToast("发票抬头未填写");
			return;
		}


		if (mCheck_Company.isChecked() && TextUtils.isEmpty(mTaxCode)) {
			showToast("税号未填写");
			return;
		}

		if (mCheck_Company.isChecked()) {
			// A tax number must be 15, 18 or 20 characters; for example, 17 characters is rejected
			// and 18 is accepted.
			if (mTaxCode.length() != 15 && mTaxCode.length() != 18 && mTaxCode.length() != 20) {
				showToast("纳税人识别号必须为15,18或20位");
				return;
			}
		}

		if (TextUtils.isEmpty(mEmeil)) {
			showToast("邮箱未填写");
			return;
		}

		if (!SmallCarUtils.isEmail(mEmeil)) {
			showToast("请输入正确的邮箱地址");
			return;
		}

		if (mInvoicePopWindow == null) {// 初始化对话框
			mInvoicePopWindow = new WashInvoicePopupWindow(this);
			mInvoicePopWindow.setListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitData();
				}
			});
		}

		// The suggestion popup is closed so it does not stay open over the confirmation.
		if (mCompanyPopWindow != null) {
			mCompanyPopWindow.dismiss();
		}

		// A personal invoice shows an empty tax number, which matches what submitData sends.
		mInvoicePopWindow.setData(mCompany, mEmeil, mCheck_Company.isChecked() ? mTaxCode : "");
		mInvoicePopWindow.showPopwindow();
	}

	/**
	 * 提交数据
	 */
	private void submitData() {

		// Checked before the loader is shown, so no loading indicator appears when there is no
		// network.
		if (!NetUtils.isNetConnected(this)) {
			showToast("暂无网络");
			return;
		}
		showWaitLoading();
		// The content is always "洗车服务". The type is "2" for company and "1" for personal, and the
		// tax number is blanked for personal requests.
		HttpSmallUtils.goInvoice(mCompany, "洗车服务", mOrderList, mCheck_Company.isChecked() ? mTaxCode : "", mMoney, mEmeil, mCheck_Company.isChecked() ? "2" : "1", mBank_Count, mAddress_Phone,
				new OnHttpResultListener<String>() {
					@Override
					public void onSuccess(String s) {
						LogUtil.i(TAG, "result " + s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							boolean isSuccess = jsonObject.optBoolean("success");
							if (isSuccess) {
								JSONObject jsonObject1 = jsonObject.optJSONObject("data");
								int flag = jsonObject1.optInt("flag");
								// On flag 1, the popup is dismissed, the success page opens,
								// WASH_INVOICE_SUCCESS is broadcast, and the values are saved for
								// the next pre-fill before the screen finishes.
								if (flag == 1) {//申请成功
									mInvoicePopWindow.dismiss();
									WashInvoiceSuccessActivity.start(WashInvoiceDetailActivity.this);
									EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WASH_INVOICE_SUCCESS));

									SharedPreferencesUtil.getInstance().put(WashInvoiceDetailActivity.this, "wash_invoice_title", mCompany);
									SharedPreferencesUtil.getInstance().put(WashInvoiceDetailActivity.this, "wash_invoice_tax", mCheck_Company.isChecked() ? mTaxCode : "");
									SharedPreferencesUtil.getInstance().put(WashInvoiceDetailActivity.this, "wash_invoice_email", mEmeil);

									finish();
								} else {
									// Any other flag shows the server's msg and keeps the form and
									// confirmation popup open for retry.
									showToast(jsonObject1.optString("msg"));
								}

							} else {
								showToast("系统错误");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable error) {
						// A network error is only logged; the loading indicator is hidden in
						// onFinished.
						LogUtil.i(TAG, "error " + error);
					}

					@Override
					public void onFinished() {
						hideWaitLoading();
					}
				});
	}

	/**
	 * Receives UpdateEvent via the EventBus registration made in initView; only
	 * WASH_INVOICE_FINISH_LOOK_HISTORY closes this screen.
	 */
	public void onEventMainThread(UpdateEvent message) {
		if (message.getCode() == EventBusUtils.EventCode.WASH_INVOICE_FINISH_LOOK_HISTORY) {//关闭申请页面
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusUtils.unregister(this);
	}

	@Override
	protected int setContentView() {
		// BaseActivity inflates this layout, and every id looked up in initView must exist in it.
		return R.layout.activity_wash_invoice_final;
	}
}
