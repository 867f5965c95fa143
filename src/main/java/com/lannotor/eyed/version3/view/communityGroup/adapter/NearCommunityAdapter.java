/*
 * Fills each RecyclerView row of a community-group list with the group's name, distance, member
 * and follower counts, address, logo and a join-state icon, all read from the CommunityData entry
 * at that position. Row taps go to a logoImgClickInterface and icon taps, for logged-in users
 * only, go to an onFunctionImgClickListener, each given the position and the group id. The adapter
 * also keeps reusable login, waiting, confirmation and input dialogs in fields, and holds join and
 * exit network callbacks that edit list entries in place and refresh the row with
 * notifyItemChanged. A Timer-driven countdown dialog shares the mCurrentTime counter, and
 * killDialog dismisses and drops the cached dialogs.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.dialog.ApplyJoinDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门社区、附近适配器
 */
public class NearCommunityAdapter extends RecyclerView.Adapter<NearCommunityAdapter.ViewHolder> {
    /**
     * Holds the row's child views, looked up once per inflated row so that binding only sets
     * values; each cast assumes fragment_near_community_item has a view of that type under that
     * id.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        XCRoundRectImageView group_img;
        TextView name_text,group_local,group_person_count,group_focus_count,distance;
        ImageView function_img;
        RelativeLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            group_img= (XCRoundRectImageView) itemView.findViewById(R.id.group_img);
            name_text=(TextView) itemView.findViewById(R.id.name_text);
            group_local=(TextView) itemView.findViewById(R.id.group_local);
            group_person_count=(TextView) itemView.findViewById(R.id.group_person_count);
            group_focus_count=(TextView) itemView.findViewById(R.id.group_focus_count);
            function_img= (ImageView) itemView.findViewById(R.id.function_img);
            mRootView=(RelativeLayout) itemView.findViewById(R.id.root_view);
            distance=(TextView) itemView.findViewById(R.id.distance);
        }
    }
    /**
     * Log tag used when printing the raw join and exit server responses.
     */
    private static final String TAG = "NearCommunityAdapter";
    private Context context;
    /**
     * Held by reference, not copied: getItemCount reads its size on each call, and the network
     * callbacks change entries in it directly before refreshing the row.
     */
    private List<CommunityData> list;
    /**
     * When true, onBindViewHolder hides the function icon on every row.
     */
    private boolean mHideAdd;
    /**
     * The context inflates rows, builds every dialog, starts activities and shows toasts, so it
     * must remain usable for as long as the adapter does.
     */
    public NearCommunityAdapter(Context context, List<CommunityData> list, boolean hideAdd) {
        this.context = context;
        this.list = list;
        this.mHideAdd = hideAdd;
    }

