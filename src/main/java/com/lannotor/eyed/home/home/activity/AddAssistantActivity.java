/*
 * Lets the user pick group members to promote to group assistants, then submits them in one
 * request. On create, initView reads the group id and the current assistant count from the
 * launching Intent, and httpGetData loads the members into both mSearchList (all members) and
 * mDatas (the members on screen). search rebuilds mDatas from mSearchList on every text change,
 * and the list and grid adapters both display mDatas. A tap toggles a member's checked flag and
 * keeps imglist and asslistdata in step, with the total capped at 10 together with assNum. The
 * toolbar action joins the chosen ids with commas, sends them and closes the screen, and the
 * server reply either shows a toast or posts a sticky update event.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.adapter.GroupMemberAdapter;
import com.lannotor.eyed.home.home.entity.GroupMemberData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAssistantActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "AddAssistantActivity";
    private GridView activity_add_groupassistant_gridView;
    private ListView activity_add_groupassistant_listView;
    private EditText mSearchEditTv;
    private LinearLayoutManager mLayoutManager;
    private ImageView mLeftList;
    private ImageView mRightList;
    private TextView mTotal;

    private GroupMemberAdapter mListViewAdapter;
    private GroupMemberAdapter mGridViewAdapter;

    /**
     * Members currently displayed, which is either every member or the search matches; adapter
     * positions in onItemClick index into this list.
     */
    private List<GroupMemberData> mDatas;
    /**
     * Every member from the last successful load; search never edits it and only copies from it
     * into mDatas.
     */
    private ArrayList<GroupMemberData> mSearchList = new ArrayList<>();
    private ArrayList<GroupMemberData> mList;
    private String mName = "";

    private static final String USER_TYPE = "user_type";

    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;

    /**
     * The screen starts in list mode, which matches the list adapter that the member load
     * installs.
     */
    private int mType = TYPE_RIGHT;
    private MainCommonToolBar mainToolBar;

    private String mGroupId;
    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;

    private ImageView mClearIv;
    private ImageView mSearchIv;
    private RecyclerView imageList_layout;
    private ImageView img;
    private MyAdapter myAdapter;
    /**
     * Assistant count passed in by the caller, added to the new picks when enforcing the limit of
     * 10.
     */
    private int assNum;
    /**
     * Members picked in tap order; MyAdapter shows their avatars in the horizontal strip.
     */
    private List<GroupMemberData> imglist;
    /**
     * Ids of the picked members, kept parallel to imglist; these are the ids that get submitted.
     */
    private List<String> asslistdata;
    private LinearLayout imagelist_layout;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferences, FragmentManager fm, Bundle savedInstanceSate) {
        setContentView(R.layout.activity_add_assistant);
        initView();
        httpGetData();
    }

    private void initView() {
        mCamparator = new ModelComparator();
        mGroupId = getIntent().getStringExtra("id_group");
        // The caller must pass "Ass_group" as a numeric string, otherwise Integer.valueOf throws
        // here and the screen never finishes setting up.
        assNum = Integer.valueOf(getIntent().getStringExtra("Ass_group"));
        //初始化图片的list
        imglist = new ArrayList<>();
        //初始化选择的助理的数组
        asslistdata = new ArrayList<>();

        mTotal = (TextView) findViewById(R.id.total_text);
        mLeftList = (ImageView) findViewById(R.id.mLeftList);
        mRightList = (ImageView) findViewById(R.id.mRightList);

        mainToolBar = (MainCommonToolBar) findViewById(R.id.mainToolBar);

        mDatas = new ArrayList<GroupMemberData>();
        mList = new ArrayList<>();
        activity_add_groupassistant_gridView = (GridView) findViewById(R.id.activity_add_groupassistant_gridView);
        activity_add_groupassistant_listView = (ListView) findViewById(R.id.activity_add_groupassistant_listView);
        mSearchEditTv = (EditText) findViewById(R.id.fragment_edit);
        // The IME search key and plain typing both lead to search(), so results update without
        // pressing search.
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        imageList_layout = (RecyclerView) findViewById(R.id.imageList_layout);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList_layout.setLayoutManager(mLayoutManager);
        imageList_layout.setHasFixedSize(true);
        // The activity itself handles these clicks through BaseActivity, which routes them to
        // OnClickView.
        mLeftList.setOnClickListener(this);
        mRightList.setOnClickListener(this);
        activity_add_groupassistant_gridView.setOnItemClickListener(this);
        activity_add_groupassistant_listView.setOnItemClickListener(this);
        mainToolBar.setRightTitle("完成");

        mainToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                if (asslistdata != null && asslistdata.size() > 0) { // 选择的成员>0
                    // setListToString builds the id string before the request is sent, so clearing
                    // asslistdata on the next line cannot change what is submitted.
                    setAddAssistant("3", asslistdata, ',');
                    asslistdata.clear();
                } else {
                    ToastUtil.showShort(AddAssistantActivity.this, "请你选择要添加的成员！");
                }
                // The screen closes even when nothing was picked; the outcome of the request
                // arrives later through onHttpResultListener.
                finish();
            }
        });
    }


    /**
     * Filters the full member list (mSearchList) into mDatas by plain substring match on the
     * nickname. Empty input restores every member. Both the list and grid adapters are notified
     * here.
     */
    private void search() {
        mDatas.clear();
        // Matching uses String.contains, so it is case-sensitive and needs no pinyin, and mName
        // keeps the last query.
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (GroupMemberData model : mSearchList) {
                // Checked flags live on the shared member objects, so a pick made before filtering
                // still shows as checked after the filter changes.
                if (model.getName().contains(mName)) {
                    mDatas.add(model);
                }
            }
        } else {
            mName = "";
            mDatas.addAll(mSearchList);
        }
        if (mListViewAdapter != null) {
            mListViewAdapter.notifyDataSetChanged();
        }
        if (mGridViewAdapter != null) {
            mGridViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 把列表中的数据以指定字符分隔组合成一个字符串
     */
    private String setListToString(List<String> list, char c) {
        StringBuffer string = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            string.append(list.get(i));
            string.append(c);
        }
        // The loop leaves one trailing separator, which is cut off here. For example, ["a","b"]
        // with ',' gives "a,b," and then "a,b". The list must not be empty, because length - 1
        // would be -1 and substring would throw; the only caller checks size > 0 first.
        return string.toString().substring(0, string.toString().length() - 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position refers to mDatas, the filtered list, so a tap picks the member the user sees
        // even while a search is active.
        if (mDatas.get(position).isChecked()) {
            mDatas.get(position).setChecked(false);
            // remove(Object) takes out the first equal id string and the same member object, so
            // both lists stay parallel.
            asslistdata.remove(mDatas.get(position).getId());
            imglist.remove(mDatas.get(position));
        } else {
            //这里先判断一下群助理的人数是否会超过上限10
            if (asslistdata.size() + 1 + assNum > 10) {
                ToastUtil.show(AddAssistantActivity.this, "群助理人数最多10人，已达到上限！", Toast.LENGTH_SHORT);
                return;
            }
            mDatas.get(position).setChecked(true);// 选中项打勾
            //这里应该添加到一个list
            imglist.add(mDatas.get(position));
            asslistdata.add(mDatas.get(position).getId());
        }
        // A new MyAdapter over imglist is set on every tap, so the avatar strip always reflects
        // the current picks.
        myAdapter = new MyAdapter(this, imglist);
        imageList_layout.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        // Redraws the list and grid so the changed checkmark appears.
        refreshAdapter();
    }

    /**
     * 设置群助理
     */
    public static void enterAddAssistantActivity(Context ctx, String ids_group, String Ass_groups) {
        Intent intent = new Intent(ctx, AddAssistantActivity.class);
        intent.putExtra("id_group", ids_group);
        intent.putExtra("Ass_group", Ass_groups);
        ctx.startActivity(intent);
    }

    /**
     * 添加群助理
     */
    private void setAddAssistant(String userType, List<String> list, char c) {

        // Without a network connection nothing is sent and the user only gets a toast; the picks
        // have already been cleared by the caller.
        if (NetUtils.isNetConnected(this)) {
            HttpGroupUtils.httpGetUpdateManagerDataFromServer(mGroupId, userType, setListToString(list, c), true, 5000, onHttpResultListener);
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    //修改的返回信息
    OnHttpResultListener onHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "修改设置群助理返回的信息:" + result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");


                    // Code "0106" gets the same limit message as the local check. "0000" counts as
                    // success, and any other code shows a generic failure toast.
                    if (code.equals("0106")) {
                        ToastUtil.show(AddAssistantActivity.this, "群助理人数最多10人，已达到上限！", Toast.LENGTH_SHORT);
                    } else if (code.equals("0000")) {
                        // A sticky post is kept by EventBus, so a subscriber that registers after
                        // this activity has finished still receives the update.
                        EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_MANAGER));
                    } else {
                        ToastUtil.showShort(AddAssistantActivity.this, "修改失败");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(AddAssistantActivity.this, "修改失败");
            LogUtil.i(TAG, "修改设置群助理错误：error=" + error);
        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.mLeftList:
                // This branch runs only when switching from list to grid; tapping the active mode
                // does nothing.
                if (TYPE_RIGHT == mType) {
                    refreshAdapter();
                    activity_add_groupassistant_listView.setVisibility(View.GONE);
                    mType = TYPE_LEFT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_h);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_n);
                    // The grid adapter is created lazily on the first switch over mDatas and put
                    // in editing mode. Later switches reuse it and only refresh it.
                    if (mGridViewAdapter == null) {
                        mGridViewAdapter = new GroupMemberAdapter(this, mDatas, mType);
                        mGridViewAdapter.setEditing(true);
                        activity_add_groupassistant_gridView.setAdapter(mGridViewAdapter);
                    }
                    activity_add_groupassistant_gridView.setVisibility(View.VISIBLE);
                    mGridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.mRightList:
                if (TYPE_LEFT == mType) {
                    activity_add_groupassistant_gridView.setVisibility(View.GONE);
                    mType = TYPE_RIGHT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_n);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_h);
                    // The list adapter normally exists already from the member load; this creates
                    // it only if a switch happens before the data arrives.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new GroupMemberAdapter(this, mDatas, mType);
                        mListViewAdapter.setEditing(true);
                        activity_add_groupassistant_listView.setAdapter(mListViewAdapter);
                    }
                    activity_add_groupassistant_listView.setVisibility(View.VISIBLE);
                    mListViewAdapter.notifyDataSetChanged();
                }
                break;
        }

        // The base class handling still runs after the mode switch for every clicked view.
        super.OnClickView(view);
    }

    private void httpGetData() {
        // Uses the group id from the Intent and mName, which is still empty at this point because
        // the load happens during creation before any typing.
        HttpGroupUtils.httpGetSetManageLists(getIntent().getStringExtra("id_group"), "1", mName, mHttpResultListener);
    }

    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "群成员返回数据为:" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");

                    if ("0000".equals(code)) {
                        JSONArray array = object.getJSONArray("result");
                        // Both lists are cleared so a repeated load replaces the members instead
                        // of appending duplicates.
                        mDatas.clear();
                        mSearchList.clear();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            GroupMemberData data = new GroupMemberData();
                            data.setChecked(false);

                            // Null or missing JSON fields become empty strings, so search's
                            // getName().contains and MyAdapter's URL building never meet null.
                            data.setId(json.isNull("userId") ? "" : json.getString("userId"));
                            data.setIv(json.isNull("logo") ? "" : json.getString("logo"));
                            data.setName(json.isNull("nickName") ? "" : json.getString("nickName"));
                            data.setSignature(json.isNull("signature") ? "" : json.getString("signature"));

                            mDatas.add(data);

                            // The same object goes into both lists, so a checked flag set through
                            // mDatas is also seen in mSearchList.
                            mSearchList.add(data);

                        }
                        mTotal.setText("共" + mDatas.size() + "人");
                        // Any earlier list adapter is replaced by one over the freshly filled
                        // mDatas in the current mType; the grid adapter, if present, is not
                        // rebuilt here.
                        mListViewAdapter = new GroupMemberAdapter(AddAssistantActivity.this, mDatas, mType);
                        activity_add_groupassistant_listView.setAdapter(mListViewAdapter);
                        mListViewAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(AddAssistantActivity.this, "获取群成员数据失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(AddAssistantActivity.this, "获取群成员数据失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(AddAssistantActivity.this, "获取群成员数据失败");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(AddAssistantActivity.this, "获取群成员数据失败");
            LogUtil.i(TAG, "联网获取群照片数据结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取群照片数据完成");
        }
    };

    /**
     * Reasserts editing mode on every adapter that exists, since the list adapter built after
     * loading is not switched to editing there.
     */
    private void refreshAdapter() {
        if (mGridViewAdapter != null) {
            mGridViewAdapter.setEditing(true);
            mGridViewAdapter.notifyDataSetChanged();
        }

        if (mListViewAdapter != null) {
            mListViewAdapter.setEditing(true);
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the horizontal strip of picked members' avatars, backed by the imglist it is
     * given.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private Context context;
        private List<GroupMemberData> list;

        public MyAdapter(Context context, List<GroupMemberData> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_img_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The avatar URL is a fixed base plus the member's logo path, and a member without a
            // logo loads the base alone. The default head image is shown while loading and on
            // failure.
            GlideApp.with(AddAssistantActivity.this).asBitmap().load("http://images.example/".concat(list.get(position).getIv())).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mImage);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView mImage;

            public ViewHolder(View itemView) {
                super(itemView);
                // The layout's image view is an XCRoundRectImageView, held here as a plain
                // ImageView.
                mImage = (XCRoundRectImageView) itemView.findViewById(R.id.recycler_img);
            }
        }
    }


    /**
     * Orders members by their sort letters. "@" sorts first, "#" sorts last, and all other letters
     * follow String order. For example, "@" versus "A" gives -1, "#" versus "Z" gives 1, and "B"
     * versus "A" gives a positive value.
     */
    public class ModelComparator implements Comparator<GroupMemberData> {
        @Override
        public int compare(GroupMemberData data1, GroupMemberData data2) {
            // Equal letters, "@" or "#" on both sides too, compare as 0.
            if (data1.getSortLetters().equals(data2.getSortLetters())) {
                return 0;
            } else if (data1.getSortLetters().equals("@")
                    || data2.getSortLetters().equals("#")) {
                return -1;
            } else if (data1.getSortLetters().equals("#")
                    || data2.getSortLetters().equals("@")) {
                return 1;
            } else {
                // Both branches use the same plain compareTo, so the digit check does not change
                // the result.
                if (data1.getSortLetters().equals("1") || data1.getSortLetters().equals("2")
                        || data1.getSortLetters().equals("3") || data2.getSortLetters().equals("1")
                        || data2.getSortLetters().equals("2") || data2.getSortLetters().equals("3")) {
                    return data1.getSortLetters().compareTo(data2.getSortLetters());
                } else {
                    return data1.getSortLetters().compareTo(data2.getSortLetters());
                }
            }
        }
    }
}
