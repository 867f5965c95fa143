/*
 * Binds a list of current parking records to rows and runs the pay flow for one of them. A row
 * with an order id shows the fee and a pay button. A row without one shows a status message
 * instead. Tapping pay while online opens a waiting dialog and fetches fresh parking details for
 * that plate. On a "0000" reply it opens a confirm dialog showing duration, fee and exit timeout,
 * with a 60-second cancel countdown driven by a main-looper Handler. Confirming hands order id,
 * plate and amount in cents to the OnPayCLicklistener. Both dialogs and the countdown counter are
 * adapter fields shared by all rows.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.CurrentStopInfo;
import com.lannotor.eyed.home.mine.entity.CurrentStopInfoBeanOne;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;

public class SmallCurrentStopAdapter extends RecyclerView.Adapter<SmallCurrentStopAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CurrentStopInfo> mList;
    private static final String TAG = "SmallCurrentStopAdapter";
    /**
     * Receives the final payment request; it is called only from the confirm dialog's pay button.
     */
    private OnPayCLicklistener mOnPayClicklistener;
    /**
     * Created on first use and reused afterwards, so every row shares one waiting dialog.
     */
    private WaitingDataDialog mWaitingDialog;
    /**
     * Created on first use in showDialog and reused, so every row shares one confirm dialog and
     * one countdown.
     */
    private CancelFocusDialog mDialog;

    /**
     * The list reference is stored as given, so the caller's later changes to it show up once the
     * adapter is notified.
     */
    public SmallCurrentStopAdapter(Context context, ArrayList<CurrentStopInfo> list, OnPayCLicklistener listener){
        this. mContext = context;
        this. mList = list;
        this.mOnPayClicklistener = listener;
    }

    @Override
    public SmallCurrentStopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_small_current_stop_info,parent,false);
        SmallCurrentStopAdapter.ViewHolder viewHolder = new SmallCurrentStopAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SmallCurrentStopAdapter.ViewHolder holder, int position) {
        // Rows split on whether the record has an order id: empty means no payable order, so the
        // money area and pay button are hidden and the status message is shown.
        CurrentStopInfo info = mList.get(position);
        holder.mTvPlate.setText(info.getCardNumber());
        holder.mTvParkName.setText(info.getParkName());
        // The current-time field always shows fixed placeholder text; tapping it only shows a
        // toast.
        holder.mTvCurrentTime.setText("暂无");
        if(TextUtils.isEmpty(info.getOrderId())){
            //未进行缴费
            holder.mLayout_paymoney.setVisibility(View.GONE);
            holder.mBtnPay.setVisibility(View.GONE);
            holder.mTvStatus.setVisibility(View.VISIBLE);
            // The label and value switch together: with a charge time the row shows the
            // charge-time label and that value, otherwise the entry-time label and the start time.
            if(!TextUtils.isEmpty(info.getChargeTime())){
                holder.mTvOrTime.setText("缴费时间");
                holder.mTvComeinTime.setText(info.getChargeTime());
            }else{
                holder.mTvOrTime.setText("进场时间");
                holder.mTvComeinTime.setText(info.getStartTime());
            }
            holder.mTvStatus.setText(info.getMessage());

        }else {
            holder.mLayout_paymoney.setVisibility(View.VISIBLE);
            holder.mBtnPay.setVisibility(View.VISIBLE);
            holder.mTvStatus.setVisibility(View.GONE);
            holder.mTvOrTime.setText("进场时间");
            holder.mTvComeinTime.setText(info.getStartTime());
            // String.valueOf prints the raw double, so 12.5 shows as "12.5" followed by the yuan
            // suffix, with no fixed decimals.
            holder.mTvMoney.setText(String.valueOf(info.getShouldPay())+"元");
        }
        // Listeners are rebuilt on every bind, so a recycled holder always carries the position it
        // was last bound to.
        holder.mBtnPay.setOnClickListener(new MyOnClicklistener(position));
        holder.mTvCurrentTime.setOnClickListener(new MyOnClicklistener(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPlate;
        TextView mTvParkName;
        TextView mTvComeinTime;
        TextView mTvCurrentTime;
        TextView mTvMoney;
        Button mBtnPay;
        RelativeLayout mLayout_paymoney;
        TextView mTvStatus;
        TextView mTvOrTime;//缴费时间/进场时间
        public ViewHolder(View view){
            super(view);
            mTvPlate = view.findViewById(R.id.platenumbner);
            mTvParkName = view.findViewById(R.id.parkname);
            mTvComeinTime = view.findViewById(R.id.comeintime);
            mTvCurrentTime = view.findViewById(R.id.currenttime);
            mTvMoney = view.findViewById(R.id.paymoney);
            mBtnPay = view.findViewById(R.id.btn_pay);
            mLayout_paymoney = view.findViewById(R.id.layout_paymoney);
            mTvOrTime = view.findViewById(R.id.text_ortime);
            mTvStatus = view.findViewById(R.id.text_status);

        }
    }

    /**
     * Holds the row position captured at bind time and branches on the clicked view's id; only the
     * pay button and the current-time text are handled.
     */
    class MyOnClicklistener implements View.OnClickListener{
        private int position;
        public MyOnClicklistener(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_pay:
                    // When offline, only a toast is shown and no waiting dialog or request is
                    // started.
                    if(NetUtils.isNetConnected(mContext)){
                        //先查询当前停车详情
                        showWaitingDialog();
                        // The waiting dialog opened here is closed in the request's onFinished
                        // callback.
                        getCurrentParkingInfo(position);

                    }else{
                        ToastUtil.showShort(mContext, R.string.not_connect_network);
                    }

                    break;
                case R.id.currenttime:
                    ToastUtil.showLong(mContext, "点击查看？看当前的时间没错，但是应付金额不会变化？");
                    break;
            }

        }
    }

    /**
     * 获取当前停车的相关信息
     * @param position
     */
    private void getCurrentParkingInfo(final int position){
        // The row's plate number is the only key sent to the server.
        String carNo = mList.get(position).getCardNumber();
        HttpMineUtils.getOnesParkingInfo(carNo, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "获取最新停车支付信息" + data);
                 if(!TextUtils.isEmpty(data)){
                     // The reply is parsed into a bean; code "0000" means success and its total
                     // time, fee and timeout feed showDialog, while any other code shows the
                     // server's msg.
                     CurrentStopInfoBeanOne result =  GsonUtil.jsonToBean(data, CurrentStopInfoBeanOne.class);
                     if(result.getCode().equals("0000")) {
                         showDialog(position,result.getResult().getTotalTime(),result.getResult().getShouldPay(),result.getResult().getTimeOut());

                     }else{
                         ToastUtil.showShort(mContext,result.getMsg());
                     }

                 }else{
                     // An empty reply body produces a generic server-error toast.
                     ToastUtil.showShort(mContext,"服务器出错.");

                 }

            }

            @Override
            public void onFinished() {
                // Dismisses the waiting dialog that the pay click opened.
                closeWaitingDialog();

            }

            @Override
            public void onError(Throwable e) {

            }
        });


    }
    /**
     * Seconds left on the cancel countdown; showDialog resets it to 60 each time.
     */
    private int count = 60;
    /**
     * Each message takes one second off count. While the dialog is showing and count stays above
     * zero, it relabels the cancel button and queues the next tick. At zero it restores the plain
     * label and dismisses the dialog. Once the dialog is hidden the chain stops. For example, the
     * first tick sets 59 and the sixtieth reaches 0 and dismisses.
     */
    private Handler mhandler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            count --;
            if(mDialog.isShowing() && count > 0 ){
                mDialog.setLeftTv("取消(" + count + "s)");
                mhandler.sendEmptyMessageDelayed(MSGCODE, 1000);

            }else if(mDialog.isShowing() && count <= 0){
                mDialog.setLeftTv("取消");
                mDialog.dismiss();

            }


        }
    };
    /**
     * Tags countdown messages so the dialog buttons can remove any pending tick.
     */
    private static final int MSGCODE = 100;

    /**
     * 显示对话框
     */
    private void showDialog(final int position,String time,final double money,int timeout) {
        if(mDialog == null){
            mDialog = new CancelFocusDialog(mContext);
        }
        // Resetting before show restarts the countdown from 60 for every opening.
        count = 60 ;
        String hour = time.split("-")[0];
        String min= time.split("-")[1];
        String timerts = hour + "小时" + min + "分钟,";

        String content = "您当前已停车" + timerts + "应付停车费为"+ money + "元,支付后需要在" + timeout + "分钟内离场,超时将重新计费";
        mDialog.setContent(content);
        mDialog.setRightTv("支付");
        mDialog.setLeftTv("取消(60s)");
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //支付
                mOnPayClicklistener.onBalancePay(mList.get(position).getOrderId() ,mList.get(position).getCardNumber(),(int) Math.round(money * 100));
                mDialog.dismiss();
                // Removing the queued tick stops the countdown as soon as the user confirms.
                mhandler.removeMessages(MSGCODE);

            }
        });

        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消
                mDialog.dismiss();
                // Cancelling stops the countdown the same way confirming does.
                mhandler.removeMessages(MSGCODE);

            }
        });
        // The first tick is queued one second after the dialog shows, matching the initial "60s"
        // label.
        mDialog.show();
        mhandler.sendEmptyMessageDelayed(MSGCODE, 1000);

    }

    private void closeWaitingDialog() {
        // Does nothing when no waiting dialog was ever created or it is already hidden.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(mContext);
        }
        mWaitingDialog.show();
    }

    /**
     * The money argument is in cents, as produced by the rounding in the confirm handler.
     */
    public interface OnPayCLicklistener{
        void onBalancePay(String orderId,String carNo,int money);
    }
}
