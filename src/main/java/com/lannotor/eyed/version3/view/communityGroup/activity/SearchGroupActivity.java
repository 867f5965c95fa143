/*
 * Searches groups by keyword around the device's current position and shows the results in three
 * collapsible sections (own groups, nearby groups and further groups), each with its own list,
 * adapter, page counter and busy flag. The first location fix from the LocationService starts the
 * first search, using the keyword passed in the launching intent. After that, every non-empty edit
 * of the search box and every Enter press runs the combined search again. That combined search,
 * handled by groupCommonCallback, clears and refills all three lists at once. Each section's
 * "more" control fetches one further batch and appends only groups whose gpId is not yet listed;
 * the nearby batch is paged by the distance of its last loaded item. The combined search and the
 * nearby "more" request both need a stored fix, so they send nothing until one has arrived.
 */
package com.lannotor.eyed.version3.view.communityGroup.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.search.utils.LocationService;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.communityGroup.adapter.NearCommunityAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class SearchGroupActivity extends BaseActivity {

    public static final String TAG = "SearchGroupActivity";
    /**
     * Request code passed to requestPermissions in initView and matched again in
     * onRequestPermissionsResult; results with any other code go only to the superclass.
     */
    private final int PERMISSION_REQUEST_LOCATION = 3;
    public static final String KEYWORD = "keyWord";

    private TextView cancelTxt;
    private EditText searchTxt;
    private ScrollView mScrollView;
    private GifImageView noSearchImg;
    private TextView mineGroupMoreTxt;
    private TextView nearGroupMoreTxt;
    private TextView moreGroupMoreTxt;
    private ImageView mineGroupImg;
    private ImageView nearGroupImg;
    private ImageView moreGroupImg;
    private ImageView deleteImg;

    private RecyclerView mineGroupRv;
    private RecyclerView nearGroupRv;
    private RecyclerView moreGroupRv;
    private LinearLayout mineGroupLl;
    private LinearLayout nearGroupLl;
    private LinearLayout moreGroupLl;

    private NearCommunityAdapter mineGroupAdapter;
    private NearCommunityAdapter nearGroupAdapter;
    private NearCommunityAdapter moreGroupAdapter;

    /**
     * Paging cursor for the nearby section: the distance field of the last item in the most recent
     * nearby batch, sent with each nearby "more" request. It starts at 0.0 and a new search does
     * not reset it, so a search that returns no nearby groups leaves the previous value in place.
     */
    private double distance;
    /**
     * Page numbers of the three sections. Each starts at 1 and is reset to 1 by every successful
     * combined search. It is raised before a "more" request and lowered again, never below 1, when
     * that request fails.
     */
    private int minePage = 1;
    private int nearPage = 1;
    private int morePage = 1;

    /**
     * Busy gates for the three "more" buttons. A flag is false while that section's request is
     * pending and is set back to true in the callback's onFinished, so repeated taps send no
     * second request for that section until then.
     */
    private boolean mineSearchComplete = true;
    private boolean nearSearchComplete = true;
    private boolean moreSearchComplete = true;

    /**
     * Lists handed to the adapters in initViews. The callbacks only clear these same instances or
     * append to them, never reassign them, before calling notifyDataSetChanged.
     */
    private List<CommunityData> mineList;
    private List<CommunityData> nearList;
    private List<CommunityData> moreList;

    /**
     * Waiting dialog created by initData. groupCommonCallback dismisses it when a combined search
     * ends, and onDestroy drops the reference.
     */
    private WaitingDataDialog dialog;
    private boolean isViewPrepared; // 标识视图是否已经初始化完成
    private LocationService locService;//定位类
    /**
     * Null until the first fix arrives; while it is null, neither searchGp nor the nearby "more"
     * button sends anything.
     */
    private BDLocation mLocation;//定位结果
    /**
     * Makes only the first fix start the automatic search; later fixes just refresh mLocation.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Current search term, shared by the text watcher, the Enter key handler and the three "more"
     * requests. initViews replaces it with the intent extra, which is null when the activity was
     * started without KEYWORD.
     */
    private String keyWord = "";

    /**
     * Starts this screen with the given keyword stored under KEYWORD. The keyword is prefilled in
     * the search box and used for the search that runs on the first location fix.
     */
    public static void enterSearchGroupActivity(Activity activity, String keyWord) {
        Intent intent = new Intent(activity, SearchGroupActivity.class);
        intent.putExtra(KEYWORD, keyWord);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_search_group;
    }

    /**
     * When the API level is above LOLLIPOP_MR1 and coarse location is not yet granted, asks for
     * both location permissions; the answer arrives later in onRequestPermissionsResult. Then
     * builds the views, wires the listeners and creates the dialog, in that order, because
     * initEvent uses the views and adapters that initViews creates.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        //6.0权限处理
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permnissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // Only the coarse permission is checked; fine location is requested along with it but
            // is not checked on its own.
            if (ContextCompat.checkSelfPermission(this, permnissions[0]) != PackageManager.PERMISSION_GRANTED) {
                isFirstLoc = true;
                requestPermissions(permnissions, PERMISSION_REQUEST_LOCATION);
            }
        }
        // The text watcher is added in initEvent, after initViews has put the intent keyword into
        // the box, so the prefill does not start a search by itself; the first search waits for
        // the location fix instead.
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        if (getIntent() != null) {
            keyWord = getIntent().getStringExtra(KEYWORD);
        }
        cancelTxt = (TextView) findViewById(R.id.cancel_txt);
        searchTxt = (EditText) findViewById(R.id.fragment_edit);
        searchTxt.setText(keyWord);
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        noSearchImg = (GifImageView) findViewById(R.id.no_search_img);
        mineGroupMoreTxt = (TextView) findViewById(R.id.mine_more_text);
        nearGroupMoreTxt = (TextView) findViewById(R.id.near_more_txt);
        moreGroupMoreTxt = (TextView) findViewById(R.id.more_txt);
        mineGroupImg = (ImageView) findViewById(R.id.my_group_img);
        nearGroupImg = (ImageView) findViewById(R.id.near_group_img);
        moreGroupImg = (ImageView) findViewById(R.id.more_group_img);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        mineGroupRv = (RecyclerView) findViewById(R.id.my_group_recyclerView);
        nearGroupRv = (RecyclerView) findViewById(R.id.near_group_recyclerView);
        moreGroupRv = (RecyclerView) findViewById(R.id.more_group_recyclerView);
        mineGroupLl = (LinearLayout)findViewById(R.id.my_group_ll);
        nearGroupLl = (LinearLayout)findViewById(R.id.near_group_ll);
        moreGroupLl = (LinearLayout)findViewById(R.id.more_group_ll);
        // The three lists sit inside mScrollView, so their own nested scrolling is switched off
        // and the scroll view moves all three sections as one page.
        mineGroupRv.setNestedScrollingEnabled(false);
        nearGroupRv.setNestedScrollingEnabled(false);
        moreGroupRv.setNestedScrollingEnabled(false);
        mineList = new ArrayList<>();
        nearList = new ArrayList<>();
        moreList = new ArrayList<>();
        //我的群组
        LinearLayoutManager mineLayoutManager = new LinearLayoutManager(this);
        mineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mineGroupRv.setLayoutManager(mineLayoutManager);
        mineGroupRv.setHasFixedSize(true);
        // Only the own-groups adapter is built with true as its third argument; the other two get
        // false.
        mineGroupAdapter = new NearCommunityAdapter(this, mineList, true);
        mineGroupRv.setAdapter(mineGroupAdapter);
        //附近入群
        LinearLayoutManager nearLayoutManager = new LinearLayoutManager(this);
        nearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        nearGroupRv.setLayoutManager(nearLayoutManager);
        nearGroupRv.setHasFixedSize(true);
        nearGroupAdapter = new NearCommunityAdapter(this, nearList, false);
        nearGroupRv.setAdapter(nearGroupAdapter);
        //更多入群
        LinearLayoutManager moreLayoutManager = new LinearLayoutManager(this);
        moreLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreGroupRv.setLayoutManager(moreLayoutManager);
        moreGroupRv.setHasFixedSize(true);
        moreGroupAdapter = new NearCommunityAdapter(this, moreList, false);
        moreGroupRv.setAdapter(moreGroupAdapter);
        //定位
        locService = new LocationService(this, locListener);
        isViewPrepared = true;
    }

    /**
     * Handles the answer to the request made in initView. On a grant it starts the location client
     * directly, and that client's fixes reach locListener, which starts the first search. On a
     * denial it only shows a toast, so mLocation stays null and searchGp sends nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            if (grantResults != null && grantResults.length > 0) {
                // grantResults follows the order of the requested array, so index 0 is the coarse
                // location result; the fine location result is not read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locService.mLocClient.start();
                } else {
                    ToastUtil.showLong(this, "权限被拒绝，搜索功能将被禁止，如需要，请手动开启!");
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Wires all listeners. Each of the three "more" buttons follows one pattern: ignore the tap if
     * that section's previous request is still pending, otherwise raise the page, mark the section
     * busy and send the request. The matching callback appends the batch and clears the busy flag
     * in onFinished.
     */
    private void initEvent() {
        mineGroupMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mineSearchComplete) {
                    // The page is raised before the request goes out, and onError undoes that.
                    // Example: minePage is 1, a tap requests page 2; if that fails, minePage
                    // returns to 1 and the next tap asks for page 2 again.
                    minePage++;
                    mineSearchComplete = false;
                    HttpUtils.httpSearchMoreMyGpList(minePage, "10", keyWord, 3000, mineMoreHttpCallback);
                }
            }
        });
        nearGroupMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nearby request needs coordinates, so without a fix the tap does nothing and
                // nearPage is left unchanged.
                LatLng ll = null;
                if (mLocation != null) {
                    ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                }
                if (ll != null) {
                    if (nearSearchComplete) {
                        // nearPage is counted here, but the request itself carries distance, which
                        // is the distance of the last nearby group loaded so far.
                        nearPage++;
                        nearSearchComplete = false;
                        HttpUtils.httpGetListNearByGp(keyWord, "10", (float) ll.latitude, (float) ll.longitude, distance, 3000, nearMoreHttpCallback);
                    }
                }
            }
        });
        moreGroupMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreSearchComplete) {
                    morePage++;
                    moreSearchComplete = false;
                    HttpUtils.httpSearchMoreMoreGpList(morePage, "10", keyWord, 3000, moreMoreHttpCallback);
                }
            }
        });

        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires afterTextChanged with empty text. That hides this icon
                // but does not search, so the last results stay on screen.
                searchTxt.setText("");
            }
        });
        //输入框输入完成
        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so once a fix exists each edit sends its own combined
                // search. Example: typing "abc" sends searches for "a", "ab" and "abc". Each
                // successful reply clears and refills all sections, so the reply that arrives last
                // is the one that stays shown.
                if (TextUtils.isEmpty(s.toString())) {
                    deleteImg.setVisibility(View.GONE);
                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                    // The stored keyword is trimmed. Example: " ab " searches for "ab".
                    keyWord = s.toString().trim();
                    //搜索群通用接口
                    searchGp(keyWord);
                }
            }
        });
        searchTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon shows only while the box has focus and holds text; losing focus
                // always hides it.
                if (hasFocus) {
                    if (!TextUtils.isEmpty(searchTxt.getText().toString())) {
                        deleteImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    deleteImg.setVisibility(View.GONE);
                }
            }
        });
        searchTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box brings back the cursor that the Enter handler hides. Returning
                // false lets the EditText still take focus and place the cursor as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchTxt.setCursorVisible(true);
                }
                return false;
            }
        });
        searchTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is acted on, so one press searches once rather
                // than twice.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyWord = searchTxt.getText().toString().trim();
                    // Text made only of spaces trims to empty, and the box is then cleared, which
                    // hides the delete icon through the text watcher. The search below still runs
                    // with the empty keyword.
                    if (TextUtils.isEmpty(keyWord)) {
                        searchTxt.setText("");
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of whichever view currently
                    // has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //搜索群通用接口
                    searchGp(keyWord);
                    searchTxt.setCursorVisible(false);
                }
                // Returning false also leaves the Enter event to the EditText's default handling.
                return false;
            }
        });
        // A logo tap in any section opens that group's home screen through the three listeners
        // defined further down.
        mineGroupAdapter.setLogoImgClickInterface(onMineItemClickListener);
        nearGroupAdapter.setLogoImgClickInterface(onNearItemClickListener);
        moreGroupAdapter.setLogoImgClickInterface(onMoreItemClickListener);
        // A function image tap in any of the three sections opens ScanAddActivity for the tapped
        // gpId, but only when MyApplication.isLogin returns true; otherwise this handler does
        // nothing.
        mineGroupAdapter.setFunctionImgClickListener(new NearCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void functionImgClick(int pos, String gpId) {
                if (MyApplication.getInstance().isLogin(SearchGroupActivity.this)) {
                    ScanAddActivity.enterScanAddActivity(SearchGroupActivity.this, gpId);
                }
            }
        });
        nearGroupAdapter.setFunctionImgClickListener(new NearCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void functionImgClick(int pos, String gpId) {
                if (MyApplication.getInstance().isLogin(SearchGroupActivity.this)) {
                    ScanAddActivity.enterScanAddActivity(SearchGroupActivity.this, gpId);
                }
            }
        });
        moreGroupAdapter.setFunctionImgClickListener(new NearCommunityAdapter.onFunctionImgClickListener() {
            @Override
            public void functionImgClick(int pos, String gpId) {
                if (MyApplication.getInstance().isLogin(SearchGroupActivity.this)) {
                    ScanAddActivity.enterScanAddActivity(SearchGroupActivity.this, gpId);
                }
            }
        });
        // Tapping a section header toggles it: a visible list is collapsed and gets the right
        // arrow, a hidden one is expanded and gets the down arrow, and the "more" text follows the
        // list. Expanding shows the own-groups "more" text even though groupCommonCallback shows
        // it only above 100 items.
        mineGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = mineGroupRv.getVisibility() == View.VISIBLE;
                mineGroupImg.setImageResource(flag ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                mineGroupRv.setVisibility(flag ? View.GONE : View.VISIBLE);
                mineGroupMoreTxt.setVisibility(flag ? View.GONE : View.VISIBLE);
            }
        });
        nearGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = nearGroupRv.getVisibility() == View.VISIBLE;
                nearGroupImg.setImageResource(flag ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                nearGroupRv.setVisibility(flag ? View.GONE : View.VISIBLE);
                nearGroupMoreTxt.setVisibility(flag ? View.GONE : View.VISIBLE);
            }
        });
        moreGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = moreGroupRv.getVisibility() == View.VISIBLE;
                moreGroupImg.setImageResource(flag ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                moreGroupRv.setVisibility(flag ? View.GONE : View.VISIBLE);
                moreGroupMoreTxt.setVisibility(flag ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 初始化等待对话框
     */
    private void initData() {
        // Creates the dialog only once; a second call keeps the existing one.
        if (dialog == null) {
            dialog = new WaitingDataDialog(SearchGroupActivity.this);
        }
    }

    /**
     * 搜索群通用方法
     *
     * @param key
     */
    private void searchGp(String key) {
        // Sends the combined search for key around the stored fix, with latitude and longitude
        // narrowed to float, and routes the reply to groupCommonCallback. Without a fix it returns
        // without sending anything, which is why the first search is started from locListener and
        // not from initViews.
        if (mLocation != null) {
            LatLng ll = null;
            if (mLocation != null) {
                ll = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            }
            if (ll != null) {
                HttpUtils.httpSearchGpList((float) ll.latitude, (float) ll.longitude, key, 3000, groupCommonCallback);
            }
        }
    }

    /**
     * Appends one further page of the user's own groups. The reply needs code "0000" and an object
     * result holding the array listSerchMyGp. If result or the array is missing, JSONException is
     * thrown and only printed, so the list and the adapter are left untouched.
     */
    OnHttpResultListener<String> mineMoreHttpCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String datas) {
            if (datas != null) {
                LogUtil.i(TAG, "mineMoreHttpCallback: " + datas);
                JSONObject json = null;
                try {
                    json = new JSONObject(datas);
                    String code = json.getString("code");
                    // Any other code leaves the list unchanged and shows no message.
                    if ("0000".equals(code)) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject != null) {
                            JSONArray arrayMine = jsonObject.getJSONArray("listSerchMyGp");
                            if (arrayMine != null && arrayMine.length() > 0) {
                                //我的群组
                                List<CommunityData> mList = new ArrayList<>();
                                for (int i = 0; i < arrayMine.length(); i++) {
                                    JSONObject object = arrayMine.getJSONObject(i);
                                    CommunityData mine = new CommunityData();
                                    mine.setGpId(object.optString("gpId"));
                                    mine.setGpName(object.optString("gpName"));
                                    mine.setUserNum(object.optString("userNum"));
                                    // The logo field is appended to a fixed image host. A missing
                                    // logo leaves just the host prefix, because optString returns
                                    // an empty string.
                                    mine.setLogo("http://images.example/" + object.optString("logo"));
                                    mine.setAddress(object.optString("address"));
                                    mine.setAttentionNum(object.optString("attentionNum"));
                                    mine.setLabels(object.optString("labels"));
                                    mine.setMemberFlag(object.optString("memberFlag"));
                                    mList.add(mine);
                                }
                                // Removes from the new batch every group whose gpId is already
                                // listed, walking the batch backwards so a removal does not shift
                                // the indices still to be checked. Example: mineList holds A and B
                                // and the batch is B, C, B; the walk removes both B entries and
                                // leaves only C to append.
                                for (CommunityData communityData : mineList) {
                                    for (int i = mList.size() - 1; i > -1; i--) {
                                        if (communityData.getGpId().equals(mList.get(i).getGpId())) {
                                            mList.remove(i);
                                        }
                                    }
                                }
                                // New items keep their server order and go after the existing
                                // ones. Duplicates within the batch that match nothing already
                                // listed are all kept.
                                mineList.addAll(mList);
                                mineGroupImg.setImageResource(R.drawable.eyed_icon_down);
                            } else {
                                // An empty batch only shows the no-more-data toast. minePage stays
                                // at the page just requested, so the next tap asks for the page
                                // after it.
                                ToastUtil.showShort(SearchGroupActivity.this, "没有更多数据了");
                            }
                        }
                        // The adapter is refreshed even when nothing was added.
                        mineGroupAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Rolls back the page raised in the click handler, clamped at 1.
            minePage--;
            if (minePage < 1) {
                minePage = 1;
            }
        }

        @Override
        public void onFinished() {
            // Re-enables the own-groups "more" button for the next tap.
            mineSearchComplete = true;
        }
    };

    /**
     * Appends one further batch of nearby groups. Here result is itself the array and not an
     * object that holds it. Batch items are checked against nearList by gpId as in
     * mineMoreHttpCallback, and unlike the combined search, no per-item distance is stored on
     * them.
     */
    OnHttpResultListener<String> nearMoreHttpCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String datas) {
            LogUtil.i(TAG, "nearMoreHttpCallback: " + datas);
            try {
                if (datas != null) {
                    JSONObject json = new JSONObject(datas);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = json.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            List<CommunityData> mList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                CommunityData near = new CommunityData();
                                near.setGpId(object.optString("gpId"));
                                near.setGpName(object.optString("gpName"));
                                near.setUserNum(object.optString("userNum"));
                                near.setLogo("http://images.example/" + object.optString("logo"));
                                near.setAddress(object.optString("address"));
                                near.setAttentionNum(object.optString("attentionNum"));
                                near.setLabels(object.optString("labels"));
                                near.setMemberFlag(object.optString("memberFlag"));
                                mList.add(near);
                            }
                            // The cursor moves to the last item's distance before duplicates are
                            // removed, so it advances even when every item in the batch was
                            // already listed. Example: a batch whose last item has distance 850.5
                            // makes the next tap send 850.5.
                            distance = jsonArray.getJSONObject(jsonArray.length() - 1).optDouble("distance", distance);
                            for (CommunityData communityData : nearList) {
                                for (int i = mList.size() - 1; i > -1; i--) {
                                    if (communityData.getGpId().equals(mList.get(i).getGpId())) {
                                        mList.remove(i);
                                    }
                                }
                            }
                            nearList.addAll(mList);
                            nearGroupImg.setImageResource(R.drawable.eyed_icon_down);
                        } else {
                            // No more nearby groups: only a toast is shown, and distance stays
                            // where it was.
                            ToastUtil.showShort(SearchGroupActivity.this, "没有更多数据了");
                        }
                        nearGroupAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex) {
            // nearPage is lowered only as a counter; the retry sends the same distance as before,
            // because a failed request never changes it.
            nearPage--;
            if (nearPage < 1) {
                nearPage = 1;
            }
        }

        @Override
        public void onFinished() {
            nearSearchComplete = true;
        }
    };

    /**
     * Follows the same flow as mineMoreHttpCallback for the further groups. It reads the array
     * listSerchMoreGp from the result object and appends only the gpIds not yet in moreList.
     */
    OnHttpResultListener<String> moreMoreHttpCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String datas) {
            LogUtil.i(TAG, "moreMoreHttpCallback: " + datas);
            try {
                if (datas != null) {
                    JSONObject json = new JSONObject(datas);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject != null) {
                            JSONArray arrayMore = jsonObject.getJSONArray("listSerchMoreGp");
                            if (arrayMore != null && arrayMore.length() > 0) {
                                //更多群组
                                List<CommunityData> mList = new ArrayList<>();
                                for (int i = 0; i < arrayMore.length(); i++) {
                                    JSONObject object = arrayMore.getJSONObject(i);
                                    CommunityData more = new CommunityData();
                                    more.setGpId(object.optString("gpId"));
                                    more.setGpName(object.optString("gpName"));
                                    more.setUserNum(object.optString("userNum"));
                                    more.setLogo("http://images.example/" + object.optString("logo"));
                                    more.setAddress(object.optString("address"));
                                    more.setAttentionNum(object.optString("attentionNum"));
                                    more.setLabels(object.optString("labels"));
                                    more.setMemberFlag(object.optString("memberFlag"));
                                    mList.add(more);
                                }
                                for (CommunityData communityData : moreList) {
                                    for (int i = mList.size() - 1; i > -1; i--) {
                                        if (communityData.getGpId().equals(mList.get(i).getGpId())) {
                                            mList.remove(i);
                                        }
                                    }
                                }
                                moreList.addAll(mList);
                                moreGroupImg.setImageResource(R.drawable.eyed_icon_down);
                            } else {
                                // An empty batch only shows a toast, and morePage keeps the page
                                // just requested.
                                ToastUtil.showShort(SearchGroupActivity.this, "没有更多数据了");
                            }
                        }
                        moreGroupAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Rolls back the raised page, never below 1.
            morePage--;
            if (morePage < 1) {
                morePage = 1;
            }
        }

        @Override
        public void onFinished() {
            moreSearchComplete = true;
        }
    };

    /**
     * Opens the group home screen for the tapped gpId; pos is not used.
     */
    NearCommunityAdapter.logoImgClickInterface onMineItemClickListener = new NearCommunityAdapter.logoImgClickInterface() {
        @Override
        public void logoImgClick(int pos, String gpId) {
            //我的群内部跳转
            GroupHomeActivity.enterGroupHomeActivity(SearchGroupActivity.this, gpId);
        }
    };

    NearCommunityAdapter.logoImgClickInterface onNearItemClickListener = new NearCommunityAdapter.logoImgClickInterface() {
        @Override
        public void logoImgClick(int pos, String gpId) {
            //附近群内部跳转
            GroupHomeActivity.enterGroupHomeActivity(SearchGroupActivity.this, gpId);
        }
    };

    NearCommunityAdapter.logoImgClickInterface onMoreItemClickListener = new NearCommunityAdapter.logoImgClickInterface() {
        @Override
        public void logoImgClick(int pos, String gpId) {
            //更多群内部跳转
            GroupHomeActivity.enterGroupHomeActivity(SearchGroupActivity.this, gpId);
        }
    };

    //搜索群通用回调
    OnHttpResultListener<String> groupCommonCallback = new OnHttpResultListener<String>() {
        // Replaces all results with those of a fresh combined search. On code "0000" it clears the
        // three lists, resets every page to 1 and fills each section from its array in server
        // order. It then sets the nearby cursor and decides which sections and "more" texts show
        // and whether the empty-result image takes the scroll view's place. Any other code leaves
        // the screen as it was.
        @Override
        public void onSuccess(String datas) {
            if (datas != null) {
                LogUtil.i(TAG, "groupCommonCallback: " + datas);
                JSONObject json = null;
                try {
                    json = new JSONObject(datas);
                    String code = json.getString("code");
                    if ("0000".equals(code)) {
                        if (mineList != null) {
                            mineList.clear();
                        }
                        if (nearList != null) {
                            nearList.clear();
                        }
                        if (moreList != null) {
                            moreList.clear();
                        }
                        // Paging starts over for the new keyword. distance is not reset here; it
                        // is overwritten only when the nearby array has items.
                        minePage = 1;
                        nearPage = 1;
                        morePage = 1;
                        // A missing array is treated as an empty section.
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (jsonObject != null) {
                            JSONArray arrayMine = jsonObject.optJSONArray("listSerchMyGp");
                            JSONArray arrayNear = jsonObject.optJSONArray("listNearbyGp");
                            JSONArray arrayMore = jsonObject.optJSONArray("listSerchMoreGp");
                            if (arrayMine != null && arrayMine.length() > 0 ) {
                                //我的群组
                                for (int i = 0; i < arrayMine.length(); i++) {
                                    JSONObject object = arrayMine.getJSONObject(i);
                                    CommunityData mine = new CommunityData();
                                    mine.setGpId(object.optString("gpId"));
                                    mine.setGpName(object.optString("gpName"));
                                    mine.setUserNum(object.optString("userNum"));
                                    mine.setLogo("http://images.example/" + object.optString("logo"));
                                    mine.setAddress(object.optString("address"));
                                    mine.setAttentionNum(object.optString("attentionNum"));
                                    mine.setLabels(object.optString("labels"));
                                    mine.setMemberFlag(object.optString("memberFlag"));
                                    mineList.add(mine);
                                }
                                mineGroupImg.setImageResource(R.drawable.eyed_icon_down);
                            }
                            if (arrayNear != null && arrayNear.length() > 0) {
                                //附近群组
                                for (int i = 0; i < arrayNear.length(); i++) {
                                    JSONObject object = arrayNear.getJSONObject(i);
                                    CommunityData near = new CommunityData();
                                    near.setGpId(object.optString("gpId"));
                                    near.setGpName(object.optString("gpName"));
                                    near.setUserNum(object.optString("userNum"));
                                    near.setLogo("http://images.example/" + object.optString("logo"));
                                    near.setAddress(object.optString("address"));
                                    near.setAttentionNum(object.optString("attentionNum"));
                                    near.setLabels(object.optString("labels"));
                                    near.setMemberFlag(object.optString("memberFlag"));
                                    // Only this path copies each item's distance onto the nearby
                                    // entries.
                                    near.setDistance(object.optString("distance"));
                                    nearList.add(near);
                                }
                                if (nearList != null && nearList.size() > 0) {
                                    // The last item is taken to be the farthest one already shown.
                                    // If its distance is empty or not numeric, the previous value
                                    // is kept.
                                    distance = arrayNear.getJSONObject(arrayNear.length() - 1).optDouble("distance", distance);
                                }
                                nearGroupImg.setImageResource(R.drawable.eyed_icon_down);
                            }
                            if (arrayMore != null && arrayMore.length() > 0) {
                                //更多群组
                                for (int i = 0; i < arrayMore.length(); i++) {
                                    JSONObject object = arrayMore.getJSONObject(i);
                                    CommunityData more = new CommunityData();
                                    more.setGpId(object.optString("gpId"));
                                    more.setGpName(object.optString("gpName"));
                                    more.setUserNum(object.optString("userNum"));
                                    more.setLogo("http://images.example/" + object.optString("logo"));
                                    more.setAddress(object.optString("address"));
                                    more.setAttentionNum(object.optString("attentionNum"));
                                    more.setLabels(object.optString("labels"));
                                    more.setMemberFlag(object.optString("memberFlag"));
                                    moreList.add(more);
                                }
                                moreGroupImg.setImageResource(R.drawable.eyed_icon_down);
                            }
                        }
                        if (mineList != null && mineList.size() > 0 ) {
                            mineGroupLl.setVisibility(View.VISIBLE);
                            // The own-groups "more" text is shown only when this search returned
                            // more than 100 own groups; with 100 or fewer, it keeps whatever
                            // visibility it had. Example: 101 items show it, while 20 items leave
                            // it unchanged.
                            if (mineList.size()>100) {
                                mineGroupMoreTxt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mineGroupLl.setVisibility(View.GONE);
                            mineGroupMoreTxt.setVisibility(View.GONE);
                        }
                        // The nearby and further sections show their "more" text whenever they
                        // hold at least one item.
                        if (nearList != null && nearList.size() > 0) {
                            nearGroupLl.setVisibility(View.VISIBLE);
                            nearGroupMoreTxt.setVisibility(View.VISIBLE);
                        } else {
                            nearGroupLl.setVisibility(View.GONE);
                            nearGroupMoreTxt.setVisibility(View.GONE);
                        }
                        if (moreList != null && moreList.size() > 0) {
                            moreGroupLl.setVisibility(View.VISIBLE);
                            moreGroupMoreTxt.setVisibility(View.VISIBLE);
                        } else {
                            moreGroupLl.setVisibility(View.GONE);
                            moreGroupMoreTxt.setVisibility(View.GONE);
                        }
                        mineGroupAdapter.notifyDataSetChanged();
                        nearGroupAdapter.notifyDataSetChanged();
                        moreGroupAdapter.notifyDataSetChanged();
                        // When all three sections are empty, the scroll view is hidden and the
                        // placeholder image is shown in its place; any result brings the scroll
                        // view back and hides the image.
                        if (mineList.size() == 0 && nearList.size() == 0 && moreList.size() == 0) {
                            mScrollView.setVisibility(View.GONE);
                            noSearchImg.setImageResource(R.drawable.page_icon_search);
                            noSearchImg.setVisibility(View.VISIBLE);
                        } else {
                            mScrollView.setVisibility(View.VISIBLE);
                            noSearchImg.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A failed combined search is only logged; the previous results stay on screen.
            LogUtil.i(TAG, "params：" + "params=" + ex.toString());
        }

        @Override
        public void onFinished() {
            // Dismisses the waiting dialog only if it exists and is showing; after onDestroy has
            // dropped it, this does nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /*****
     * 定位结果回调
     *
     */
    BDLocationListener locListener = new BDLocationListener() {
        // Stores every non-null fix, so later searches and nearby "more" requests use the newest
        // position. Only the first fix runs searchGp, with the keyword taken from the intent;
        // later fixes do not search again.
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mLocation = location;
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng latLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    //搜索群通用接口
                    searchGp(keyWord);
                }
            }
        }
    };

    /**
     * Drops the dialog reference, calls stopLocation on the location service and then releases the
     * service itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog = null;
        //销毁定位
        locService.stopLocation();
        locService = null;
    }
}
