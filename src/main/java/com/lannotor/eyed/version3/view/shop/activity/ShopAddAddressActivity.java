/*
 * Collects a shop delivery address and submits it. A background task reads a regions asset into
 * three parallel province, city and district lists, and publishes the province list under a lock
 * once parsing ends. Tapping any region row opens a three-level picker over those lists, which
 * fills the read-only province, city and district fields. The OK label validates name, phone,
 * province and detail address, then posts every field and the default flag through HttpShopUtils.
 * On a "0000" reply it sends a success event and finishes.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.ChildsBean;
import com.lannotor.eyed.home.mine.entity.WheelRoot;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAddAddressActivity extends BaseActivity {
    private static final String TAG = ShopAddAddressActivity.class.getSimpleName();

    /**
     * Only these three fields are typed by the user; the province, city and district TextViews
     * below are filled solely by the picker's callback.
     */
    private EditText mEdit_Address, mEdit_Name, mEdit_Phone; // 详细地址，   收货人的联系方式
    private TextView mEdit_City, mEdit_District, mEdit_Province, mText_Ok;
    private RelativeLayout mLayout_City, mLayout_District, mLayout_Province;
    private MainCommonToolBar mToolBar;
    private ToggleButton mToggle_Default;
    private WaitingDataDialog mWaitingDialog;

    private OptionsPickerView mPickerView;
    /**
     * Last picker positions per level; -1 means nothing has been chosen yet, and showPickerView
     * restores a selection only when all three are set.
     */
    private int mOptions1 = -1;
    private int mOptions2 = -1;
    private int mOptions3 = -1;

    /**
     * Rejects the whole inserted chunk when any character in it matches: returning "" drops the
     * insertion, while null keeps the source unchanged. Pasting "abc" followed by a matched symbol
     * therefore inserts nothing and shows a toast.
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = emoji.matcher(source);
            if (matcher.find()) {
                ToastUtil.showShort(ShopAddAddressActivity.this,getString(R.string.shop_shopaddaddressactivity_not_support));
                return "";
            }
            return null;
        }
    };



    /**
     * 跳转到该界面
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, ShopAddAddressActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle bundle) {

        // Order matters: views must be bound before listeners attach, and parsing starts last.
        // Until parsing finishes, a picker tap is a no-op.
        setContentView(R.layout.activity_shop_add_address);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);

        mEdit_Address = (EditText) findViewById(R.id.edit_address);
        mEdit_City = (TextView) findViewById(R.id.edit_city);
        mEdit_District = (TextView) findViewById(R.id.edit_district);
        mEdit_Name = (EditText) findViewById(R.id.edit_name);
        mEdit_Phone = (EditText) findViewById(R.id.edit_phone);
        mEdit_Province = (TextView) findViewById(R.id.edit_province);
        mText_Ok = (TextView) findViewById(R.id.text_ok);

        mLayout_City = (RelativeLayout) findViewById(R.id.layout_city);
        mLayout_District = (RelativeLayout) findViewById(R.id.layout_district);
        mLayout_Province = (RelativeLayout) findViewById(R.id.layout_province);

        mToggle_Default = (ToggleButton) findViewById(R.id.toggle_default);

        // The emoji filter runs before the 100-character length cap, so rejected text is dropped
        // before it counts toward the limit.
        mEdit_Address.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(100)});
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Parsing runs on the file thread; the picker opens only once it has handed over the
        // province list.
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, because it opens and parses the whole asset.
                initProvinceDatas();
            }
        });
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mToggle_Default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });

        // All three region rows open the same picker. The OK label leads to validation and
        // submission in OnClickView.
        mLayout_Province.setOnClickListener(this);
        mLayout_District.setOnClickListener(this);
        mLayout_City.setOnClickListener(this);
        mText_Ok.setOnClickListener(this);
    }

    /**
     * 添加地址
     */
    private void addAddress() {
        // Offline, only a toast is shown; no dialog and no request are made.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            // Values are sent as the displayed text. City and district are not validated, so they
            // may go out as empty strings. The default toggle maps to 1 when checked and 0
            // otherwise.
            HttpShopUtils.addShopAddress(
                    mEdit_Name.getText().toString(),
                    mEdit_Phone.getText().toString(),
                    mEdit_Province.getText().toString(),
                    mEdit_City.getText().toString(),
                    mEdit_District.getText().toString(),
                    mEdit_Address.getText().toString(),
                    mToggle_Default.isChecked() ? 1 : 0,
                    new OnHttpResultListener<String>() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(TAG, "car_result==" + result);
                            try {
                                JSONObject object = new JSONObject(result);
                                // optString yields "" for a missing key, so a reply without a code
                                // is handled as a failure and shows the server's msg, or an empty
                                // toast.
                                if (object.optString("code").equals("0000")) {
                                    //成功
                                    ToastUtil.showShort(ShopAddAddressActivity.this, object.optString("msg"));
                                    // The event is sent before finish() so subscribers learn of
                                    // the new address while this screen closes.
                                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_ADD_ADDRESS_SUCCESS));
                                    finish();
                                } else {
                                    //失败
                                    ToastUtil.showShort(ShopAddAddressActivity.this, object.optString("msg"));
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only printed; the screen stays open for
                                // another attempt.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // Errors are only logged; the user sees no message here.
                            LogUtil.i(TAG, "error==" + ex.toString());

                        }

                        @Override
                        public void onFinished() {
                            // The waiting dialog is dismissed here rather than in onSuccess or
                            // onError.
                            closeWaitingDialog();
                        }

                    });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }


    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        // The province, city and district cases behave identically; each opens the same
        // three-level picker.
        switch (v.getId()) {
            case R.id.layout_city: {
                showPickerView();
            }
            break;

            case R.id.layout_district: {
                showPickerView();
            }
            break;

            case R.id.layout_province: {
                showPickerView();
            }
            break;

            case R.id.text_ok: {
                // Submission happens only when validation passes; otherwise onValid has already
                // shown the reason.
                if (onValid())
                    addAddress();
            }
            break;
        }
    }

    /**
     * 验证
     */
    private boolean onValid() {
        // Checks run in the order name, phone, province, address, and the first failure toasts and
        // stops. TextUtils.isEmpty tests only for zero length, so whitespace-only input passes.
        if (TextUtils.isEmpty(mEdit_Name.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.shop_shopaddaddressactivity_fill_name_please));
            return false;
        }

        if (TextUtils.isEmpty(mEdit_Phone.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.shop_shopaddaddressactivity_fill_number_please));
            return false;
        }

        if (TextUtils.isEmpty(mEdit_Province.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.shop_shopaddaddressactivity_select_province_please));
            return false;
        }

        if (TextUtils.isEmpty(mEdit_Address.getText().toString())) {
            ToastUtil.showShort(this, getString(R.string.shop_shopaddaddressactivity_fill_address_please));
            return false;
        }
        return true;
    }


    /**
     * 取消等待框
     */
    private void closeWaitingDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
    }

    /**
     * 显示等待框
     */
    private void showWaitingDialog() {
        // Created lazily on the first submit and reused for later ones.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    /**
     * 选择地址
     */
    private void showPickerView() {
        // Pairs with the locked publish in initProvinceDatas. Null means parsing is still running
        // or failed, so the tap does nothing.
        synchronized (this) {
            if (mProvinceDatas == null) {
                return;
            }
        }
        //条件选择器
        mPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mOptions1 = options1;
                // Positions index the parallel lists. For example, options (2, 0, 3) shows
                // province 2, city 0 of province 2, and district 3 of that city. Placeholder ""
                // entries keep these lookups in range for regions without children.
                mOptions2 = options2;
                mOptions3 = options3;
                mEdit_Province.setText(mProvinceDatas.get(options1));
                mEdit_City.setText(mCitisDatasMap.get(options1).get(options2));
                mEdit_City.setHint(mCitisDatasMap.get(options1).get(options2));
                mEdit_District.setText(mDistrictDatasMap.get(options1).get(options2).get(options3));
                mEdit_District.setHint(mDistrictDatasMap.get(options1).get(options2).get(options3));
            }
        })
                .setSubCalSize(14)
                .setTitleText(getString(R.string.shop_shopaddaddressactivity_select_city))
                .setTitleSize(17)
                .setTitleColor(Color.parseColor("#030303"))
                .build();

        // Province names form column one, each province's city list column two, and each city's
        // district list column three.
        mPickerView.setPicker(mProvinceDatas, mCitisDatasMap, mDistrictDatasMap);//三级选择器
        if (mOptions1 != -1 && mOptions2 != -1 && mOptions3 != -1) {
            // Reopening the picker starts at the previously confirmed positions instead of the
            // first row.
            mPickerView.setSelectOptions(mOptions1, mOptions2, mOptions3);
        }
        mPickerView.show();
    }



    /**
     * Null until parsing completes; the three lists below it fill as each province is read.
     */
    protected List<String> mProvinceDatas;
    protected List<WheelRoot> listRoot = new ArrayList<>();
    protected List<List<String>> mCitisDatasMap = new ArrayList<>();
    protected List<List<List<String>>> mDistrictDatasMap = new ArrayList<>();

    /**
     * Reads the stream line by line, appending "\n" after every line including the last, using the
     * platform default charset. The stream is closed in finally; on an IOException, whatever was
     * read so far is returned.
     */
    public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Builds three parallel lists from the regions.json asset: province names, city names per
     * province, and district names per city per province. Index i in mProvinceDatas,
     * mCitisDatasMap and mDistrictDatasMap always refers to the same province. Any exception stops
     * parsing silently, and mProvinceDatas then stays null.
     */
    protected void initProvinceDatas() {
        // Local mirror of listRoot; index i reads back the root added in the same iteration.
        List<WheelRoot> rootList = new ArrayList<WheelRoot>();

        AssetManager asset = this.getAssets();


        try {
            InputStream is = asset.open("regions.json");
            String regions = convertStreamToString(is);


            Gson gson = new Gson();//创建Gson
            // The asset is a top-level JSON array of province objects. Each one is serialized back
            // to a string and mapped to a WheelRoot by Gson, with its city and district children
            // nested as getChilds lists.
            JSONArray array = new JSONArray(regions);
            // mProvinceDatas stays null until every province is read; until then showPickerView
            // opens no picker.
            List<String> provinceDatas = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                // 遍历每个对象
                JSONObject provinceObject = (JSONObject) array.get(i);
                WheelRoot root = gson.fromJson(provinceObject.toString(), WheelRoot.class);
                listRoot.add(root);
                rootList.add(root);
                String provinceName = root.getName();
                provinceDatas.add(provinceName);
                // 由每个省份构建城市集合，以及每个城市构建地区集合
                List<ChildsBean> citiesMap = rootList.get(i).getChilds();
                List<String> cityList = new ArrayList<String>();
                List<List<String>> area_list = new ArrayList<List<String>>();
                for (int j = 0; j < citiesMap.size(); j++) {
                    String cityName = citiesMap.get(j).getName();
                    cityList.add(cityName);
                    List<? extends ChildsBean> areaMap = citiesMap.get(j)
                            .getChilds();
                    List<String> areaList = new ArrayList<String>();
                    for (int k = 0; k < areaMap.size(); k++) {
                        String areaName = areaMap.get(k).getName();
                        areaList.add(areaName);
                    }
                    // A city without districts gets a single "" entry so the third picker column
                    // still has one row to select.
                    if (areaList.size() == 0) {
                        List<String> list = new ArrayList<>();
                        list.add("");
                        areaList = list;
                    }
                    area_list.add(areaList);
                }

                // A province without cities gets one "" city. The block below then adds one [""]
                // district list, so picking (i, 0, 0) yields empty strings rather than an index
                // error.
                if (cityList.size() == 0) {
                    List<String> list = new ArrayList<>();
                    list.add("");
                    cityList = list;
                }
                mCitisDatasMap.add(cityList);

                if (area_list.size() == 0) {
                    List<String> list = new ArrayList<>();
                    list.add("");
                    area_list.add(list);
                }
                mDistrictDatasMap.add(area_list);
            }
            synchronized (this) {
                // Published only after every province is built, so showPickerView never sees a
                // partial province list.
                mProvinceDatas = provinceDatas;
            }

        } catch (Exception e) {
        }

    }
}
