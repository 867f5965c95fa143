/*
 * Lists purchase records in a RecyclerView, or shows an empty or offline state view when there is
 * nothing to list. Callers open the screen through one of the two static start methods. These set
 * the static title, url and isNeedEndTime before launching, and initView then reads those statics,
 * so launching by any other route keeps whatever the last start call left. While loading the list,
 * the screen also fetches a partner id into preferences when no wash user id is known yet.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.adapter.BuyRecordAdapter;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.mine.entity.BuyRecordData;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordActivity extends BaseActivity {
    /**
     * These are static so start can set them before the instance exists. They keep their values
     * across launches until the next start call.
     */
    private static String title;
    private static String url;
    public static boolean isNeedEndTime=false;
    private BuyRecordAdapter buyRecordAdapter;
    private RecyclerView buy_record_ry;
    private LinearLayoutManager mLayoutManager;
    private BuyRecordData mData;
    private MainCommonToolBar toolBar;

    private DataLoadFailedView mFaildView;
    /**
     * Resets to the fixed default title, a null url and isNeedEndTime false, so values from an
     * earlier call do not carry over.
     */
    public static void start(Activity context) {
        title="购买记录";
        url=null;
        isNeedEndTime=false;
        context.startActivity(new Intent(context, BuyRecordActivity.class));
    }
    /**
     * Uses the caller's title and url, and sets isNeedEndTime to true.
     */
    public static void start(Activity context,String title,String url) {
        BuyRecordActivity.title=title;
        BuyRecordActivity.url=url;
        isNeedEndTime=true;
        context.startActivity(new Intent(context, BuyRecordActivity.class));
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_buy_record;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        buy_record_ry=findViewById(R.id.buy_record_ry);
        // A vertical list that is not reversed.
        mLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        buyRecordAdapter=new BuyRecordAdapter();
        buy_record_ry.setAdapter(buyRecordAdapter);
        buy_record_ry.setLayoutManager(mLayoutManager);
        mFaildView=findViewById(R.id.record_gif_view);
        mFaildView.setContentTvTitle(getString(R.string.activity_buy_record));
        toolBar=findViewById(R.id.toolbar);
        // An empty or null title leaves the toolbar title unchanged.
        if (StringUtils.isNotEmpty(title)){
            toolBar.setTitle(title);
        }
        String userId = MyApplication.getInstance().getWashUserID();
        // getWashCarId runs alongside initData; initData does not wait for it to finish.
        if(userId==null||"".equals(userId)){
            getWashCarId();
        }
        initData();
    }

    private void initData() {
        // When offline, no request is made and the view switches to the network-error state with
        // its reload control.
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();
            // url is null after the plain start overload and is passed on as it is.
            HttpSmallUtils.getWashCardRecord(url, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.e("获取洗车次卡购买记录：",s);
                    mData=GsonUtil.jsonToBean(s,BuyRecordData.class);
                    // A successful response with a non-empty list fills the adapter. A null or
                    // empty list, or an unsuccessful response (which also shows a toast), switches
                    // to the empty state without the reload control.
                    if (mData.getSuccess()){
                        List<BuyRecordData.Data.Result> list=mData.getData().getResult();
                        if (list!=null&&list.size()>0){
                            buyRecordAdapter.setNewData(list);
                        }else {
                            setLayoutVisibility(false,false);
                        }

                    }else {
                        showToast(getString(R.string.common_server_exception));
                        setLayoutVisibility(false,false);
                    }

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }
            });

        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    /**
     * hasData chooses between the list and the fallback view, and isNetError picks the reload
     * control, text and image. So (false, true) shows the offline icon with reload, and (false,
     * false) shows the empty-page icon with the no-records text.
     */
    private void setLayoutVisibility(boolean hasData, boolean isNetError) {
        buy_record_ry.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetError);
        mFaildView.setContentTvTitle(isNetError ? getString(R.string.not_connect_network) : getString(R.string.activity_buy_choose_record));
        mFaildView.setImage(isNetError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }



    /**
     * Requests the id for "small_wash" and, on code "0000", saves result.partnerId under
     * "wash_car_userid". optString yields an empty string when partnerId is absent. Other codes
     * and parse errors leave preferences untouched.
     */
    public void getWashCarId(){
        HttpSmallUtils.getSmallCarUserId("small_wash", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if(object.optString("code").equals("0000")){
                        JSONObject obj= object.getJSONObject("result");
                        SharedPreferencesUtil.getInstance().put(BuyRecordActivity.this,"wash_car_userid",obj.optString("partnerId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
