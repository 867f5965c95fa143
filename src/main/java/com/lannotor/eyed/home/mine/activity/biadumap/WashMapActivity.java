/*
 * Lets the user pick a location by typing a place name or tapping a saved history chip, then
 * returns the chosen coordinates to the caller as a "latLng" extra with RESULT_OK. Each text
 * change sends a Baidu suggestion request for the current city, and the asynchronous listener
 * fills the address list. Picking a suggestion that has coordinates adds it to a short history.
 * That history is kept as Gson JSON in shared preferences. At startup the history is read back and
 * turned into one button per entry.
 */
package com.lannotor.eyed.home.mine.activity.biadumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WashMapActivity extends BaseActivity{

    /**
     * The context is cast to Activity, so it must be one. The result comes back to that activity's
     * onActivityResult under WASH_MAP_REQUEST_CODE.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, WashMapActivity.class);
        ((Activity)context).startActivityForResult(intent, WASH_MAP_REQUEST_CODE);
    }
    private EditText editText;
    private BaiDuAddressAdapter baiDuAddressAdapter;
    private SuggestionSearch suggestionSearch;
    private SuggestionSearchOption suggestionSearchOption;
    private List<SuggestionResult.SuggestionInfo> suggestionsInfos;
    private ListView address_lv;
    public static final int  WASH_MAP_REQUEST_CODE = 1000;
    private FlexBoxLayout flexBoxLayout;
    /**
     * Holds the saved history, oldest entry first. It is loaded before any view setup and changed
     * only when a suggestion is picked.
     */
    private List<SuggestionResult.SuggestionInfo> saveList;
    private TextView parkingsearch_back;

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {
        // This must run first, because isSave, saveData and initSaveButton (called at the end) all
        // read saveList.
        initSaveList();
        flexBoxLayout = (FlexBoxLayout) findViewById(R.id.flexBoxLayout);
        flexBoxLayout.setHorizontalSpace(ScreenUtil.dipConvertPx(this,4f));
        flexBoxLayout.setVerticalSpace(ScreenUtil.dipConvertPx(this,4f));
        suggestionSearch = SuggestionSearch.newInstance();
        // The listener field is set during field initialisation, so it already exists when
        // initView registers it.
        suggestionSearch.setOnGetSuggestionResultListener(listener);
        suggestionSearchOption = new SuggestionSearchOption();
        address_lv = (ListView) findViewById(R.id.address_lt);
        editText = (EditText) findViewById(R.id.home_parking_search);
        address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                address_lv.setVisibility(View.GONE);
                // Suggestions without a point cannot be returned. The list stays hidden and a
                // toast is shown instead.
                if(suggestionsInfos.get(position).pt!=null){
                    // A pick is stored only if no saved entry has the same uid, so picking one
                    // place twice keeps a single history item.
                    if(isSave(suggestionsInfos.get(position).uid)){
                        saveList.add(suggestionsInfos.get(position));
                        saveData();
                    }
                    LatLng latLng = suggestionsInfos.get(position).pt;
                    Intent intent = new Intent();
                    intent.putExtra("latLng",latLng);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtil.showShort(WashMapActivity.this,getString(R.string.lovecar_washmapactivity_not_obtain_info));
                }
            }
        });

        editText.addTextChangedListener(new MyTextWatcher());
        parkingsearch_back = (TextView) findViewById(R.id.parkingsearch_back);
        parkingsearch_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initSaveButton();
    }


    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult result) {
            //获取在线建议检索结果
            if (result == null || result.getAllSuggestions() == null) {
                LogUtil.e("WashMapActivity",  result+"");
                return;
            }
            // Each response replaces both the list and its adapter. Click positions therefore
            // index the latest results.
            suggestionsInfos = result.getAllSuggestions();
            LogUtil.e("WashMapActivity", suggestionsInfos.toString());
            baiDuAddressAdapter = new BaiDuAddressAdapter(WashMapActivity.this,suggestionsInfos);
            address_lv.setAdapter(baiDuAddressAdapter);

        }


    };

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_map;
    }

    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing the field hides the list and sends no request.
            if("".equals(editable.toString())){
                address_lv.setVisibility(View.GONE);
            }else{
                if(address_lv.getVisibility()!=View.VISIBLE){
                    address_lv.setVisibility(View.VISIBLE);
                }
                // 检索条件设置
                suggestionSearchOption.city(MyApplication.mCity);
                suggestionSearch.requestSuggestion(suggestionSearchOption
                        .keyword(editable.toString().trim()));
            }
        }
    };

    /**
     * Returns true when the uid is not yet in saveList, meaning the item should be saved.
     */
    private boolean isSave(String uid){
        for(int i=0;i<saveList.size();i++){
            if(saveList.get(i).uid.equals(uid)){
               return false;
            }
        }
        return true;
    }

    private void saveData(){
        Gson gson = new Gson();
        // This runs after the add, so the list is trimmed back to nine. For example, nine saved
        // plus one new gives ten, and the oldest is dropped, leaving nine.
        if(saveList.size()>9){
            saveList.remove(0);
        }
        String mJsonData = gson.toJson(saveList);
        SharedPreferencesUtil.getInstance().put(WashMapActivity.this,"wash_map_history", mJsonData);
    }

    private void initSaveList(){
        // The default "1" marks that nothing has been stored yet, which gives an empty list. Any
        // other value is parsed as a JSON list of suggestion entries.
        String historyJson = (String) SharedPreferencesUtil.getInstance().get(WashMapActivity.this,"wash_map_history","1");
        if("1".equals(historyJson)){
            saveList = new ArrayList<>();
        }else{
            Gson gsonDiy = new Gson();
            saveList = gsonDiy.fromJson(historyJson, new TypeToken<List<SuggestionResult.SuggestionInfo>>(){}.getType());
        }
    }
    private void initSaveButton(){
        for(int i=0;i<saveList.size();i++){
            Button button = new Button(WashMapActivity.this);
            button.setTextColor(getResources().getColor(R.color.smallstopcar_black));
            button.setTextSize(ScreenUtil.dipConvertPx(WashMapActivity.this,5f));
            button.setText(saveList.get(i).key);
            button.setPadding(ScreenUtil.dipConvertPx(WashMapActivity.this,10f),ScreenUtil.dipConvertPx(WashMapActivity.this,10f),ScreenUtil.dipConvertPx(WashMapActivity.this,10f),ScreenUtil.dipConvertPx(WashMapActivity.this,10f));
            button.setBackground(getResources().getDrawable(R.drawable.bai_du_history_data_button_bg));
            flexBoxLayout.addView(button);
            // The loop index is copied so each click handler reads its own history entry. Buttons
            // are built only once, so later history changes do not update them.
            final  int finalI = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LatLng latLng = saveList.get(finalI).pt;
                    Intent intent = new Intent();
                    intent.putExtra("latLng",latLng);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            });
        }
    }

}
