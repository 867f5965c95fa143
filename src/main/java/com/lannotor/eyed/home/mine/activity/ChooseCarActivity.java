/*
 * Lists the user's bound license plates from HttpMineUtils.getBindePlate and returns the one
 * tapped to the caller. initView wires up the RecyclerView, adapter and failure view, then starts
 * the load. onItemClick puts the selected ChooseCarData.Result under "data" and finishes with
 * result code CHOOSE_CAR.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.ChooseCarAdapter;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.mine.entity.ChooseCarData;

import java.util.List;

public class ChooseCarActivity extends BaseActivity  implements BaseQuickAdapter.OnItemClickListener{
    private ChooseCarAdapter chooseCarAdapter;
    private ChooseCarData mData;
    /**
     * The result code sent back is 2, so callers must check for 2 rather than RESULT_OK.
     */
    private final static int CHOOSE_CAR=2;
    private LinearLayoutManager mLayoutManager;
    private DataLoadFailedView mFaildView;
    private RecyclerView choose_car_ry;

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        choose_car_ry=(RecyclerView)findViewById(R.id.choose_car_ry);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chooseCarAdapter=new ChooseCarAdapter();
        choose_car_ry.setAdapter(chooseCarAdapter);
        choose_car_ry.setLayoutManager(mLayoutManager);
        mFaildView = (DataLoadFailedView) findViewById(R.id.choose_car_gif_view);
        mFaildView.setContentTvTitle(getString(R.string.activity_choose_car));
        chooseCarAdapter.setOnItemClickListener(this);
        initData();
    }

    private void initData() {

        // With no network the load ends silently: no loader, no toast, and the list stays empty.
        if (!NetUtils.isNetConnected(this)) {
            return;
        }
        showWaitLoading();
        HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the loader always goes away.
                hideWaitLoading();
            }

            // Errors are dropped; the loader is still hidden in onFinished.
            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.e("查询已绑定车牌号：",json);
                mData = GsonUtil.jsonToBean(json, ChooseCarData.class);
                // A list is shown only for code "0000" with a non-empty result. An empty result or
                // any other code shows the server's msg as a toast instead.
                if (mData.getCode().equals("0000"))
                {
                    List<ChooseCarData.Result> result=mData.getResult();
                    if(result!=null&&result.size()>0)
                    {
                        chooseCarAdapter.setNewData(result);
                    }else
                    {
                        ToastUtil.showShort(ChooseCarActivity.this,mData.getMsg());
                    }
                } else {
                    ToastUtil.showShort(ChooseCarActivity.this, mData.getMsg());
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The launching intent is reused, so any extras it came with go back to the caller
            // along with "data".
            Intent intent=getIntent();
            ChooseCarData.Result result=chooseCarAdapter.getItem(position);
            Bundle bundle=new Bundle();
            bundle.putSerializable("data",result);
            intent.putExtras(bundle);
            setResult(CHOOSE_CAR,intent);
           finish();
    }

    @Override
    protected int setContentView() {
        // The base class uses this id as the layout before calling initView.
        return R.layout.activity_choose_car;
    }
}