    /**
     * Optional; when null, row taps do nothing.
     */
    private logoImgClickInterface logoImgClickInterface;
    public void setLogoImgClickInterface(NearCommunityAdapter.logoImgClickInterface logoImgClickInterface) {
        this.logoImgClickInterface = logoImgClickInterface;
    }
    /**
     * Receives the bound adapter position and the tapped row's group id from getGpId, which may be
     * null or empty.
     */
    public interface logoImgClickInterface{
        void logoImgClick(int position,String mResult);
    }
    /**
     * Optional; when null, icon taps do nothing.
     */
    private onFunctionImgClickListener onFunctionImgClickListener;
    public void setFunctionImgClickListener(NearCommunityAdapter.onFunctionImgClickListener onFunctionImgClickListener) {
        this.onFunctionImgClickListener = onFunctionImgClickListener;
    }
    public interface onFunctionImgClickListener{
        void functionImgClick(int position,String mResult);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout's root size parameters apply.
        View view= LayoutInflater.from(context).inflate(R.layout.fragment_near_community_item,parent,false);
        NearCommunityAdapter.ViewHolder viewHolder=new NearCommunityAdapter.ViewHolder(view);
        return viewHolder;
    }
    private LoginDialog mLoginDialog;
    private EditIntroduceDialog mSendDialog;
    private CancelFocusDialog mCancelDialog;
    private WaitingDataDialog mWaitingDialog;
    private ApplyJoinDialog mDialog;
    private Timer mTimer;
    /**
     * Countdown value shown by the auto-close dialog; the timer lowers it once per tick and
     * cancelTimer sets it back to WHEN_TO_CLOSE.
     */
    private int mCurrentTime = WHEN_TO_CLOSE;
    /**
     * Number of one-second ticks the ApplyJoinDialog countdown runs before the dialog is closed.
     */
    public static final int WHEN_TO_CLOSE = 4;
    /**
     * Returns true only when the user is not logged in, after showing the login prompt, so callers
     * can return early; a logged-in user sees nothing and gets false.
     */
    private boolean showLoginDialog() {
        boolean isShow = false;
        if (!MyApplication.getInstance().hasLogin(context)) {
            // The prompt is built once and reused until killDialog clears it.
            if (mLoginDialog == null) {
                mLoginDialog = new LoginDialog(context);
            }
            // Both button listeners are set again on every call; they only start the register or
            // login screen and carry no per-row state.
            mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent registered = new Intent(context, UserRegisteredActivity.class);
                    context.startActivity(registered);
                }
            });
            mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                }
            });
            mLoginDialog.show();
            isShow = true;
        }
        return isShow;
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every field below is read again through list.get(position) on each bind; the entry at
        // that position must not be null.
        holder.name_text.setText(list.get(position).getGpName());

        // An empty or null distance hides the view, so a recycled row never shows an old value.
        if (TextUtils.isEmpty(list.get(position).getDistance())) {
            holder.distance.setVisibility(View.GONE);
        } else {
            holder.distance.setVisibility(View.VISIBLE);
            // Longer strings are cut to their first four characters before the km suffix, e.g.
            // "12.3456" becomes "12.3km" and "1.5" stays "1.5km"; a length above 3 means
            // substring(0,4) always fits.
            if (list.get(position).getDistance().length()>3){
                holder.distance.setText(list.get(position).getDistance().substring(0,4)+"km");
            }else {
                holder.distance.setText(list.get(position).getDistance()+"km");
            }

        }
        // Counts of 10000 or more are shortened to units of 万 with one truncated digit: 23456
        // gives j=2, i=3456, m=3 and shows "2.3万", while 20500 gives m=0 and shows "2万". Smaller
        // counts are shown as the raw string.
        if (!TextUtils.isEmpty(list.get(position).getUserNum())){
            // Integer.parseInt throws NumberFormatException for any non-numeric string, and this
            // bind call does not catch it.
            int count=Integer.parseInt(list.get(position).getUserNum());
            if(count/10000>0){//大于1w人
                int j=count/10000;
                int i=count%10000;
                if (i/1000>0){
                    int m=i/1000;
                    holder.group_person_count.setText(j+"."+m+"万");
                }else {
                    holder.group_person_count.setText(j+"万");
                }

            }else {
                holder.group_person_count.setText(list.get(position).getUserNum());
            }
        }

        // Same shortening as the member count: 150000 gives j=15, i=0 and shows "15万".
        if (!TextUtils.isEmpty(list.get(position).getAttentionNum())){
            int count=Integer.parseInt(list.get(position).getAttentionNum());
            if(count/10000>0){//大于1w人
                int j=count/10000;
                int i=count%10000;
                if (i/1000>0){
                    int m=i/1000;
                    holder.group_focus_count.setText(j+"."+m+"万");
                }else {
                    holder.group_focus_count.setText(j+"万");
                }

            }else {
                holder.group_focus_count.setText(list.get(position).getAttentionNum());
            }
        }

        // An empty or null address hides the view instead of showing a blank line.
        if (TextUtils.isEmpty(list.get(position).getAddress())) {
            holder.group_local.setVisibility(View.GONE);
        } else {
            holder.group_local.setVisibility(View.VISIBLE);
            holder.group_local.setText(list.get(position).getAddress());
        }

        // With mHideAdd false the icon is always made visible, and its image follows memberFlag.
        if (mHideAdd) {
            holder.function_img.setVisibility(View.GONE);
        } else {
            // A missing flag gets the same image as "0"; any value other than "0" or "1" leaves
            // the image view's current image as it is.
            if (!TextUtils.isEmpty(list.get(position).getMemberFlag())){
                //"memberFlag": 申请状态,0未加入/申请状态,1已经加入/申请状态
                if("0".equals(list.get(position).getMemberFlag())){
                    holder.function_img.setImageResource(R.drawable.eyed_icon_adds);
                }else if("1".equals(list.get(position).getMemberFlag())){
                    holder.function_img.setImageResource(R.drawable.eyed_icon_addw);
                }
            }else {
                holder.function_img.setImageResource(R.drawable.eyed_icon_adds);
            }
            holder.function_img.setVisibility(View.VISIBLE);

        }

        //0 申请组群  1 待审核  2 已加入
        int flag = 0;
        if (flag == 0) {
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showLoginDialog()) {
                        return;
                    } else {

                        if (NetUtils.isNetConnected(context)) {
                            mSendDialog = new EditIntroduceDialog(context,"申请原因", "请填写申请原因", 200);
                            mSendDialog.setTitle("申请原因");
                            mSendDialog.setRightBtnTv("发送");
                            mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showWaitingDialog();
                                    //申请加入群组
                                    HttpGroupUtils.httpApplyJoinGroup(list.get(position).getGpId(),"2", mSendDialog.getEditContent().toString(), false, 5000, new OnHttpResultListener<String>() {
                                        @Override
                                        public void onSuccess(String resultStr) {
                                            // A null body is ignored; for any other body the code
                                            // field decides the outcome, and a JSON parse failure
                                            // only prints the stack trace.
                                            LogUtil.i(TAG, "申请加群--->" + resultStr);
                                            if (resultStr != null) {
                                                try {
                                                    JSONObject json = new JSONObject(resultStr);
                                                    String code = json.getString("code");
                                                    if ("0000".equals(code)) {
                                                        // Under code "0000", result 1 means the user joined
                                                        // at once and result 2 means a request is pending;
                                                        // any other result does nothing.
                                                        int result = json.getInt("result");
                                                        if (result == 1) { //不需要验证
                                                            //用户数+1
                                                            if (!TextUtils.isEmpty(list.get(position).getUserNum())) {
                                                                // Adds one to the stored member string, e.g. "41"
                                                                // becomes "42", so the rebind below shows the new
                                                                // count.
                                                                list.get(position).setUserNum(String.valueOf(Integer.parseInt(list.get(position).getUserNum()) + 1));
                                                            }
                                                            notifyItemChanged(position);
                                                            ToastUtil.showShort(context, "恭喜你，已成功加入该社群！");

                                                            //设置类型3-我的加入/关注刷新
                                                            EventBus.getDefault().post(new UpdateEvent(3));
                                                        } else if (result == 2) {//需要验证
                                                            notifyItemChanged(position);
                                                            ToastUtil.showShort(context, "已发送加群申请");
                                                        }
                                                    } else if("0149".equals(code)){
                                                        ToastUtil.showShort(context, json.getString("msg"));
                                                    } else if("0141".equals(code)){
                                                        ToastUtil.showShort(context, "权限不够，该群是私密群");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                        // Network failure only shows a toast; the list entry stays
                                        // unchanged.
                                        @Override
                                        public void onError(Throwable ex) {
                                            ToastUtil.showShort(context, "申请提交失败");
                                        }

                                        @Override
                                        public void onFinished() {
                                            closeDialog();
                                        }
                                    });
                                }
                            });
                            mSendDialog.show();
                        } else {
                            ToastUtil.showShort(context, R.string.not_connect_network);
                        }
                    }
                }
            });
        } else if (flag == 1) {
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, "正在申请中!");
                }
            });
        }else if (flag == 2){
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showLoginDialog()){
                        return;
                    }
                    if (TextUtils.isEmpty(list.get(position).getGpId())) {
                        return;
                    }
                    // Saved in a field because the confirmation dialog and its listener are built
                    // only once; the listener reads itemPosition at click time instead of the
                    // position captured on the first bind.
                    itemPosition=position;
                    // The confirmation dialog is created on first use and reused until killDialog
                    // clears it, so only its first creation sets the title, text and listeners.
                    if (mCancelDialog == null) {
                        mCancelDialog = new CancelFocusDialog(context);
                        mCancelDialog.setTitle("温馨提示");
                        mCancelDialog.setContent("是否确定退出该群？");
                        mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                showWaitingDialog();
                                // The group id is read again at click time through itemPosition,
                                // so it follows the row tapped most recently.
                                HttpGroupUtils.httpGetExitGroupDataFromServer(list.get(itemPosition).getGpId(),false,5000,new OnHttpResultListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.i(TAG,"退群--->"+result);
                                        if (result != null) {
                                            try {
                                                JSONObject json = new JSONObject(result);
                                                String code = json.getString("code");
                                                if ("0000".equals(code)) {
                                                    ToastUtil.showShort(context, "您已退出该群！");
                                                    //用户数-1
                                                    String num=list.get(itemPosition).getUserNum();
                                                    // The member count drops by one after leaving; an empty
                                                    // count stays empty. The result is not clamped, so a
                                                    // count of 0 becomes -1.
                                                    if (!TextUtils.isEmpty(num)) {
                                                        int count= Integer.parseInt(num);
                                                        count=count-1;
                                                        list.get(itemPosition).setUserNum(String.valueOf(count));
                                                    }
                                                    notifyItemChanged(itemPosition);

                                                    // Posts UpdateEvent(11) on the default EventBus so
                                                    // subscribers elsewhere can react to the exit.
                                                    EventBus.getDefault().post(new UpdateEvent(11));
                                                } else {
                                                    ToastUtil.showShort(context, json.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex) {
                                        LogUtil.i(TAG,"退群错误--->"+ex.toString());
                                        ToastUtil.showShort(context, "退出社群失败");
                                    }

                                    @Override
                                    public void onFinished() {
                                        closeDialog();
                                        // This is the confirmation dialog passed to the enclosing
                                        // onClick; it is dismissed together with the waiting
                                        // dialog once the request ends, whatever its outcome.
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    mCancelDialog.show();
                }
            });
        }
        // A non-empty logo URL loads through Glide, with the default logo shown while loading and
        // on error.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            //加载图片
            GlideApp.with(context)
                    .load(list.get(position).getLogo())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.group_img);
        } else {
            // Clearing first cancels any pending Glide request left on this recycled image view,
            // so it cannot later replace the default logo set next.
            GlideApp.with(context).clear(holder.group_img);
            holder.group_img.setImageResource(R.drawable.mine_icon_logo);
        }
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check guards against a position captured at bind time that no longer
                // exists because the list shrank before the tap.
                if (NearCommunityAdapter.this.logoImgClickInterface != null && NearCommunityAdapter.this.list != null && NearCommunityAdapter.this.list.size() > position) {
                    NearCommunityAdapter.this.logoImgClickInterface.logoImgClick(position, list.get(position).getGpId());
                }
            }
        });
        // This listener asks only for a login check, and it skips the tap without a prompt when
        // the user is not logged in.
        holder.function_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin(context)) {
                    if (NearCommunityAdapter.this.onFunctionImgClickListener != null && NearCommunityAdapter.this.list != null && NearCommunityAdapter.this.list.size() > position) {
                        NearCommunityAdapter.this.onFunctionImgClickListener.functionImgClick(position, list.get(position).getGpId());
                    }
                }

            }
        });
    }

    /**
     * Row index used by the exit-confirmation listener; onBindViewHolder sets it right before
     * showing that dialog.
     */
    private int itemPosition;
    /**
     * One waiting dialog is shared by all requests; it is created on first use and shown again
     * later.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(context);
        }
        mWaitingDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a call after killDialog or a second
     * call does nothing.
     */
    private void closeDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever entries are inserted, removed or
     * moved.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list throws here, since the constructor stores whatever it is given.
        return list.size();
    }
    /**
     * Shows the ApplyJoinDialog with a countdown: the title starts at mCurrentTime, then a Timer
     * ticks once per second and the dialog is closed when the count reaches zero.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ApplyJoinDialog(context);
        }
        // The bottom button listener is empty, so that button runs no code of its own in this
        // adapter.
        mDialog.setBottomBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first tick runs with no delay, so from 4 the title moves to 3 almost at once, then
        // 2, 1 and 0 a second apart; the dialog therefore closes about three seconds after it
        // appears.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the title change is posted to
                // the UI thread while the counter is updated here.
                mCurrentTime--;
                ThreadManager.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
                        }
                    }
                });
                // At zero, cancelTimer resets the count to WHEN_TO_CLOSE before destroyedDialog
                // closes and drops the dialog, so the next showing starts from the full count.
                if (mCurrentTime == 0) { //时间到了，关闭
                    cancelTimer();
                    destroyedDialog();
                }
            }
        }, 0, 1000);
        // Closing the dialog early stops the ticks and resets the count.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
        // Sets the starting value right away so the title is filled before the first tick.
        mDialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
        mDialog.show();
    }

    /**
     * Resets the count first, then stops the Timer and drops it so the next showDialog creates a
     * new one.
     */
    private void cancelTimer() {
        mCurrentTime = WHEN_TO_CLOSE;
        if (mTimer != null) {
            // purge removes tasks that were cancelled from the timer's queue, and cancel stops the
            // timer thread from running any further tasks.
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Dropping the reference after dismissing makes the next showDialog build a new dialog.
     */
    private void destroyedDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    //销毁dialog
    public void killDialog() {
        // Dismisses each cached dialog that is showing and clears its field, so the next
        // showLoginDialog, showWaitingDialog or confirmation tap builds a new instance; mDialog
        // and mTimer are left to destroyedDialog and cancelTimer.
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if (mCancelDialog != null) {
            if (mCancelDialog.isShowing()) {
                mCancelDialog.dismiss();
            }
            mCancelDialog = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
