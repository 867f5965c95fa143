/*
 * Loads the user's feedback questions and their replies and shows them as one list. The feedback
 * request needs a wash-car user id stored in SharedPreferences. When that id is empty, getData
 * calls getCarId(WASHCAR) and returns; the listener stores the returned partnerId and calls
 * getData again. A successful fetch goes to handleData, which rebuilds mData, the list shared with
 * the adapter. onFinished then switches between the list and the empty view. EventBus registration
 * starts in initView and ends in onDestroy, and a feedback-reply event triggers a reload.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.MyFeedBackAdapter;
import com.lannotor.eyed.home.mine.entity.MyFeedBack;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Describe: 我的反馈界面，反馈数据需要先获取洗车的userid
 */
public class MyFeedBackActivity extends BaseActivity {
    private static final String TAG = "MyFeedBackActivity";
    /**
     * Partner types passed to getCarId. MyOnHttpResultListener compares against them to pick the
     * preference key and to decide whether to reload.
     */
    private static final String STOPCAR = "small_parking";
    private static final String WASHCAR = "small_wash";

    private RecyclerView mRecyclerView;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDialog;     /*加载提示框*/
    private LinearLayoutManager mLayoutManager;
    private MyFeedBackAdapter mAdapter;
    /**
     * The same list instance is given to the adapter in initView. handleData clears and refills it
     * in place, so notifyDataSetChanged picks up the new rows.
     */
    private List<MyFeedBack> mData;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtils) {
        // Registered before the first load, so a reply event that arrives while this screen is
        // open causes a refetch.
        EventBusUtils.register(this);
        initView();
        setListener();
        getData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mData = new ArrayList<>();
        mAdapter = new MyFeedBackAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * 设置事件监听
     */
    private void setListener() {
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    /**
     * 获取反馈数据
     */
    private void getData() {
        // The default "" makes a never-stored id count as empty. That path only fetches the id.
        // The stored id leads back here through MyOnHttpResultListener.onSuccess.
        CharSequence userId = (CharSequence) SharedPreferencesUtil.getInstance().get(this, "wash_car_userid", "");
        if (TextUtils.isEmpty(userId)) {
            getCarId(WASHCAR);
            return;
        }
        // Without a network, the failure view is shown with its reload button and the network
        // image, and no request is made.
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, "暂无网络");
            setLayoutVisibility(false, true);
            return;
        }
        showWaitLoading();
        HttpSmallUtils.getMyFeedback(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String responseInfo) {

                if (!TextUtils.isEmpty(responseInfo)) {
                    LogUtil.i(TAG, responseInfo);
                    try {
                        JSONObject mainJson = new JSONObject(responseInfo);
                        // Expected shape: an outer "success" flag, then data.flag == 1 with the
                        // QUESTION and ANSWER arrays under data.data. Any other flag value shows
                        // the server's msg. A JSON error is only printed.
                        if (mainJson.optBoolean("success")) {
                            JSONObject jsonObject = mainJson.optJSONObject("data");
                            if (jsonObject.optInt("flag") == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                handleData(data);
                            } else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showShort(MyFeedBackActivity.this, msg);
                            }
                        } else {
                            ToastUtil.showShort(MyFeedBackActivity.this, getString(R.string.common_server_exception));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            // Visibility is recomputed from mData after the request ends. On an error the
            // previously shown rows stay as they were.
            @Override
            public void onFinished() {
                hideWaitLoading();
                setLayoutVisibility();
            }
        });
    }

    /**
     * 处理反馈问题的数据
     */
    private void handleData(JSONObject data) {
        List<MyFeedBack> questionList = new ArrayList<MyFeedBack>();
        List<MyFeedBack> answerList = new ArrayList<MyFeedBack>();

        /*问题数据*/
        JSONArray questionArray = data.optJSONArray("QUESTION");
        if (questionArray != null && questionArray.length()>0) {
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject jsonObj = questionArray.optJSONObject(i);
                MyFeedBack myFeedBack = new MyFeedBack();
                // Questions carry an id, and answers carry a pId that refers to that id.
                // handleData pairs them on this link.
                myFeedBack.setAnswer(false);
                myFeedBack.setCreatedTime(jsonObj.optString("createdTime"));
                myFeedBack.setDetail(jsonObj.optString("detail"));
                myFeedBack.setId(jsonObj.optString("id"));
                questionList.add(myFeedBack);
            }
        }

        /*回复数据*/
        JSONArray answerArray = data.optJSONArray("ANSWER");
        if (answerArray != null && answerArray.length()>0) {
            for (int i = 0; i < answerArray.length(); i++) {
                JSONObject jsonObj = answerArray.optJSONObject(i);
                MyFeedBack myFeedBack = new MyFeedBack();
                myFeedBack.setAnswer(true);
                myFeedBack.setpId(jsonObj.optString("pId"));
                myFeedBack.setCreatedTime(jsonObj.optString("createdTime"));
                myFeedBack.setDetail(jsonObj.optString("detail"));
                answerList.add(myFeedBack);
            }
        }

        /*问题倒序排列，每个问题后面跟着它的回复*/
        mData.clear();
        for (int i = questionList.size() - 1; i >= 0; i--) {
            mData.add(questionList.get(i));
            for (int j = answerList.size() - 1; j >= 0; j--) {
                // optString returns "" instead of null for a missing field, so getpId() is never
                // null here.
                if (answerList.get(j).getpId().equals(questionList.get(i).getId())) {
                    mData.add(answerList.get(j));
                }
            }

        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Refetches when the feedback-reply event code arrives, so a new reply appears without
     * reopening the screen.
     */
    public void onEventMainThread(UpdateEvent event) {
        if(event.getCode() == EventBusUtils.EventCode.FEEDBACK_SERVICE_REPLY_CODE) {
            getData();
        }
    }

    /*根据是否有数据设置列表和空页面的可见性*/
    private void setLayoutVisibility() {
        // An empty or null mData shows the "no feedback" empty page.
        boolean isVisible = (mData != null && mData.size() > 0);
        mRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        // The empty-data state hides the reload button and uses the empty-page image.
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle("暂无问题反馈");
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    /* 网络连接失败时调用该方法 */
    private void setLayoutVisibility(boolean isVisible, boolean isNetAvailable) {
        mRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetAvailable);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(isNetAvailable ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    /**
     * 调用停车（small_parking）、洗车（small_wash） 获取userid 接口
     */
    private void getCarId(String partnerid){
        showWaitLoading();
        // The listener keeps the partner type so the reply can be stored under the matching key.
        HttpSmallUtils.getSmallCarUserId(partnerid,new MyOnHttpResultListener(partnerid));
    }

    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private String mSmallType;
        public MyOnHttpResultListener(String smallType) {
            mSmallType = smallType;
        }

        @Override
        public void onSuccess(String result) {
            if(!TextUtils.isEmpty(result)){
                LogUtil.i(TAG, (mSmallType.equals(STOPCAR)?"停车userid==":"洗车userid==")+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "0000" is the success code. Any other code shows the server's msg.
                    if(jsonObject.optString("code").equals("0000")){
                        JSONObject rest = jsonObject.getJSONObject("result");
                        // The key depends on the type: STOPCAR gives "stop_car_userid", WASHCAR
                        // gives "wash_car_userid", and any other type gives "other".
                        SharedPreferencesUtil.getInstance().put(MyFeedBackActivity.this,mSmallType.equals(STOPCAR)?"stop_car_userid":(mSmallType.equals(WASHCAR)?"wash_car_userid":"other"),rest.optString("partnerId"));
                        // Only the wash-car id restarts getData. The parking id is stored and
                        // nothing else happens.
                        switch (mSmallType) {
                            case STOPCAR:
                                break;
                            case WASHCAR:/*洗车 重新获取一次网络数据*/
                                getData();
                                break;
                        }

                    }else{
                        ToastUtil.showShort(MyFeedBackActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable ex) {
            ExceptionUtils.handleException(ex);
        }

        @Override
        public void onFinished() {
            // Hides the loading shown by getCarId.
            hideWaitLoading();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_myfeedback;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
