/*
 * Binds a list of community groups to the rows of a RecyclerView. Each row shows the group name,
 * member and follower counts shortened to 万 units, a horizontal strip of tags built from a
 * comma-separated string, a Glide-loaded logo and an action icon chosen by the member flag. Taps
 * on the row go to logoImgClickInterface and taps on the icon to onFunctionImgClickListener, each
 * with the adapter position and group id. The bind also wires a join-request flow: a login check,
 * a reason dialog, a call to HttpGroupUtils, a row update and an EventBus post. The dialogs live
 * in fields that rows share, and killDialog dismisses and drops them.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.lannotor.eyed.common.utils.DensityUtil;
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

public class MoreCommunityAdapter extends RecyclerView.Adapter<MoreCommunityAdapter.ViewHolder> {
    private static final String TAG = "MoreCommunityAdapter";
    private Context context;
    private List<CommunityData> list;
    private LoginDialog mLoginDialog;
    private ApplyJoinDialog mDialog;
    public static final int WHEN_TO_CLOSE = 4;
    private int mCurrentTime;
    private Timer mTimer;
    private EditIntroduceDialog mSendDialog;
    private CancelFocusDialog mCancelDialog;
    /**
     * 正在加载数据中的Dialog
     */
    private WaitingDataDialog mWaitingDialog;


    private int itemPosition;

    /**
     * Keeps the caller's list reference itself, and getItemCount reads its size. After changing
     * that list, the caller has to call a notify method so RecyclerView re-binds.
     */
    public MoreCommunityAdapter(Context context, List<CommunityData> list) {
        mCurrentTime = WHEN_TO_CLOSE;
        this.context = context;
        this.list = list;
    }

    /**
     * Receives taps on the whole row (mRootView, wired in onBindViewHolder), with the adapter
     * position and that entry's group id.
     */
    public interface logoImgClickInterface{
        void logoImgClick(int position, String gpId);
    }
    public void setLogoImgClickInterface(logoImgClickInterface logoImgClickInterface){
        this.logoImgClickInterface=logoImgClickInterface;
    }
    private logoImgClickInterface logoImgClickInterface;

    /**
     * Receives taps on function_img with position and group id. It is only called while
     * MyApplication reports the user as logged in.
     */
    public interface onFunctionImgClickListener{
        void FunctionImgClick(int position, String gpId);
    }
    public void setFunctionImgClickListener(onFunctionImgClickListener onFunctionImgClickListener){
        this.onFunctionImgClickListener=onFunctionImgClickListener;
    }
    private onFunctionImgClickListener onFunctionImgClickListener;
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes parent with attachToRoot false, so the row gets layout params from the
        // RecyclerView but is not added to it here. RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_more_community_item, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Returns true when the user is not logged in; in that case it shows the login dialog, whose
     * buttons open the registration or login screen. Returns false and shows nothing when logged
     * in, so callers continue only on false. The dialog is created once and reused, and both
     * button listeners are set again on each call.
     */
    private boolean showLoginDialog(){
        boolean isLogin = false;
        if(!MyApplication.getInstance().hasLogin(context)){
            if (mLoginDialog==null) {
                mLoginDialog = new LoginDialog(context);
            }
            mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {//注册
                    Intent registered = new Intent(context, UserRegisteredActivity.class);
                    context.startActivity(registered);
                }
            });
            mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {//登录
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    context.startActivity(intent);
                }
            });
            mLoginDialog.show();
            isLogin = true;
        }else{
            isLogin = false;
        }
        return isLogin;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name_text.setText(list.get(position).getGpName());
        // An empty or null count leaves the text as the recycled holder last had it. A non-numeric
        // count makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(list.get(position).getUserNum())) {
            int count = Integer.parseInt(list.get(position).getUserNum());
            if ((count / 10000) > 0) {
                int integer = count / 10000;
                int decimal = count % 10000;
                // Shows at most one truncated decimal digit. For 12345, integer is 1 and the
                // remainder 2345 gives 2, so the text is "1.2万". For 10500 the remainder 500 gives
                // 0, so the text is "1万". Values below 10000 show the raw string.
                if ((decimal / 1000) > 0) {
                    decimal = decimal / 1000;
                    holder.group_person_count.setText(integer + "." + decimal + "万");
                } else {
                    holder.group_person_count.setText(integer + "万");
                }
            } else {
                holder.group_person_count.setText(list.get(position).getUserNum());
            }
        }
        // Formats the follower count the same way as the member count, so 23999 shows "2.3万".
        if (!TextUtils.isEmpty(list.get(position).getAttentionNum())) {
            int concern = Integer.parseInt(list.get(position).getAttentionNum());
            if ((concern / 10000) > 0) {
                int integer1 = concern / 10000;
                int decimal1 = concern % 10000;
                if ((decimal1 / 1000) > 0) {
                    decimal1 = decimal1 / 1000;
                    holder.group_focus_count.setText(integer1 + "." + decimal1 + "万");
                } else {
                    holder.group_focus_count.setText(integer1 + "万");
                }
            } else {
                holder.group_focus_count.setText(list.get(position).getAttentionNum());
            }
        }
        // An empty label string hides the tag strip, so a recycled row does not keep the previous
        // group's tags.
        if (!TextUtils.isEmpty(list.get(position).getLabels())) {
            holder.community_recyclerView_label.setVisibility(View.VISIBLE);
            // Removes every whitespace character and turns full-width commas into ASCII commas
            // before splitting. "旅行， 摄影" therefore becomes two tags, and "New York" becomes
            // "NewYork".
            String labels1 = list.get(position).getLabels().replaceAll("\\s*", "").replaceAll("，", ",");
            if (!TextUtils.isEmpty(labels1)) {
                String[] labels = labels1.split(",");
                // A new label adapter is built on every bind. The strip's layout manager and
                // decoration come from the ViewHolder.
                MoreCommunityItemLabelAdapter labelAdapter = new MoreCommunityItemLabelAdapter(context, labels);
                holder.community_recyclerView_label.setAdapter(labelAdapter);
            }
        }else{
            holder.community_recyclerView_label.setVisibility(View.GONE);
        }

        // A flag of "0" shows eyed_icon_adds and "1" shows eyed_icon_addw. An empty flag also
        // falls back to eyed_icon_adds.
        if (!TextUtils.isEmpty(list.get(position).getMemberFlag())) {
            if ("0".equals(list.get(position).getMemberFlag())) {
                holder.function_img.setImageResource(R.drawable.eyed_icon_adds);
            } else if ("1".equals(list.get(position).getMemberFlag())) {
                holder.function_img.setImageResource(R.drawable.eyed_icon_addw);
            }
        }else{
            holder.function_img.setImageResource(R.drawable.eyed_icon_adds);
        }

        int itemState = 0;//0是加群, 1是申请中, 2是已经加群
        if(itemState==0){
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes on only when showLoginDialog returns false, that is, when the user is
                    // logged in, and only while a network connection is reported.
                    if (!showLoginDialog()) {//登录
                        if (NetUtils.isNetConnected(context)) {
                            //填写请求加群原因
                            mSendDialog = new EditIntroduceDialog(context, "申请原因", "请填写申请原因", 200);
                            // A new reason dialog is built on each tap and replaces the field, so
                            // killDialog can only reach the most recent one.
                            mSendDialog.setTitle("申请原因");
                            mSendDialog.setRightBtnTv("发送");
                            mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The waiting dialog appears before the request and is closed
                                    // from onFinished.
                                    showWaitingDialog();//正在加载中......
                                    // Sends this row's group id and the text typed into the reason
                                    // dialog. The remaining arguments are passed through unchanged
                                    // to HttpGroupUtils.
                                    HttpGroupUtils.httpApplyJoinGroup(list.get(position).getGpId(),"2"
                                            ,mSendDialog.getEditContent().toString(),false,5000, new OnHttpResultListener<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            LogUtil.i("MoreCommunityAdapter","申请加群--->"+result);
                                            if(result!=null){
                                                try {
                                                    JSONObject json = new JSONObject(result);
                                                    String code = json.getString("code");
                                                    // Only code "0000" makes the handler read the
                                                    // numeric "result" field. A missing field throws
                                                    // JSONException, which is caught below.
                                                    if("0000".equals(code)){//1:加群成功;2:已发送加群申请

                                                        int ruslt = json.getInt("result");
                                                        // Result 1 means the user joined. The member count
                                                        // in the list entry is raised by one ("12345"
                                                        // becomes "12346") and the row is re-bound, so the 万
                                                        // formatting is applied again.
                                                        if(ruslt==1){
                                                            //执行加群操作
                                                            list.get(position).setUserNum(Integer.parseInt(list.get(position).getUserNum())+1+"");
                                                            notifyItemChanged(position);
                                                            ToastUtil.showShort(context,"恭喜你，已成功加入该社群！");
                                                            // Posts UpdateEvent(3) so that other EventBus
                                                            // subscribers can react to the join.
                                                            EventBus.getDefault().post(new UpdateEvent(3));
                                                        }
                                                        else if(ruslt==2){
                                                            //发送申请加群请求
                                                            notifyItemChanged(position);
                                                            // Result 2 means an application was sent. The member
                                                            // count stays the same and only a toast is shown.
                                                            ToastUtil.showShort(context,"已发送加群申请");
                                                        }
                                                    }else if("0149".equals(code)){
                                                        // Code "0149" shows the server's own msg text and
                                                        // "0141" shows a fixed private-group message. Any
                                                        // other code shows nothing.
                                                        ToastUtil.showShort(context,json.getString("msg"));
                                                    }else if("0141".equals(code)){
                                                        ToastUtil.showShort(context,"权限不够，该群是私密群");
                                                    }
                                                } catch (JSONException e) {
                                                    // A malformed response is only printed, and no toast
                                                    // is shown.
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable ex) {
                                            // A failed request shows a generic "application
                                            // failed" toast.
                                            ToastUtil.showShort(context,"申请提交失败");
                                        }

                                        @Override
                                        public void onFinished() {
                                            // Closes the waiting dialog that was opened before the
                                            // request.
                                            closeDialog();
                                        }
                                    });

                                }
                            });
                            mSendDialog.show();
                        } else {
                            // When offline, the reason dialog is not opened and only the
                            // no-network toast appears.
                            ToastUtil.showShort(context, R.string.not_connect_network);
                        }

                    }
                }
            });
        }else if(itemState == 1){
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context,"正在申请中!");
                }
            });
        }else if(itemState==2){
            holder.function_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showLoginDialog()) {//登录
                        if (!TextUtils.isEmpty(list.get(position).getGpId())) {
                            itemPosition=position;
                            if (mCancelDialog==null) {
                                mCancelDialog = new CancelFocusDialog(context);
                                mCancelDialog.setTitle("温馨提示");
                                mCancelDialog.setContent("是否确定退出该群？");
                                mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {//取消
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {//确定
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        showWaitingDialog();//正在加载中......
                                        HttpGroupUtils.httpGetExitGroupDataFromServer(list.get(itemPosition).getGpId(), false, 5000, new OnHttpResultListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                LogUtil.i("MoreCommunityAdapter","退群--->"+result);
                                                if(result!=null){
                                                    try {
                                                        JSONObject json = new JSONObject(result);
                                                        String code = json.getString("code");
                                                        if("0000".equals(code)){
                                                            ToastUtil.showShort(context,"您已退出该群！");
                                                            String userNum = list.get(itemPosition).getUserNum();
                                                            int uNum = Integer.parseInt(userNum) - 1;
                                                            list.get(itemPosition).setUserNum(String.valueOf(uNum));
                                                            notifyItemChanged(itemPosition);
                                                            EventBus.getDefault().post(new UpdateEvent(11));
                                                        }else{
                                                            ToastUtil.showShort(context,json.getString("msg"));
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable ex) {
                                                LogUtil.i("MoreCommunityAdapter","退群错误--->"+ex.toString());
                                                ToastUtil.showShort(context,"退出社群失败");
                                            }

                                            @Override
                                            public void onFinished() {
                                                closeDialog();
                                                if(dialog!=null){
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                            mCancelDialog.show();
                        }

                    }
                }
            });
        }
        // Shows mine_icon_logo both while the logo loads and if loading fails.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            GlideApp.with(context).load(list.get(position).getLogo()).placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.group_img);
        } else {
            // Clears any pending Glide request on this recycled view first, so an older group's
            // logo cannot arrive later and cover the default image.
            GlideApp.with(context).clear(holder.group_img);
            holder.group_img.setImageResource(R.drawable.mine_icon_logo);
        }
        // The position was captured at bind time and may be stale, so the size check stops a
        // shrunken list from throwing IndexOutOfBoundsException.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(logoImgClickInterface!=null&&list!=null&&list.size()>position){
                    logoImgClickInterface.logoImgClick(position, list.get(position).getGpId());
                }
            }
        });
        // This is the last setOnClickListener call on function_img in this bind, so it is the
        // handler that stays attached. It forwards the tap only when the user is logged in, a
        // listener is set and position is still inside the list.
        holder.function_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.getInstance().isLogin(context)&&onFunctionImgClickListener!=null&&list!=null&&list.size()>position){
                    onFunctionImgClickListener.FunctionImgClick(position, list.get(position).getGpId());
                }
            }
        });
    }

    /**
     * 正在加载数据的对话框
     */
    private void showWaitingDialog() {
        // The waiting dialog is created lazily once and reused for later requests.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(context);
        }
        mWaitingDialog.show();
    }

    /**
     * 关闭正在加载数据对话框
     */
    private void closeDialog() {
        // Dismisses only a dialog that exists and is showing, so calling this when no request ran
        // has no effect.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }
    @Override
    public long getItemId(int position) {
        // Returns the position as the id. No stable ids are enabled in this code.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This class is an inner class rather than static so that it can use the adapter's context for
     * the tag decoration.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        XCRoundRectImageView group_img;
        TextView name_text,group_person_count,group_focus_count;
        ImageView function_img;
        RecyclerView community_recyclerView_label;
        RelativeLayout mRootView;
        public ViewHolder(View itemView) {
            super(itemView);
            group_img = (XCRoundRectImageView) itemView.findViewById(R.id.group_img);
            name_text  = (TextView) itemView.findViewById(R.id.name_text);
            group_person_count  = (TextView) itemView.findViewById(R.id.group_person_count);
            group_focus_count  = (TextView) itemView.findViewById(R.id.group_focus_count);
            function_img = (ImageView) itemView.findViewById(R.id.function_img);
            community_recyclerView_label = itemView.findViewById(R.id.recyclerView_label);
            // The tag strip is a single-row horizontal staggered grid. Its layout manager and
            // decoration are set once per holder here, not on each bind, so rebinding does not add
            // margins again.
            StaggeredGridLayoutManager selectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            community_recyclerView_label.setHasFixedSize(true);
            community_recyclerView_label.setLayoutManager(selectedManager);
            community_recyclerView_label.addItemDecoration(new MarginDecoration(context));
            mRootView = itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * 声明两个Item间的间隔
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        /**
         * The margin is 5dp converted to pixels once, when the decoration is created.
         */
        private int margin;
        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);//两个Item的边距
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Gives every tag 5dp on both sides, so two adjacent tags are 10dp apart and the outer
            // tags sit 5dp from the strip's edges.
            outRect.right = margin;
            outRect.left = margin;
        }

    }
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ApplyJoinDialog(context);
        }
        mDialog.setBottomBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCurrentTime--;
                ThreadManager.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
                        }
                    }
                });
                if (mCurrentTime == 0) {
                    cancelTimer();
                    destroyedDialog();
                }
            }
        }, 0, 1000);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelTimer();
            }
        });
        mDialog.setAutoCloseTitle(String.valueOf(mCurrentTime));
        mDialog.show();
    }
    private void cancelTimer() {
        mCurrentTime = WHEN_TO_CLOSE;
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void destroyedDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
    /**
     * Dismisses any showing login, reason, leave-group and waiting dialogs and nulls their fields.
     * The next use then builds each dialog again.
     */
    public void killDialog() {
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
