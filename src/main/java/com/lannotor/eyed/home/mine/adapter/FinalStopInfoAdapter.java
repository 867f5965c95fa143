/*
 * Lists parked-car records, each with a lock icon that toggles a remote lock through an HTTP call.
 * onBindViewHolder fills a full row when the record's message is null and a placeholder row
 * showing the message otherwise. Tapping the icon of an unlocked car first asks for confirmation
 * through one reused CancelFocusDialog, while a locked car goes straight to lockCar. lockCar
 * allows one request at a time through isLoading, and MyOnHttpResultListener clears that flag in
 * onFinished. On a successful reply the listener flips the record's lock field and the icon
 * together.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.ParkInfo;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalStopInfoAdapter extends RecyclerView.Adapter<FinalStopInfoAdapter.ViewHolder> {
    private static final String TAG = "FinalStopInfoAdapter";
    private Context mContext;
    private ArrayList<ParkInfo> mList;
    /**
     * True while a toggle request is in flight; set in lockCar and cleared only in onFinished.
     */
    private boolean isLoading = false;
    /**
     * Created on the first confirmation and reused for every later one.
     */
    private CancelFocusDialog mDialog;
    private WaitingDataDialog mWaitingDialog;

    public FinalStopInfoAdapter(Context context, ArrayList<ParkInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_final_stopinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null message marks a record with full parking data; a non-null message replaces all
        // values with dashes and hides the lock icon.
        if (mList.get(position).message == null) {
            holder.mTvStopMoney.setText(mContext.getString(R.string.lovecar_finalstopinfoadapter_cny) + SmallCarUtils.getDigitalString(mList.get(position).money));
            holder.mTvCarNumber.setText(mList.get(position).licenseNumber);
            holder.mTvParkingName.setText(mList.get(position).parkName);
            // totalTime must contain at least one '-', otherwise date[1] throws. The -1 limit
            // keeps trailing empty parts, so "3-" splits into "3" and "".
            String[] date = mList.get(position).totalTime.split("-", -1);
            holder.mTvHaveStopTime.setText(mContext.getString(R.string.lovecar_finalstopinfoadapter_time, date[0], date[1]));
            holder.mTvStartTime.setText(mList.get(position).startTime);
            holder.mImgLock.setVisibility(View.VISIBLE);
            // The icon mirrors the record's lock field, which MyOnHttpResultListener updates after
            // a successful toggle.
            if (mList.get(position).lock) {
                holder.mImgLock.setImageResource(R.drawable.btn_message_lock_h);
            } else {
                holder.mImgLock.setImageResource(R.drawable.btn_message_lock_n);
            }
        } else {
            holder.mImgLock.setVisibility(View.GONE);
            holder.mTvCarNumber.setText(mList.get(position).licenseNumber);
            holder.mTvParkingName.setText(mList.get(position).message);
            holder.mTvHaveStopTime.setText("--");
            holder.mTvStartTime.setText("--");
            holder.mTvStopMoney.setText("--");
        }

        holder.mImgLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking asks for confirmation first; unlocking goes ahead without a dialog.
                if (!mList.get(position).lock) {
                    if (mDialog == null) {
                        mDialog = new CancelFocusDialog(mContext);
                    }
                    // The dialog is shared, so bind it to the clicked car each time
                    mDialog.setContent(mContext.getString(R.string.lovecar_finalstopinfoadapter_lock_hint, mList.get(position).licenseNumber));
                    // Both listeners are set again on each click, so confirming acts on this row's
                    // position and icon.
                    mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lockCar(holder.mImgLock, position);
                            mDialog.dismiss();
                        }
                    });
                    mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                } else {
                    lockCar(holder.mImgLock, position);
                }
            }
        });
    }

    public void lockCar(ImageView v, int position) {
        // Ignores the tap while an earlier request is unfinished, so two toggles cannot overlap.
        if (isLoading) {
            return;
        }
        // With no connection only a toast is shown and isLoading stays false.
        if (NetUtils.isNetConnected(mContext)) {
            isLoading = true;
            // Requests the opposite of the record's current lock value; the record itself changes
            // only when the reply succeeds.
            HttpSmallUtils.toggleLock(!mList.get(position).lock, mList.get(position).licenseNumber, new MyOnHttpResultListener(position, v));
        } else {
            ToastUtil.showShort(mContext, R.string.not_connect_network);
        }
    }

    /**
     * Carries the position and icon of the request, so the reply updates the matching record and
     * view.
     */
    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private int mPosition;
        private ImageView mImgView;

        MyOnHttpResultListener(int position, ImageView imgView) {
            mPosition = position;
            mImgView = imgView;
        }

        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = null;
                try {
                    LogUtil.i(TAG, "开解锁车牌==" + result);
                    jsonObject = new JSONObject(result);
                    // A missing flag defaults to 1 and is handled as success; only an explicit 0
                    // leaves the state unchanged and just shows the server message.
                    int flag = jsonObject.optInt("flag", 1);
                    if (flag == 0) {
                        Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    } else {
                        // Flips both the stored lock value and the icon, so later taps and rebinds
                        // see the new state.
                        if (mList.get(mPosition).lock) {
                            mImgView.setImageResource(R.drawable.btn_message_lock_n);
                            mList.get(mPosition).lock = false;
                        } else {
                            mImgView.setImageResource(R.drawable.btn_message_lock_h);
                            mList.get(mPosition).lock = true;
                        }
                        Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onFinished() {
            // Lets lockCar accept the next tap.
            isLoading = false;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCarNumber, mTvParkingName, mTvHaveStopTime, mTvStartTime, mTvStopMoney;
        ImageView mImgLock;

        public ViewHolder(View view) {
            super(view);
            mTvCarNumber = (TextView) view.findViewById(R.id.car_number);
            mTvParkingName = (TextView) view.findViewById(R.id.parking_name);
            mTvHaveStopTime = (TextView) view.findViewById(R.id.have_stop_time);
            mTvStartTime = (TextView) view.findViewById(R.id.start_time);
            mTvStopMoney = (TextView) view.findViewById(R.id.stop_money);
            mImgLock = (ImageView) view.findViewById(R.id.img_lock);
        }
    }
}
