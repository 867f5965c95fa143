/*
 * Shows the server's list of charge-sequence titles and lets the user reorder it by dragging. It
 * also shows a switch that turns the panel holding that list on or off. At start it asks for the
 * switch state and for the order. A reply with firstCharge 1 shows the panel and fetches the order
 * again. Rows can be dragged only after a long press; each finished drag reorders data in place
 * and sends the dropped title with its new position to be saved. Every request first checks the
 * network; offline, a toast appears and the list gives way to a placeholder view.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.PaymentAdapter;
import com.lannotor.eyed.home.mine.adapter.SwipeRecyclerView;
import com.lannotor.eyed.home.mine.entity.Subject;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.utils.OnRecyclerItemClickListener;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private LinearLayoutManager mLayoutManager;
    private SwipeRecyclerView payment_ry;
    /**
     * Backing list shared by the adapter and the drag callback: onMove swaps entries here so the
     * adapter sees the new order, and clearView reads the dropped row's title from it. PayMent
     * clears and refills it on each order reply.
     */
    private List<Subject> data = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Titles from the last successful order reply, in server order, rebuilt at the length of the
     * reply's array.
     */
    private String[] titles;
    /**
     * Recreated on every successful order load and null until the first one, which is why PayMent
     * checks it before notifying.
     */
    private PaymentAdapter paymentAdapter;
    private CheckBox switch_cb;
    private LinearLayout switch_ll;
    private DataLoadFailedView payment_gif_view;

    @Override
    protected int setContentView() {
        return R.layout.activity_setting_payment;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Views and the drag helper must exist before the requests start, because both reply
        // handlers touch switch_cb, switch_ll and payment_ry. The order can load twice when the
        // switch reply also calls PayMent; PayMent clears data first, so rows are not duplicated.
        initView();
        PaySequence(null);
        PayMent();
    }

    private void initView() {

        payment_ry = (SwipeRecyclerView) findViewById(R.id.payment_ry);

        // Attached to payment_ry only when the first order reply arrives, together with the
        // adapter.
        mLayoutManager = new LinearLayoutManager(PaymentActivity.this, LinearLayoutManager.VERTICAL, false);
        payment_ry.setFocusable(false);
        //开关
        switch_cb = (CheckBox) findViewById(R.id.switch_cb);
        switch_ll = (LinearLayout) findViewById(R.id.switch_ll);
        switch_cb.setOnCheckedChangeListener(this);

        payment_gif_view = (DataLoadFailedView) findViewById(R.id.payment_gif_view);
        payment_gif_view.setContentTvTitle(getString(R.string.activity_washcouponlistactivity_not_payment));

        // mItemTouchHelper is assigned further down in initView, but this listener reads it only
        // when a long press happens, by which time it is set.
        payment_ry.addOnItemTouchListener(new OnRecyclerItemClickListener(payment_ry) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {

                //长按拖拽已关闭，这里手动触发拖拽并振动
                mItemTouchHelper.startDrag(vh);
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(100);
            }
        });
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return false;//拖拽由条目的长按监听手动触发
            }

            //选中状态改变时调用，拖拽中设置背景色
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Only non-idle states get the grey background, and with swipe flags of 0 that
                // means dragging; clearView resets it to transparent (0).
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //这个用来标识拖动的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                // payment_ry is given a LinearLayoutManager, so the else branch applies: vertical
                // drag only, no swipe.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();//得到viewHolder 的下标
                int toPosition = target.getAdapterPosition();//得到目标的下标

                // Adjacent swaps move the item one slot at a time, so the rows in between shift by
                // one; e.g. [A,B,C] moved from 0 to 2 swaps (0,1) to [B,A,C], then (1,2) to
                // [B,C,A].
                if (fromPosition < toPosition) {//向下移动
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(data, i, i + 1);
                    }
                } else {//向上移动
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(data, i, i - 1);
                    }
                }
                // Notifying a single move rather than a full change keeps the drag animation
                // running; returning true tells the helper the move was accepted.
                paymentAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            /**
             * 清除状态
             * @param recyclerView
             * @param viewHolder
             */
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundColor(0);
                // After the drop the layout position is the row's final slot; e.g. A dropped at
                // index 2 sends savePayMent("A", "2"). clearView runs at the end of every drag, so
                // a drag that ends where it began still sends a save with the unchanged index.
                int adapterPosition = viewHolder.getLayoutPosition();
                String title = data.get(adapterPosition).getTitle();
                //拖拽结束后调用接口，保存顺序
                savePayMent(title, String.valueOf(adapterPosition));
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //不需要滑动删除
            }
        });
        mItemTouchHelper.attachToRecyclerView(payment_ry);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The panel is shown or hidden at once, before the server answers; the reply then sets the
        // switch and panel to its own firstCharge value.
        if (isChecked) {
            // 调用流程引导接口
            switch_ll.setVisibility(View.VISIBLE);
            PaySequence("true");
        } else {
            // 调用流程引导接口
            switch_ll.setVisibility(View.GONE);
            PaySequence("false");
        }
    }

    /**
     * 扣费流程引导接口
     */
    private void PaySequence(String firstChargePaySequance) {
        // The argument goes through unchanged: null at startup, "true" or "false" from the switch.
        // In the reply, data.firstCharge 0 unchecks the switch and hides the panel. A value of 1
        // checks it, shows the panel and reloads the order. Any other value, success false, or a
        // JSON error leaves the views as they are. setChecked with a value the switch already
        // holds fires no listener, so a reply of 1 after "true" ends the exchange.
        if (NetUtils.isNetConnected(this)) {

            showWaitLoading();
            HttpSmallUtils.getPaySequence(firstChargePaySequance, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.e("是否开启扣费顺序：", json);
                    try {
                        JSONObject jb = new JSONObject(json);
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            JSONObject dataObj = jb.getJSONObject("data");
                            int firstCharge = dataObj.getInt("firstCharge");
                            if (firstCharge == 0) {
                                switch_cb.setChecked(false);
                                switch_ll.setVisibility(View.GONE);
                            } else if (firstCharge == 1) {
                                switch_cb.setChecked(true);
                                switch_ll.setVisibility(View.VISIBLE);
                                //调用获取顺序接口
                                PayMent();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } else {
            // Offline, the list is replaced by the placeholder with the no-network title, image
            // and reload control.
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    //获取扣款顺序

    private void PayMent() {
        if (NetUtils.isNetConnected(PaymentActivity.this)) {
            showWaitLoading();
            // Expects data.chargeSequence as a JSON array of strings; each string becomes one
            // Subject row in server order, so array index i is row i.
            HttpSmallUtils.getPayMent(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.e("获取扣款顺序：", json);
                    try {
                        // The list is cleared before parsing, so a reply with success false or a
                        // JSON error leaves data empty; the old adapter is told, so it shows no
                        // rows either.
                        data.clear();
                        if (paymentAdapter != null) {
                            paymentAdapter.notifyDataSetChanged();
                        }
                        JSONObject jb = new JSONObject(json);
                        boolean success = jb.getBoolean("success");
                        if (success) {
                            JSONObject dataObj = jb.getJSONObject("data");
                            JSONArray chargeSequence = dataObj.getJSONArray("chargeSequence");
                            titles = new String[chargeSequence.length()];

                            for (int i = 0; i < chargeSequence.length(); i++) {
                                titles[i] = chargeSequence.getString(i);

                                data.add(new Subject(titles[i]));
                            }
                            // A new adapter over the same data list replaces the old one; the
                            // layout manager is set only here, so nothing is laid out before the
                            // first successful reply.
                            paymentAdapter = new PaymentAdapter(PaymentActivity.this, data);
                            payment_ry.setAdapter(paymentAdapter);
                            payment_ry.setLayoutManager(mLayoutManager);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    //保存设置扣款顺序

    private void savePayMent(String title, String index) {
        if (NetUtils.isNetConnected(PaymentActivity.this)) {
            showWaitLoading();
            // Sends one title and its new index as strings; on success false the server's msg is
            // shown as a toast, and a JSON error only prints. data keeps the dragged order
            // whatever the reply says.
            HttpSmallUtils.savePayMent(title, index, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String json) {
                    LogUtil.e("调整扣款顺序：", json);
                    try {
                        JSONObject jb = new JSONObject(json);
                        boolean success = jb.getBoolean("success");
                        if (!success) {
                            ToastUtil.showShort(PaymentActivity.this, jb.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    /**
     * isHasDeviceInfo chooses the list (true) or the placeholder (false). isNetWorkConnect true
     * chooses the no-network title and the network image and shows reload; false chooses the other
     * title and image. Every caller here passes (false, true).
     */
    private void setLayoutVisibility(boolean isHasDeviceInfo, boolean isNetWorkConnect) {
        // 判断显示列表数据还是缺省图
        payment_ry.setVisibility(isHasDeviceInfo ? View.VISIBLE : View.GONE);
        payment_gif_view.setVisibility(!isHasDeviceInfo ? View.VISIBLE : View.GONE);
        payment_gif_view.setReloadVisibility(isNetWorkConnect ? true : false);
        payment_gif_view.setContentTvTitle(getString(isNetWorkConnect ? R.string.not_connect_network :
                R.string.activity_washcouponlistactivity_not_coupon));
        payment_gif_view.setImage(isNetWorkConnect ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
}
