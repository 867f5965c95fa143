/*
 * Shows the user's friends in a list sorted by the first pinyin letter of each nickname.
 * onCreateMethod sets up the views and then calls getHttpData. If the network is connected,
 * getHttpData requests the friends and turns each JSON entry into a PersonalFriendData with a sort
 * letter. It then sorts the entries with ModelComparator and shows them through refreshUI.
 */
package com.lannotor.eyed.home.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.home.adapter.GroupMemberListViewAdapter;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.mine.entity.PersonalFriendData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：添加的圈子成员列表
 */

public class GroupMemberNewActivity extends BaseActivity {

    private ListView memListView;
    private CommonToolBar mToolBar;
    private GroupMemberListViewAdapter mListMemAdapter;
    /**
     * Entries are only appended, never cleared, and the adapter is built on this same list.
     */
    private List<PersonalFriendData> mDatas;
    /**
     * 汉字转换为拼音的类
     */
    private ChineseSpellParser mParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private ModelComparator mCamparator;

    private static final String TAG = "GroupMemberNewActivity";
    @Override
    protected void onCreateMethod(SharedPreferencesUtil https, FragmentManager fragmentManager,Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_member_new);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        getHttpData();
    }

    private void initView() {
        mToolBar = (CommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("圈子好友");
        memListView = (ListView) findViewById(R.id.groupmem_list);
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        mDatas = new ArrayList<PersonalFriendData>();
    }

    private void refreshUI(){
        // The first call creates the adapter on mDatas; later calls only tell it the data changed.
        if (mListMemAdapter == null) {
            mListMemAdapter = new GroupMemberListViewAdapter(this, mDatas);
            memListView.setAdapter(mListMemAdapter);
        } else {
            mListMemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求个人好友数据
     */
    private void getHttpData() {
        if (NetUtils.isNetConnected(this)) {
            HttpMineUtils.httpRequestFriend(10, 1, true , new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "个人好友返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if ("0000".equals(jsonObject.getString("code"))) {
                                JSONArray dataArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject js = dataArray.getJSONObject(i);
                                    PersonalFriendData pfd = new PersonalFriendData();
                                    // A null field in the JSON becomes an empty string instead of
                                    // the text "null".
                                    pfd.setIv(js.isNull("logo") ? "" : js.getString("logo"));
                                    pfd.setName(js.isNull("nick") ? "" : js.getString("nick"));
                                    pfd.setId(js.isNull("friendId") ? "" : js.getString("friendId"));
                                    String name = mParser.getSelling(js.isNull("nick") ? "" : js.getString("nick"));
                                    // An empty nickname keeps "#"; otherwise the key is the
                                    // uppercased first character of the pinyin string.
                                    String sortString = "#";
                                    if (!TextUtils.isEmpty(js.isNull("nick") ? "" : js.getString("nick"))) {
                                        sortString = name.substring(0, 1).toUpperCase();
                                    }
                                    // Any key outside A–Z, such as a digit, is grouped under "#".
                                    if (sortString.matches("[A-Z]")) {
                                        pfd.setSortLetters(sortString.toUpperCase());
                                    } else {
                                        pfd.setSortLetters("#");
                                    }

                                    mDatas.add(pfd);
                                }
                                // The list is sorted before the adapter is created or notified, so
                                // rows appear in letter order.
                                Collections.sort(mDatas, mCamparator);
                                refreshUI();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(GroupMemberNewActivity.this, "获取个人好友失败");
                }

                @Override
                public void onFinished() {
                    LogUtil.i(TAG, "获取个人好友完成");
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 根据拼音来排列ListView里面的数据类
     */

    public class ModelComparator implements Comparator<PersonalFriendData>{
        @Override
        public int compare(PersonalFriendData t1, PersonalFriendData t2) {
            if(t1.getSortLetters().equals(t2.getSortLetters())){
                return 0;
            }else if(t1.getSortLetters().equals("@") || t2.getSortLetters().equals("#")){
                return -1;
            }else if(t1.getSortLetters().equals("#") || t2.getSortLetters().equals("@")){
                return 1;
            }else{
                return t1.getSortLetters().compareTo(t2.getSortLetters());
            }
        }
    }

}
