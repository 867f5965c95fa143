/*
 * Lists orders that can be invoiced, fetched ten per page from `HttpSmallUtils.getWashOrder`, and
 * lets the user select them. It tallies the selected amounts and moves on to
 * `WashInvoiceDetailActivity` with the chosen order ids. Shared state includes the page counter
 * `current`, the end-of-list flag `isLoaded`, the accumulated list `mData` that the adapter also
 * shows, and the totals that `updateSelect` rebuilds from scratch. A refresh resets to page 1 and
 * clears the totals, while load-more appends the next page. EventBus events either close the
 * screen or trigger a refresh.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.adapter.WashInvoiceAdapter;
import com.lannotor.eyed.home.mine.entity.DataWashInvoice;
import com.lannotor.eyed.home.mine.entity.WashInvoice;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.LoadDataListener;

import java.util.ArrayList;
import java.util.List;

public class WashInvoiceListActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener,BaseQuickAdapter.OnItemClickListener,View.OnClickListener{

    private static final String TAG="WashInvoiceListActivity";
    RecyclerView mRv;
    SmartRefreshLayout mSrl;
    private WashInvoiceAdapter mAdapter;
    private String orderId="";
    /**
     * Set once a page returns fewer than 10 items and cleared by `onRefresh`. While it is true,
     * `onLoadmore` stops without sending a request.
     */
    private boolean isLoaded;
    /**
     * This is the 1-based page number, sent to the server as a string.
     */
    private int current=1;
    /**
     * All loaded pages. Page 1 replaces this list with the response list itself, and later pages
     * are appended to it.
     */
    private List<WashInvoice> mData;
    private TextView mTvSum,mTvSumMoney,mTvRealMoney,mTvMoneyHint;
    private LinearLayout mLayout_All,mLayout_Bottom;
    private Button mBtn_Next;
    private CheckBox mCheckBox;
    private CancelFocusDialog mDialog;
    private int mSum=0;//已选择订单
    /**
     * Both amounts are server values divided by 100 in `updateSelect`. The difference between them
     * is shown as the non-invoiceable part.
     */
    private double mSumMoney=0;//总金额
    private double mRealMoney=0;//实际开发票的金额

    public static void start(Context context){
        Intent intent=new Intent(context,WashInvoiceListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_wash_invoice;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // This registration is paired with the unregister in `onDestroy`, and `onEventMainThread`
        // receives the events.
        EventBusUtils.register(this);
        initView();
        setListener();
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new WashInvoiceAdapter();
        mRv.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRv);
        mAdapter.setOnItemClickListener(this);
        mRv.setHasFixedSize(true);
        // The list cannot be touched while a refresh or load-more request is running, so
        // selections do not change while `mData` is being replaced.
        mSrl.setDisableContentWhenLoading(true);
        mSrl.setDisableContentWhenRefresh(true);
        mSrl.setOnRefreshListener(this);
        mSrl.setOnLoadmoreListener(this);
        // The first page loads as soon as the views are set up.
        onRefresh(mSrl);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        onRefresh(mSrl);
    }

    private DataLoadFailedView failedView;

    private void initView(){
        // One view is reused as the adapter's empty view for both the no-orders state and the
        // network-error state. Only its image, title and button change.
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);
        mRv=(RecyclerView) findViewById(R.id.recyclerview);
        mSrl=(SmartRefreshLayout) findViewById(R.id.smartrefreshLayout);
        mTvSum=(TextView)findViewById(R.id.sum);
        mTvSumMoney=(TextView)findViewById(R.id.summoney);
        mTvMoneyHint=(TextView)findViewById(R.id.text_money_hint);
        mTvRealMoney = (TextView)findViewById(R.id.text_realmoney);
        mLayout_All = (LinearLayout)findViewById(R.id.layout_all);
        mLayout_Bottom =(LinearLayout)findViewById(R.id.layout_bottom);
        mBtn_Next = (Button)findViewById(R.id.btn_next);
        mCheckBox = (CheckBox)findViewById(R.id.check_all);
    }
    private void setListener(){
        mBtn_Next.setOnClickListener(this);
        mLayout_All.setOnClickListener(this);
    }
    private void hideDialog(){
        if(mDialog !=null){
            mDialog.dismiss();
            mDialog=null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
        EventBusUtils.unregister(this);
    }

    /**
     * `WASH_INVOICE_FINISH_LOOK_HISTORY` closes the list. `WASH_INVOICE_SUCCESS` reloads page 1,
     * which resets all selections and totals.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.WASH_INVOICE_FINISH_LOOK_HISTORY:
                finish();
                break;
            case EventBusUtils.EventCode.WASH_INVOICE_SUCCESS:
                onRefresh(mSrl);
                break;
            default:break;
        }
    }

    /**
     * On a successful response the result is handled by flag. Flag 1 means data, flag 0 means an
     * empty result plus a toast, and any other flag means a toast only. When the response is not
     * successful or has another flag, the page counter is rolled back and the listener is not
     * called, so the list and empty view stay as they were.
     */
    private void getData(final LoadDataListener<List<WashInvoice>> listener){
        showWaitLoading();
        // The page size "10" must stay in step with the `< 10` end-of-list check below.
        HttpSmallUtils.getWashOrder(current+"","10",new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                hideWaitLoading();
                LogUtil.i(TAG,"result "+result);
                DataWashInvoice data= GsonUtil.jsonToBean(result,DataWashInvoice.class);
                if(data.isSuccess()){
                    if(data.getData().getFlag()==1){
                        // For example, a page of 7 items sets `isLoaded`, so the next load-more
                        // ends at once. If the last page holds exactly 10 items, one more request
                        // is made, and it returns fewer.
                        if(data.getData().getData().size()<10){
                            isLoaded=true;
                        }
                        // Page 1 resets the totals, the checkbox and the hint, and disables the
                        // next button. `mData` becomes the same list object that is passed to the
                        // listener and then to the adapter.
                        if(current==1){
                            mSum=0;
                            mSumMoney=0;
                            mRealMoney=0;
                            mCheckBox.setChecked(false);
                            mTvSum.setText(String.valueOf(mSum));
                            mTvSumMoney.setText(SmallCarUtils.getDigitalString(mSumMoney));
                            mTvMoneyHint.setVisibility(View.GONE);
                            mTvRealMoney.setText(SmallCarUtils.getDigitalString(mRealMoney));
                            mData=data.getData().getData();
                            mBtn_Next.setBackgroundResource(R.drawable.gray_square_found_bg_normal);
                            mBtn_Next.setClickable(false);
                        }else{
                            // `mData` can still be null here if page 1 never came back with flag
                            // 1.
                            if(mData==null){
                                mData=new ArrayList<WashInvoice>();
                            }
                            mData.addAll(data.getData().getData());
                            // The totals are recomputed because the new rows are unselected. If
                            // every row was selected before the append, the select-all checkbox
                            // becomes unchecked.
                            updateSelect();
                        }
                        listener.LoadSucess(data.getData().getData());
                    }else if(data.getData().getFlag()==0){
                        listener.LoadSucess(new ArrayList<WashInvoice>());
                        showToast(data.getData().getMsg());
                    }else{
                        // The `current > 1` guard keeps the counter from dropping below page 1.
                        if(current>1){
                            current--;
                        }
                        showToast(data.getData().getMsg());
                    }

                }else{
                    if(current>1){
                        current--;
                    }
                    showToast("系统异常");
                }
            }

            @Override
            public void onError(Throwable ex) {
                hideWaitLoading();
                LogUtil.i(TAG,"error "+ex);
                listener.LoadFail(ex);
            }

            @Override
            public void onFinished() {
                hideWaitLoading();
                if(mSrl!=null){
                    mSrl.finishRefresh();
                    mSrl.finishLoadmore();
                }
            }

        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        current=1;
        isLoaded=false;
        getData(new LoadDataListener<List<WashInvoice>>() {
            @Override
            public void LoadSucess(List<WashInvoice> data) {
                mAdapter.setNewData(data);
                // An empty first page shows the no-orders image without a reload button and hides
                // the bottom bar with the totals and the next button.
                if (data.isEmpty()){
                    failedView.setImage(R.drawable.page_icon_free);
                    failedView.setContentTvTitle("暂无可开票订单");
                    failedView.setReloadButtonVisibility(false);
                    mLayout_Bottom.setVisibility(View.GONE);
                }else{
                    mLayout_Bottom.setVisibility(View.VISIBLE);
                }
                // The empty view is attached again on every refresh so that it reflects the state
                // just set.
                mAdapter.setEmptyView(failedView);
            }

            @Override
            public void LoadFail(Throwable ex) {
                // Only network errors change the screen. JSON errors and other errors are left as
                // no-ops.
                ExceptionUtils.handleException(ex, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadButtonVisibility(true);
                        failedView.setReloadBtnText("重新加载", R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry reloads from page 1.
                                onRefresh(mSrl);
                            }
                        });
                        mLayout_Bottom.setVisibility(View.GONE);
                        mAdapter.setEmptyView(failedView);
                    }

                    @Override
                    public void dealJSONException() {

                    }

                    @Override
                    public void dealOtherException() {

                    }
                });
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if(isLoaded){
            refreshlayout.finishLoadmore();
            return;
        }
        // The page counter is rolled back if the request fails, so the next load-more asks for
        // the same page again.
        current++;
        getData(new LoadDataListener<List<WashInvoice>>() {
            @Override
            public void LoadSucess(List<WashInvoice> data) {
                // `getData` has already appended the page to `mData`, so the whole accumulated
                // list is handed to the adapter again.
                mAdapter.setNewData(mData);
            }

            @Override
            public void LoadFail(Throwable ex) {
                // This covers transport errors. `getData` rolls the counter back itself for
                // unsuccessful responses.
                current--;
                ExceptionUtils.handleException(ex);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // `position` indexes `mData`. This relies on the adapter holding the same list, which
        // holds after page 1 because both get the same object and after load-more because `mData`
        // is passed in.
        mData.get(position).setSelect(!mData.get(position).isSelect());
        mAdapter.notifyDataSetChanged();
        updateSelect();
    }

    /**
     * Rebuilds the count and totals from every selected row. For example, two selected rows with
     * mounts 1000 and 500 and invoice amounts 1000 and 0 give `mSum` 2, `mSumMoney` 15.0 and
     * `mRealMoney` 10.0. The difference of 5.0 shows the hint, and the next button is enabled.
     */
    private void updateSelect(){
        mSum=0;
        mSumMoney=0;
        mRealMoney=0;
        for(int i=0;i<mData.size();i++){
            if(mData.get(i).isSelect())
            {
                mSum++;
                mSumMoney+=Double.valueOf(mData.get(i).getMount())/100;
                mRealMoney=mRealMoney+Double.valueOf(mData.get(i).getInvoiceAmount())/100;
            }
        }
        //金额
        double money = mSumMoney-mRealMoney;
        mTvMoneyHint.setText("(其中"+SmallCarUtils.getDigitalString(money)+"元为赠送金额不可以开票)");
        mTvMoneyHint.setVisibility(money>0?View.VISIBLE:View.GONE);
        // The next button is red and clickable only when at least one order is selected and its
        // invoice amount is above zero.
        mBtn_Next.setBackgroundResource(mSum>=1 && mRealMoney>0? R.drawable.red_square_round_bg_normal :R.drawable.gray_square_found_bg_normal);
        mBtn_Next.setClickable(mSum>=1 && mRealMoney>0);
        mTvSum.setText(String.valueOf(mSum));
        mTvSumMoney.setText(SmallCarUtils.getDigitalString(mSumMoney));
        mTvRealMoney.setText(SmallCarUtils.getDigitalString(mRealMoney));
        // The checkbox is checked only when every row is selected. With an empty list, 0 equals 0
        // and it is checked.
        if(mSum==mData.size()){
            mCheckBox.setChecked(true);
        }else{
            mCheckBox.setChecked(false);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next:
                onNext();
                break;
            case R.id.layout_all:
                allSelect();
                break;
        }
    }
    /**
     * This flips the checkbox first and then copies its new state to every row, so a tap on the
     * row toggles select-all and select-none.
     */
    private void allSelect(){
        if(mData==null){
            return;
        }
        mCheckBox.setChecked(!mCheckBox.isChecked());
        for(int i=0;i<mData.size();i++){
            mData.get(i).setSelect(mCheckBox.isChecked());
        }
        updateSelect();
        mAdapter.setNewData(mData);
    }
    /**
     * These checks repeat the button's enable rule, because `onNext` is reached whenever the
     * button fires.
     */
    private void onNext(){
        if(mSum<=0){
            showToast("请选择发票订单.");
            return;
        }
        if(mRealMoney<=0){
            showToast("开发票金额不能为0");
            return;
        }
        // The order ids are gathered from the adapter's data, which is the same list as `mData`
        // once loaded.
        ArrayList<String> orders = new ArrayList<>();
        //收集选中的订单号
        for(int i=0;i<mAdapter.getData().size();i++)
        {
            if(mAdapter.getData().get(i).isSelect())
            {
                orders.add(mAdapter.getData().get(i).getOrderId());
            }
        }
        //判断选择的订单是否属于同一个公司
        boolean isSameCompany = true;
        // The first selected row with a non-empty company code becomes the reference, and any
        // later selected row with a different code blocks the invoice.
        String companyCode = "";
        for(int i=0;i<mAdapter.getData().size();i++)
        {
            if(mAdapter.getData().get(i).isSelect())
            {
                if(TextUtils.isEmpty(companyCode))
                {
                    companyCode =mAdapter.getData().get(i).getCompanyCode();
                }else if(!mAdapter.getData().get(i).getCompanyCode().equals(companyCode))
                {
                    isSameCompany = false;
                }
            }
        }
        if(!isSameCompany)
        {
            ToastUtil.showShort(this,"因所属订单不属同一公司,无法开票");
            return;
        }
        // The invoiceable amount `mRealMoney` is passed on, not the full total.
        WashInvoiceDetailActivity.start(this,mRealMoney, orders);
    }
}
