/*
 * An Android screen that loads a group's invitable friends from the server, shows them in a
 * checkable list, filters them by name and sends invitations with a typed reason. onCreateMethod
 * builds the views, then httpGetData requests the list; mHttpResultListener parses the JSON into
 * InviteMemberData entries, sorts them by letter, and fills both mList (the displayed list handed
 * to the adapter) and mSearchList (the full copy that search filters from). Checkbox taps add or
 * remove entries in mSelectData, which decides whether the toolbar's right button shows. That
 * button opens a reason dialog and sends the selected ids, and mHttpInviteResListener then drops
 * invited entries from mList. The adapter keeps the mList instance it was built with, so every
 * list is changed in place, never replaced.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.InviteMemberAdapter;
import com.lannotor.eyed.home.home.entity.InviteMemberData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请群成员界面
 */

public class InviteMemberActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "InviteMemberActivity";
    private RefreshLayout refresh_layout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private int current = 1;
    private EditText mSearchEditTv;
    private ImageView mSearchIv;
    private ImageView mClearIv;
    private LinearLayout mDataLayout;
    private DataLoadFailedView mFaildView;
    private boolean isLoaded = false;
    private WaitingDataDialog mDialog;

    private List<InviteMemberData> mList;
    private List<InviteMemberData> mSearchList;
    private List<InviteMemberData> mSelectData;
    private InviteMemberAdapter mAdapter;
    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;
    private CommonToolBar mToolBar;
    private EditIntroduceDialog mSendDialog;
    private boolean mFirstEnter=true;
    private String mGroupId;
    private String mName="";

    /**
     * Starts this screen for one group; the id travels as the "id_group" extra and initView reads
     * it back into mGroupId.
     */
    public static void enterInviteMemberActivity(Context context, String id){
        Intent intent=new Intent(context,InviteMemberActivity.class);
        intent.putExtra("id_group",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreUtils, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // httpGetData because it sets mGroupId and creates the lists that the response listener
        // fills.
        setContentView(R.layout.activity_member_invite);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.APP_color);
        initView();
        httpGetData();
    }

    private void initView() {
        // No null check here: a missing extra leaves mGroupId null, and that null goes straight
        // into both requests.
        mGroupId=getIntent().getStringExtra("id_group");
        mToolBar=(CommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("邀请加群");
        mToolBar.setRightTvTitle("完成");
        mToolBar.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, using the search icon's window token, before leaving.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchIv.getWindowToken(),0);
                finish();
            }
        });

        // These lists must exist before any network callback runs, because the listeners clear and
        // fill them without creating them.
        mList=new ArrayList<>();
        mSearchList=new ArrayList<>();
        mSelectData=new ArrayList<>();
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();

        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, the button only shows a toast and no dialog opens.
                if(mSelectData.size()==0){
                    ToastUtil.showShort(InviteMemberActivity.this,"没有选择要邀请的成员!");
                    return;
                }

                // The dialog is built once and reused; its title, button text and both listeners
                // are set again on every press.
                if(mSendDialog==null){
                    mSendDialog=new EditIntroduceDialog(InviteMemberActivity.this,
                            "邀请原因",
                            "请填写邀请原因",200);
                }
                mSendDialog.setTitle("邀请原因");
                mSendDialog.setRightBtnTv("发送");
                mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mSelectData.size()==0){
                            return;
                        }
                        // Collects the user ids of the ticked entries, in the order they were
                        // ticked.
                        List<String> list=new ArrayList<String>();
                        for(int i=0;i<mSelectData.size();i++){
                            list.add(mSelectData.get(i).getId());
                        }
                        // showDialog reuses the loading dialog only if httpGetData has already
                        // created it; if the first load ran with no network, no dialog appears
                        // here.
                        showDialog();
                        // Sends the typed reason, the group id and the id list;
                        // mHttpInviteResListener handles the reply.
                        HttpGroupUtils.inviteManyToOneGp(mSendDialog.getEditContent(), mGroupId, list, mHttpInviteResListener);
                    }
                });
                mSendDialog.show();
            }
        });

        mSearchEditTv=(EditText)findViewById(R.id.search);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text.
                if(s.length()>0){
                    mClearIv.setVisibility(View.VISIBLE);
                }else{
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit runs search, so filtering is live, and each keystroke also clears the
                // current selection.
                search();
            }
        });
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action filters too; returning true consumes the action,
                // and other actions pass through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        // The text watcher reads mClearIv only when text changes, which happens after this lookup,
        // so the field is set by then.
        mClearIv=(ImageView)findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchIv=(ImageView)findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);

        mFaildView = (DataLoadFailedView)findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle("没有可邀请的成员");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the whole fetch, sending the current search text in mName.
                httpGetData();
            }
        });
        mDataLayout=(LinearLayout)findViewById(R.id.main_layout);

        mSearchEditTv=(EditText)findViewById(R.id.search);
        mRecyclerView=(RecyclerView)findViewById(R.id.invite_recyclerView);
        // The layout manager is kept in a field because the checkbox handler needs
        // findFirstVisibleItemPosition.
        mLinearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);


    }

    /**
     * Rebuilds mList in place from the full mSearchList, keeping its sorted order, and clears
     * every selection. Matching is a case-sensitive substring test on the display name, and empty
     * text restores everything. Example: with names "Anna" and "Bob", typing "An" leaves only
     * Anna, and clearing the box shows both again. The text is kept in mName so that a later
     * reload sends it.
     */
    private void search(){
        mList.clear();
        mSelectData.clear();
        mToolBar.setRightTvVisible(false);
        if(!TextUtils.isEmpty(mSearchEditTv.getText().toString())){
            mName=mSearchEditTv.getText().toString();
            for(InviteMemberData data: mSearchList){
                if(data.getName().contains(mName)){
                    mList.add(data);
                }
            }
        }else{
            mName="";
            mList.addAll(mSearchList);
        }
        // Entries left unticked by an earlier filter keep the flag, so each shown row is reset to
        // unchecked to match the now-empty mSelectData.
        for(InviteMemberData data :mList){
            data.setIsCheck("0");
        }
        // mAdapter is null until the first successful load, so a search before that only changes
        // the lists.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Requests data only when NetUtils reports a connection; otherwise it shows the failure view
     * with its reload button and a toast.
     */
    private void httpGetData() {
        if(NetUtils.isNetConnected(this)){
            if(mDialog==null){
                mDialog=new WaitingDataDialog(this);
            }
            mDialog.setContent("数据加载中，请稍后。。。");
            mDialog.show();
            // Sends the group id, an empty second argument and the current search text; the reply
            // goes to mHttpResultListener.
            HttpGroupUtils.httpGetGroupFriendDataFromServer(mGroupId,"",mName,mHttpResultListener);
        }else{
            setLayoutVisibility(false,true);
            ToastUtil.showShort(this,"网络不可用！");
        }
    }


    private void closeDialog() {
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * Does nothing if the loading dialog was never created.
     */
    private void showDialog() {
        if(mDialog!=null)
            mDialog.show();
    }
    /**
     * isSuccess switches between the list layout and the failure view. isNetConnect shows or hides
     * the reload button and picks the image. Calls here use (false, true) for errors that can be
     * retried and (false, false) for an empty result with no retry.
     */
    private void setLayoutVisibility(boolean isSuccess,boolean isNetConnect){
        mDataLayout.setVisibility(isSuccess?View.VISIBLE:View.GONE);
        mFaildView.setVisibility(isSuccess?View.GONE:View.VISIBLE);
        mFaildView.setReloadVisibility(isNetConnect);
        mFaildView.setImage(isNetConnect?R.drawable.icon_network_not:R.drawable.icon_content_not);
    }

    /**
     * Handles the invitation reply. An empty body is ignored; code "0000" shows a sent toast and
     * prunes the list; any other code shows the server's "msg" text. JSON errors are only printed.
     */
    OnHttpResultListener<String> mHttpInviteResListener=new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String s) {
            LogUtil.i(TAG,s);
            if(TextUtils.isEmpty(s)){
                return;
            }
            try {
                JSONObject json=new JSONObject(s);
                String code=json.getString("code");
                if (code.equals("0000")) {
                    ToastUtil.showShort(InviteMemberActivity.this,"已发送邀请!");
                    // contains and remove rely on InviteMemberData equality, which is object
                    // identity unless that class overrides equals. Only mList is pruned:
                    // mSearchList keeps the invited entries, so the next search shows them again.
                    for(InviteMemberData data:mSelectData){
                        if(mList.contains(data))
                            mList.remove(data);
                    }
                    mSelectData.clear();
                    if(mSelectData.size()>0){
                        mToolBar.setRightTvVisible(true);
                    }
                    else{
                        mToolBar.setRightTvVisible(false);

                    }
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }

                    // If every shown member was invited, the empty view appears with no reload
                    // button.
                    if(mList.size()==0){
                        setLayoutVisibility(false,false);
                    }else{
                        setLayoutVisibility(true,true);
                    }

                }else{
                    ToastUtil.showShort(InviteMemberActivity.this,json.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex) {}

        // The loading dialog is closed here for every invite request, since onError does nothing.
        @Override
        public void onFinished() {
            closeDialog();
        }
    };

    /**
     * Handles the member-list reply and sets one of three views. Code "0000" fills the list,
     * "0124" shows the empty view without reload, and any other code, a null body or a JSON error
     * shows the failure view with reload.
     */
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG,"联网获取结果："+"result="+result);
            JSONObject jsonObject = null;
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)){
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // All three lists are cleared in place because the adapter holds the mList
                        // instance. Clearing the selection also hides the toolbar button.
                        if(mList!=null){
                            mList.clear();
                        }
                        if(mSearchList!=null){
                            mSearchList.clear();
                        }
                        if(mSelectData!=null){
                            mSelectData.clear();
                            mToolBar.setRightTvVisible(false);
                        }
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                InviteMemberData Data = new InviteMemberData();
                                // Null or missing fields become empty strings, so later name
                                // matching and spelling never see null.
                                String nickName=object.isNull("nickName") ? "" : object.getString("nickName");
                                Data.setName(nickName);
                                // The photo path is appended to a fixed base; with no photo the
                                // image value is the base alone.
                                String res = "http://images.example/"
                                        + (object.isNull("photo") ? "" : object.getString("photo"));
                                Data.setIv(res);
                                Data.setId(object.isNull("userId") ? "" : object.getString("userId"));
                                Data.setSignature(object.isNull("signature") ? "" : object.getString("signature"));
                                // The sort letter is the first character of the parser's spelling,
                                // uppercased. An empty nickname goes straight to "#", which also
                                // avoids taking a substring of an empty spelling. Example: a
                                // spelling of "zhang" gives "Z", while one starting with "3" fails
                                // the A–Z test and becomes "#".
                                String spell=mParser.getSelling(nickName);
                                String sortString=TextUtils.isEmpty(nickName)?"#":spell.substring(0,1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    Data.setSortLetters(sortString.toUpperCase());
                                } else {
                                    Data.setSortLetters("#");
                                }
                                Data.setIsCheck("0");
                                mList.add(Data);
                            }
                        }
                        if(mList.size()>0){
                            // Sorting happens before the copy into mSearchList, so search results
                            // keep the letter order.
                            Collections.sort(mList,mCamparator);
                        }
                        mSearchList.addAll(mList);
                        // The adapter is built and attached only on the first load; later loads
                        // just notify it of the changed mList.
                        if(mAdapter==null){
                            mAdapter=new InviteMemberAdapter(InviteMemberActivity.this,mList);
                            mAdapter.setOnItemClickListener(new InviteMemberAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    switch (view.getId()){
                                        case R.id.checkbox:
                                            // position indexes mList, and the check state is
                                            // stored as the string "0" or "1".
                                            if(TextUtils.equals("0",mList.get(position).getIsCheck())){
                                                //当前是没有选中的，点击后显示已选中图片，将list数据更改
                                                // 得到相对第一条可见项的位置
                                                int visibleItem= position-mLinearLayoutManager.findFirstVisibleItemPosition();
                                                // RecyclerView children are only the attached rows,
                                                // so the adapter position is turned into a child
                                                // index. Example: position 12 with first visible 9
                                                // gives child 3. A negative value leaves both the
                                                // icon and the data unchanged.
                                                if(visibleItem>=0){
                                                    View view0=mRecyclerView.getChildAt(visibleItem);
                                                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view0);
                                                    if (viewHolder != null) {
                                                        ImageButton checkBt =(ImageButton)view0.findViewById(R.id.checkbox);
                                                        checkBt.setImageResource(R.drawable.mine_icon_yes);
                                                        mList.get(position).setIsCheck("1");
                                                        // The contains test keeps an entry from being added
                                                        // to the selection twice.
                                                        if(!mSelectData.contains(mList.get(position)))
                                                            mSelectData.add(mList.get(position));
                                                    }
                                                }
                                            }else if(TextUtils.equals("1",mList.get(position).getIsCheck())){
                                                // Unticking mirrors the branch above: set the
                                                // unticked icon, mark the entry "0" and drop it from
                                                // mSelectData.
                                                int visibleItem= position-mLinearLayoutManager.findFirstVisibleItemPosition();
                                                if(visibleItem>=0){
                                                    View view0=mRecyclerView.getChildAt(visibleItem);
                                                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view0);
                                                    if (viewHolder != null) {
                                                        ImageButton checkBt =(ImageButton)view0.findViewById(R.id.checkbox);
                                                        checkBt.setImageResource(R.drawable.mine_icon_not);
                                                        mList.get(position).setIsCheck("0");
                                                        if(mSelectData.contains(mList.get(position)))
                                                            mSelectData.remove(mList.get(position));
                                                    }
                                                }
                                            }
                                            // The toolbar's right button is visible exactly when
                                            // at least one member is ticked.
                                            if(mSelectData.size()>0){
                                                mToolBar.setRightTvVisible(true);
                                            }
                                            else{
                                                mToolBar.setRightTvVisible(false);

                                            }
                                            break;
                                        case R.id.user_iv:
                                            // A tap on the avatar opens that user's personal page
                                            // by id.
                                            PersonalPageActivity.enterPersonalPageActivity(InviteMemberActivity.this,mList.get(position).getId());
                                            break;
                                    }
                                }
                            });
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The choice rests on the raw array length, so an empty result shows the
                        // empty view without a reload button.
                        if(jsonArray.length() == 0) {
                            setLayoutVisibility(false,false);
                        } else {
                            setLayoutVisibility(true,true);
                        }
                    } else if ("0124".equals(code)) {
                        setLayoutVisibility(false,false);
                    } else {
                        setLayoutVisibility(false,true);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is treated as a retryable failure.
                    setLayoutVisibility(false,true);
                    e.printStackTrace();
                }
            } else {
                setLayoutVisibility(false,true);
            }
        }

        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(InviteMemberActivity.this,"获取数据失败");
            setLayoutVisibility(false,true);
            LogUtil.i(TAG,"联网获取朋友数据结果错误：error="+ex);
        }

        @Override
        public void onFinished() {
            closeDialog();
            LogUtil.i(TAG,"联网获取朋友数据完成");
        }
    };



    /**
     * Orders entries by sort letter. Equal letters give 0, "@" sorts first, "#" sorts last, and
     * any other pair uses String.compareTo. Example: "B" against "#" gives -1, "#" against "A"
     * gives 1, and "C" against "A" is positive. This file only ever assigns A–Z or "#".
     */
    public class ModelComparator implements Comparator<InviteMemberData> {
        @Override
        public int compare(InviteMemberData model1, InviteMemberData model2) {
            if (model1.getSortLetters().equals(model2.getSortLetters())) {
                return 0;
            }
            if (model1.getSortLetters().equals("@")|| model2.getSortLetters().equals("#")) {
                return -1;
            }  else if (model1.getSortLetters().equals("#")|| model2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return model1.getSortLetters().compareTo(model2.getSortLetters());
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_delete_iv:
                // Clearing the text fires the watcher, which runs search and restores the full
                // list, so no direct search call is needed.
                mSearchEditTv.getText().clear();
                break;
            case R.id.search_iv:
                // The search icon filters with whatever text is in the box, the same as typing or
                // the keyboard's search action.
                search();
                break;
            default:
        }
    }
}
