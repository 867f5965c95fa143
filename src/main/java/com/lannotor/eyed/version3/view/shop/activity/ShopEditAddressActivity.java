/*
 * Edits an existing shop delivery address. The address passed in the launching Intent fills the
 * form, and the user can change fields and pick province, city and district from a three-level
 * picker. Confirming validates the form, writes the field values back into that same address
 * object and sends it to the server. The picker data comes from the regions.json asset, which
 * initProvinceDatas parses on a file thread into three parallel lists indexed by province, then
 * city, then district. showPickerView does nothing until that load publishes mProvinceDatas under
 * the activity's monitor, and a successful update posts an EventBus event and closes the screen.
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
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;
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

public class ShopEditAddressActivity extends BaseActivity {
    private static final String TAG = ShopEditAddressActivity.class.getSimpleName();


    /**
     * Intent extra key under which start() stores the Parcelable address and initData reads it
     * back.
     */
    private static final String EXTRA_DATA_SHOPADDRESS = "extra_data_shopaddress";

    private MainCommonToolBar mToolBar;
    private RelativeLayout mLayout_City;
    private RelativeLayout mLayout_District;
    private RelativeLayout mLayout_Province;
    private EditText mEdit_Address;
    private TextView mEdit_City;
    private TextView mEdit_District;
    private EditText mEdit_Name;
    private EditText mEdit_Phone;
    private TextView mEdit_Province;
    private ToggleButton mToggle_Default;
    private TextView mText_Ok;

    /**
     * Address being edited; updateAddress writes the form values into this same object just before
     * sending it, so the object holds the edited values even if the request fails.
     */
    private ShopAddressData.ShopAddress mShopAddress;

    private OptionsPickerView mPickerView;

    private WaitingDataDialog mWaitingDialog;

    /**
     * Indexes of the last confirmed picker selection, -1 until the user confirms one;
     * showPickerView restores the selection only when all three are set.
     */
    private int mOptions1 = -1;
    private int mOptions2 = -1;
    private int mOptions3 = -1;
    /**
     * If the inserted text contains any character matching the pattern, the filter shows a toast
     * and returns "", which drops the whole insertion; returning null keeps the input as typed.
     * For example, pasting "Room 5" together with one matching character inserts nothing at all,
     * not just "Room 5".
     */
    InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtil.showShort(ShopEditAddressActivity.this, getString(R.string.shop_shopaddaddressactivity_not_support));
                return "";
            }
            return null;
        }
    };

    /**
     * data is read back by initData and dereferenced without a null check, so callers must pass an
     * address.
     */
    public static void start(Context context, ShopAddressData.ShopAddress data) {
        Intent intent = new Intent(context, ShopEditAddressActivity.class);
        intent.putExtra(EXTRA_DATA_SHOPADDRESS, data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // initView must run first, because setListener and initData both use the view fields it
        // assigns.
        setContentView(R.layout.activity_shop_edit_address);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        initData();
    }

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
    }

    private void initData() {
        // Requires the extra set by start(); the lines below call getters on it directly.
        mShopAddress = getIntent().getParcelableExtra(EXTRA_DATA_SHOPADDRESS);
        mEdit_Name.setText(mShopAddress.getReceiverName());
        mEdit_Province.setText(mShopAddress.getProvince());
        mEdit_Phone.setText(mShopAddress.getReceiverPhone());
        mEdit_Address.setText(mShopAddress.getAddress());
        mEdit_City.setText(mShopAddress.getCity());
        mEdit_District.setText(mShopAddress.getDistrict());
        // Only the value 1 turns the toggle on; updateAddress writes it back as 1 or 0.
        mToggle_Default.setChecked(mShopAddress.getDefaultChoose() == 1);
        // The regions asset is parsed on the file thread so the UI thread is not blocked. Until it
        // finishes, mProvinceDatas is null and the picker does not open.
        ThreadManager.getFileThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                initProvinceDatas();
            }
        });
        // setFilters replaces any filters set in the layout; the character filter runs first, then
        // the 100-character cap.
        mEdit_Address.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(100)});
    }

    private void setListener() {
        mToggle_Default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // All three region rows open the same picker, which sets province, city and district
        // together.
        mLayout_Province.setOnClickListener(this);
        mLayout_District.setOnClickListener(this);
        mLayout_City.setOnClickListener(this);
        mText_Ok.setOnClickListener(this);
    }

    private void updateAddress() {
        // When offline, only a toast is shown and neither the address object nor the server is
        // touched.
        if (NetUtils.isNetConnected(this)) {
            // The dialog is closed in onFinished, which the listener below relies on after both
            // success and error.
            showWaitingDialog();
            // Province, city and district texts come from the picker, or from the original address
            // if the user never picked.
            mShopAddress.setReceiverName(mEdit_Name.getText().toString());
            mShopAddress.setProvince(mEdit_Province.getText().toString());
            mShopAddress.setReceiverPhone(mEdit_Phone.getText().toString());
            mShopAddress.setCity(mEdit_City.getText().toString());
            mShopAddress.setDistrict(mEdit_District.getText().toString());
            mShopAddress.setAddress(mEdit_Address.getText().toString());
            mShopAddress.setDefaultChoose(mToggle_Default.isChecked() ? 1 : 0);
            HttpShopUtils.updateAddress(mShopAddress, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "updateAddress_result==" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // "0000" means success. optString returns "" for a missing key, so a
                        // missing or different code shows msg and keeps the screen open for
                        // another try.
                        if (object.optString("code").equals("0000")) {
                            ToastUtil.showShort(ShopEditAddressActivity.this, object.optString("msg"));
                            // Other screens can react to the event; finish() then returns to the
                            // previous screen.
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_UPDATE_ADDRESS_SUCCESS));
                            finish();
                        } else
                            ToastUtil.showShort(ShopEditAddressActivity.this, object.optString("msg"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i(TAG, "error==" + e.toString());

                }

                @Override
                public void onFinished() {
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
        switch (v.getId()) {
            case R.id.layout_city:
                showPickerView();
                break;
            case R.id.layout_district:
                showPickerView();
                break;
            case R.id.layout_province:
                showPickerView();
                break;
            case R.id.text_ok:
                // Validation runs before any network work, so an invalid form sends nothing.
                if (onValid()) {
                    updateAddress();
                }
                break;
        }
    }

    /**
     * Checks name, phone, province and detailed address in that order and stops at the first empty
     * one with its own toast. City and district are not checked, and text made only of spaces
     * counts as filled.
     */
    private boolean onValid() {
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
     * Checks both null and showing, so it can be called even when no dialog was ever created.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily once and reuses it for later submissions.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    private void showPickerView() {
        // Reads the field under the same monitor that initProvinceDatas uses to publish it; a tap
        // before loading finishes just returns without feedback.
        synchronized (this) {
            if (mProvinceDatas == null) {
                return;
            }
        }
        // A new picker is built on every open. For the selection (2, 0, 3), the province comes
        // from mProvinceDatas[2], the city from mCitisDatasMap[2][0] and the district from
        // mDistrictDatasMap[2][0][3].
        mPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                ShopEditAddressActivity.this.mOptions1 = options1;
                ShopEditAddressActivity.this.mOptions2 = options2;
                ShopEditAddressActivity.this.mOptions3 = options3;
                mEdit_Province.setText(mProvinceDatas.get(options1));
                mEdit_City.setText(mCitisDatasMap.get(options1).get(options2));
                mEdit_City.setHint(mCitisDatasMap.get(options1).get(options2));
                mEdit_District.setText(mDistrictDatasMap.get(options1).get(options2).get(options3));
                mEdit_District.setHint(mDistrictDatasMap.get(options1).get(options2).get(options3));

            }
        }).setSubCalSize(14).setTitleText(getString(R.string.shop_shopaddaddressactivity_select_city)).setTitleSize(17).setTitleColor(Color.parseColor("#030303")).build();
        // The three lists must stay parallel: each province index needs a city list, and each city
        // index needs a district list. initProvinceDatas keeps this with "" placeholders.
        mPickerView.setPicker(mProvinceDatas, mCitisDatasMap, mDistrictDatasMap);
        // Only a selection made in this screen is restored; the texts loaded from the address are
        // not mapped back to indexes, so the first open starts at the picker's default.
        if (mOptions1 != -1 && mOptions2 != -1 && mOptions3 != -1)
            mPickerView.setSelectOptions(mOptions1, mOptions2, mOptions3);
        mPickerView.show();
    }

    /**
     * Reads the whole stream line by line, appending "\n" after every line including the last, and
     * closes the stream in finally; after an IOException it returns whatever was read before the
     * error.
     */
    public String convertStreamToString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Province names; null until initProvinceDatas finishes, which is the condition showPickerView
     * checks before opening.
     */
    protected List<String> mProvinceDatas;
    /**
     * Every parsed province object is appended here during loading.
     */
    protected List<WheelRoot> listRoot = new ArrayList<WheelRoot>();
    /**
     * For each province index, the names of its cities.
     */
    protected List<List<String>> mCitisDatasMap = new ArrayList<List<String>>();

    /**
     * For each province index and city index, the names of its districts.
     */
    protected List<List<List<String>>> mDistrictDatasMap = new ArrayList<List<List<String>>>();

    /**
     * Expects regions.json to be a top-level JSON array of provinces, each with childs cities,
     * each with childs districts. It runs on the file thread and fills the city and district lists
     * directly as it loops, publishing only the province list at the end.
     */
    protected void initProvinceDatas() {
        List<WheelRoot> list = new ArrayList<>();
        AssetManager assetManager = this.getAssets();
        try {
            // Any exception while reading or parsing is caught with no action, so mProvinceDatas
            // stays null and the picker never opens; city and district entries added before the
            // exception stay in their lists.
            InputStream inputStream = assetManager.open("regions.json");
            String json = convertStreamToString(inputStream);
            Gson gson = new Gson();
            JSONArray root1 = new JSONArray(json);

            // Handed to mProvinceDatas only after the loop, so the picker never sees a partial list.
            List<String> provinceDatas = new ArrayList();
            for (int c = 0; c < root1.length(); c++) {
                JSONObject raw = (JSONObject) root1.get(c);
                WheelRoot root = gson.fromJson(raw.toString(), WheelRoot.class);
                listRoot.add(root);
                list.add(root);
                // list.get(c) is the root added just above, because list and c advance together.
                provinceDatas.add(list.get(c).getName());
                List<ChildsBean> cityList = list.get(c).getChilds();
                List<String> cityNames = new ArrayList<>();
                List<List<String>> districtDatas = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    cityNames.add(cityList.get(i).getName());
                    List<? extends ChildsBean> districtList = cityList.get(i).getChilds();
                    List<String> districtNames = new ArrayList<>();
                    for (int j = 0; j < districtList.size(); j++) {
                        districtNames.add(districtList.get(j).getName());
                    }
                    // A city with no districts gets the single entry "", so the third column has
                    // an index 0 to select.
                    if (districtNames.size() == 0) {
                        districtNames.add("");
                    }
                    districtDatas.add(districtNames);
                }
                // A province with no cities gets the city list [""], so it still has an index 0 in
                // the second column.
                if (cityNames.size() == 0) {
                    List<String> cityName_null = new ArrayList<>();
                    cityName_null.add("");
                    mCitisDatasMap.add(cityName_null);
                } else {
                    mCitisDatasMap.add(cityNames);
                }
                // The matching district entry becomes [[""]]. For example, a province with no
                // cities ends up with cities [""] and districts [[""]], and picking it sets blank
                // city and district texts.
                if (districtDatas.size() == 0) {
                    List<String> districtName_null = new ArrayList<>();
                    districtName_null.add("");
                    districtDatas.add(districtName_null);
                }
                mDistrictDatasMap.add(districtDatas);
            }
            // Assigning under the monitor after the loop means showPickerView sees either null or
            // the complete province list.
            synchronized (this) {
                mProvinceDatas = provinceDatas;
            }
        } catch (Exception e) {
        }
    }
}
