/*
 * Lets the user pick up to two deputy group managers from the group's members and submit them. On
 * start it reads the group id and the current deputy count from the intent. It fetches the members
 * into mSearchList and into the displayed list mDatas, and shows them in a ListView; an icon
 * toggles to a GridView backed by the same mDatas. Typing filters mDatas from mSearchList, and
 * tapping a member toggles its checked flag and its entry in imglist (the thumbnail strip) and
 * sulistdata (the ids). The toolbar action sends the ids joined by commas and closes the screen,
 * and a successful reply is broadcast as a sticky event.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//添加副群主
public class AddSubgroupActivity extends BaseActivity
        implements AdapterView.OnItemClickListener{
    private static final String TAG = "AddSubgroupActivity";
    private MainCommonToolBar commonToolBar;
    private GridView activity_add_subgroup_gridView;
    private ListView activity_add_subgroup_listView;
    private TextView mTotal;
    private ImageView mLeftList,mRightList, mSearchIv, mClearIv;
    private EditText mSearchEditTv;
    private static final String USER_TYPE = "user_type";
    private ChineseSpellParser mParser;

    // 0代表头像模式，1代表列表模式
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    /**
     * Current display mode, starting in list mode. Only OnClickView changes it, and the list
     * adapter built after the member fetch is created with this value.
     */
    private int mType = TYPE_RIGHT;
    /**
     * Members currently shown. Both adapters are built over this same list object, so search and
     * the fetch refill it in place (clear, then add) and then notify, rather than assigning a new
     * list.
     */
    private List<GroupMemberData> mDatas;

    /**
     * Full copy of the fetched members, which search filters into mDatas. Both lists hold the same
     * GroupMemberData objects, so a checked flag set through mDatas survives a later filter.
     */
    private ArrayList<GroupMemberData> mSearchList = new ArrayList<>();
    private GroupMemberAdapter mGridViewAdapter, mListViewAdapter;
    /**
     * mName holds the last search text and is sent with the member request; it is still empty when
     * httpGetData runs from onCreateMethod.
     */
    private String mGroupId, mName = "";

    private RecyclerView imageList_layout;
    private LinearLayout imagelist_layout;
    private MyAdapter myAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Selected members in tap order, shown as thumbnails in the horizontal RecyclerView.
     */
    private List<GroupMemberData> imglist;

    /**
     * Ids of the selected members, kept in step with imglist; they are joined with commas and sent
     * on completion.
     */
    private List<String> sulistdata;
    /**
     * Number of deputies the group already has, parsed from the Sub_group extra; it counts toward
     * the limit of two in onItemClick.
     */
    private int subNum;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil shared, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and setListener and the fetch
        // callback both use the views initView finds.
        setContentView(R.layout.activity_add_subgroup);
        initView();
        setListener();
        httpGetData();
    }


    private void initView() {
        mGroupId = getIntent().getStringExtra("id_group");
        // Integer.valueOf throws NumberFormatException if the extra is missing or not numeric, so
        // callers must pass a numeric string, as enterAddSubgroupActivity does with its subNum.
        subNum = Integer.valueOf(getIntent().getStringExtra("Sub_group"));
        sulistdata = new ArrayList<>();
        imglist = new ArrayList<>();

        commonToolBar =  (MainCommonToolBar)findViewById(R.id.mainToolBar);
        commonToolBar.setTitle("添加副圈主");
        mTotal = (TextView) findViewById(R.id.total_text);
        mLeftList = (ImageView) findViewById(R.id.mLeftList);
        mRightList = (ImageView) findViewById(R.id.mRightList);

        mDatas = new ArrayList<>();

        mSearchEditTv = (EditText) findViewById(R.id.fragment_edit);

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
        activity_add_subgroup_gridView = (GridView) findViewById(R.id.activity_add_subgroup_gridView);
        activity_add_subgroup_listView = (ListView) findViewById(R.id.activity_add_subgroup_listView);

        imageList_layout = (RecyclerView) this.findViewById(R.id.imageList_layout);
        mLayoutManager = new LinearLayoutManager(this);
        //强制设置为横向
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList_layout.setLayoutManager(mLayoutManager);

        // Tells RecyclerView that the strip's own size does not depend on its contents, so item
        // changes do not trigger a relayout of the strip.
        imageList_layout.setHasFixedSize(true);



        commonToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // Only a non-empty selection is sent, which keeps setListToString off an empty
                // list. Clearing right after is harmless because setSubgroup has already built the
                // joined string synchronously. The screen closes in both branches, and the reply
                // is handled by onHttpResultListener.
                if (sulistdata != null && sulistdata.size() > 0){
                    setSubgroup("2",sulistdata,',');
                    sulistdata.clear();
                }else {
                    ToastUtil.showShort(AddSubgroupActivity.this, "请你选择要添加的成员！");
                }
                finish();
            }
        });
        commonToolBar.setRightTitle("完成");


    }


    private void setListener() {
        mLeftList.setOnClickListener(this);
        mRightList.setOnClickListener(this);
        activity_add_subgroup_gridView.setOnItemClickListener(this);
        activity_add_subgroup_listView.setOnItemClickListener(this);
    }


    /**
     * Filters members whose name contains the typed text as a plain substring and is
     * case-sensitive; empty text restores the full list. Both adapters are notified, so the grid
     * and the list show the new data at once.
     */
    private void search(){
        mDatas.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            // After filtering, positions passed to onItemClick index this filtered order, not the
            // full member list.
            for (GroupMemberData p : mSearchList) {
                if (p.getName().contains(mName)) {
                    mDatas.add(p);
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
     * Handles the reply to the deputy update. Code 0106 shows the limit message. 0000 posts a
     * sticky MODIFY_GROUP_MANAGER event, which a subscriber registering later still receives. Any
     * other code shows a failure toast, and a reply that is not JSON is only printed.
     */
    OnHttpResultListener onHttpResultListener = new OnHttpResultListener<String>(){
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"修改设置管理员返回的信息:"+result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0106")){
                        ToastUtil.show(AddSubgroupActivity.this,"副群主人数最多2人，已达到上限！", Toast.LENGTH_SHORT);
                    }else if (code.equals("0000")){
                        EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_GROUP_MANAGER));
                    }else {
                        ToastUtil.showShort(AddSubgroupActivity.this,"修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(AddSubgroupActivity.this,"修改失败");
        }

        @Override
        public void onFinished() {

        }

    };


    /**
     * Appends the separator after every item and then cuts the last character. Example: ["7","9"]
     * with ',' builds "7,9," and returns "7,9". The list must be non-empty: with no items the
     * substring end is -1, which throws StringIndexOutOfBoundsException.
     */
    private String setListToString(List list,char separator){
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++){
            stringBuffer.append(list.get(i)).append(separator);
        }
        return stringBuffer.toString().substring(0,stringBuffer.toString().length()-1);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The limit counts existing deputies, those already picked, and the one being added.
        // Example: subNum 1 with nothing picked gives 1+0+1 = 2, which is allowed; with one picked
        // it gives 3, so a second pick is refused. Only the checking branch reads this value, so
        // unchecking is always allowed.
        int totalSubNum = subNum+(sulistdata.size()+1);
        if (mDatas.get(position).isChecked()) {
            mDatas.get(position).setChecked(false);
            // List.remove drops the first equal element: imglist compares with
            // GroupMemberData.equals, and sulistdata compares by String id.
            imglist.remove(mDatas.get(position));
            sulistdata.remove(mDatas.get(position).getId());
        } else {
            if (totalSubNum> 2) {
                ToastUtil.show(this,"副群主人数最多2人，已达到上限！", Toast.LENGTH_SHORT);
                return;
            }
            mDatas.get(position).setChecked(true);
            imglist.add(mDatas.get(position));
            sulistdata.add(mDatas.get(position).getId());

        }
        // The strip gets a new MyAdapter over imglist on every tap. refreshAdapter then redraws
        // the visible member list or grid so the check mark follows the flag.
        myAdapter = new MyAdapter(AddSubgroupActivity.this,imglist);
        imageList_layout.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();
        refreshAdapter();
    }



    /**
     * Starts the screen with the group id and the existing deputy count, both as strings; the
     * count must parse as an integer in initView.
     */
    public static void enterAddSubgroupActivity(Context context,String gruopId,String subNum) {
        Intent intent = new Intent(context, AddSubgroupActivity.class);
        intent.putExtra("id_group",gruopId);
        intent.putExtra("Sub_group", subNum);
        context.startActivity(intent);
    }


    /**
     * status is passed straight into the update request; the toolbar action sends "2". With no
     * connection only a toast is shown and nothing is sent.
     */
    private void setSubgroup(String status,List subid,char separator) {
        if (NetUtils.isNetConnected(AddSubgroupActivity.this)) {
            HttpGroupUtils.httpGetUpdateManagerDataFromServer(mGroupId, status, setListToString(subid,separator), true, 5000,
                    onHttpResultListener);
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }


    @Override
    public void OnClickView(View view) {
        // Switches between the grid and the list over the same mDatas, so the new view shows the
        // current filter and check marks. Each branch runs only when the other mode is active, so
        // tapping the current mode's icon does nothing but the superclass call. The grid adapter
        // is created on first use.
        switch (view.getId()) {
            case R.id.mLeftList:
                if (TYPE_RIGHT == mType) {
                    refreshAdapter();
                    activity_add_subgroup_listView.setVisibility(View.GONE);
                    mType = TYPE_LEFT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_h);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_n);
                    if (mGridViewAdapter == null) {
                        mGridViewAdapter = new GroupMemberAdapter(this, mDatas, mType);
                        mGridViewAdapter.setEditing(true);
                        activity_add_subgroup_gridView.setAdapter(mGridViewAdapter);
                    }
                    activity_add_subgroup_gridView.setVisibility(View.VISIBLE);
                    mGridViewAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.mRightList:
                if (TYPE_LEFT == mType) {
                    activity_add_subgroup_gridView.setVisibility(View.GONE);
                    mType = TYPE_RIGHT;
                    mLeftList.setImageResource(R.drawable.mine_friends_glist_n);
                    mRightList.setImageResource(R.drawable.mine_friends_hlist_h);
                    // The list adapter is normally created by the member fetch; it is built here
                    // only if the fetch has not finished, and the fetch later replaces it.
                    if (mListViewAdapter == null) {
                        mListViewAdapter = new GroupMemberAdapter(this, mDatas, mType);
                        mListViewAdapter.setEditing(true);
                        activity_add_subgroup_listView.setAdapter(mListViewAdapter);
                    }
                    activity_add_subgroup_listView.setVisibility(View.VISIBLE);
                    mListViewAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.OnClickView(view);
    }

    // 网络获取群成员数据
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "群成员返回数据为:" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        // Each entry becomes a fresh, unchecked GroupMemberData, with null fields
                        // turned into empty strings, and the same object goes into both mDatas and
                        // mSearchList.
                        JSONArray array = object.getJSONArray("result");
                        mDatas.clear();
                        mSearchList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            GroupMemberData data = new GroupMemberData();
                            data.setChecked(false);
                            data.setId(item.isNull("userId") ? "" : item.getString("userId"));
                            data.setIv(item.isNull("logo") ? "" : item.getString("logo"));
                            data.setName(item.isNull("nickName") ? "" : item.getString("nickName"));
                            data.setSignature(item.isNull("signature") ? "" : item.getString("signature"));
                            mDatas.add(data);
                            mSearchList.add(data);
                        }
                        // The total counts all fetched members, since no search filter has been
                        // applied to mDatas at this point.
                        mTotal.setText("共" + mDatas.size() + "人");
                            // A new list adapter over mDatas is created with the current mType,
                            // whichever view is showing.
                            mListViewAdapter = new GroupMemberAdapter(AddSubgroupActivity.this, mDatas, mType);
                            activity_add_subgroup_listView.setAdapter(mListViewAdapter);
                            mListViewAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(AddSubgroupActivity.this, "获取群成员数据失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(AddSubgroupActivity.this, "获取群成员数据失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(AddSubgroupActivity.this, "获取群成员数据失败");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(AddSubgroupActivity.this, "获取群成员数据失败");
            LogUtil.i(TAG, "联网获取群照片数据结果错误：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取群照片数据完成");
        }
    };

    // 联网获取设置管理员数据
    private void httpGetData() {
        // Reads the same id_group extra as mGroupId and sends type "1" and mName (empty at
        // startup); the result arrives in mHttpResultListener.
        HttpGroupUtils.httpGetSetManageLists(getIntent().getStringExtra("id_group"), "1", mName, mHttpResultListener);
    }


    /**
     * Puts every existing adapter back into editing mode and redraws it; this runs after each tap
     * and before the grid is shown.
     */
    private void refreshAdapter() {
        if (null != mGridViewAdapter) {
            mGridViewAdapter.setEditing(true);
            mGridViewAdapter.notifyDataSetChanged();
        }
        if (null != mListViewAdapter) {
            mListViewAdapter.setEditing(true);
            mListViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter for the horizontal strip of selected members. It keeps the list it is given by
     * reference, so changes to imglist appear once it is notified.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        private Context context;
        private List<GroupMemberData> list;

        public MyAdapter(Context context,List<GroupMemberData> list) {
            this.context=context;
            this.list=list;
        }

        //创建视图
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_img_item,parent,false);
            return new ViewHolder(view);
        }

        //设置数据
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Loads each thumbnail from the member's logo path appended to a fixed image base
            // address, showing the default head image while loading and on failure.
            GlideApp.with(AddSubgroupActivity.this).asBitmap().load("http://images.app.example/".concat(list.get(position).getIv())).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.mImage);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder{

            public ImageView mImage;
            public ViewHolder(View itemView) {
                super(itemView);
                // The item view must be an XCRoundRectImageView, or this cast throws
                // ClassCastException.
                mImage=(XCRoundRectImageView)itemView.findViewById(R.id.recycler_img);
            }
        }
    }

}
