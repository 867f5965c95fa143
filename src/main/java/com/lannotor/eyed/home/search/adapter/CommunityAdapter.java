/*
 * Shows group search results as RecyclerView rows, each with the group's name, member count,
 * introduction, tag chips and logo, plus a button whose icon and action follow the entity's join
 * status. Join and leave requests go through HttpGroupUtils with a shared waiting dialog, which is
 * shown before each request and closed in the onFinished callback. On success the matching
 * SearchGroupEntity in the shared list is changed in place and notifyItemChanged rebinds the row,
 * so the button and count reflect the new state. Dialogs are kept in fields and reused across
 * clicks, and killDialog dismisses and clears them.
 */
package com.lannotor.eyed.home.search.adapter;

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
import com.lannotor.eyed.common.label.ItemLabelAdapter;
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
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.search.entity.SearchGroupEntity;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索适配器
 */
public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.ViewHolder> {
    private static final String TAG = "CommunityAdapter";

    private Context context;
    /**
     * Held by reference, not copied, so the join and leave handlers change the caller's own
     * entities when they update member counts and join status.
     */
    private List<SearchGroupEntity> list;
    private onLabelItemClickListener onLabelItemClickListener;

    private EditIntroduceDialog mSendDialog;
    private LoginDialog mLoginDialog;
    private CancelFocusDialog mCancelDialog;
    private ApplyJoinDialog mDialog;
    private Timer mTimer;
    private int mCurrentTime = WHEN_TO_CLOSE;
    public static final int WHEN_TO_CLOSE = 4;
    private WaitingDataDialog mWaitingDialog;
    private logoImgClickInterface logoImgClickInterface;

    /**
     * Row the single shared leave-confirmation dialog acts on; it is stored here because that
     * dialog's listener is built once and must read the row chosen by the latest click.
     */
    private int itemPosition;

    /**
     * Context is used to inflate rows, build every dialog, start activities and load images, so it
     * needs to be one that can show dialogs.
     */
    public CommunityAdapter(Context context, List<SearchGroupEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setLogoImgClickInterface(CommunityAdapter.logoImgClickInterface logoImgClickInterface) {
        this.logoImgClickInterface = logoImgClickInterface;
    }

    public void setLabelItemClickListener(final onLabelItemClickListener onLabelItemClickListener) {
        this.onLabelItemClickListener = onLabelItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being added to it twice.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_search_community_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    /**
     * 显示登录对话框
     */
    private boolean showLoginDialog() {
        // Returns true only when the user is not logged in and the prompt was shown, so callers go
        // on with their action only on a false result.
        boolean isShow = false;

        if (!MyApplication.getInstance().hasLogin(context)) {

            // The login dialog is built once and reused, but its register and login listeners are
            // set again on every call before it is shown.
            if (mLoginDialog == null) {
                mLoginDialog = new LoginDialog(context);
            }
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
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A row with an empty name keeps whatever text the recycled view last showed.
        if (!TextUtils.isEmpty(list.get(position).getGpName())) {
            holder.fragment_search_lv_item_name_text.setText(list.get(position).getGpName());
        }

        if (!TextUtils.isEmpty(list.get(position).getUserNum())) {
            // Counts of 10000 or more are shown in units of 万 with one truncated decimal: for
            // 25300, wNum is 2, tenNum 5300 and fNum 5, giving "2.5万"; 20800 gives tenNum 800, so
            // it shows "2万"; 19999 shows "1.9万", since nothing is rounded. Integer.parseInt throws
            // NumberFormatException if the string is not a plain integer.
            int countNum = Integer.parseInt(list.get(position).getUserNum());
            if (countNum / 10000 > 0) {
                int wNum = countNum / 10000;
                int tenNum = countNum % 10000;
                if (tenNum / 1000 > 0) {
                    int fNum = tenNum / 1000;
                    holder.fragment_search_lv_item_content_text.setText(wNum + "." + fNum + "万");
                } else {
                    holder.fragment_search_lv_item_content_text.setText(wNum + "万");
                }

            } else {
                // Below 10000 the original string is shown as is, not the parsed number.
                holder.fragment_search_lv_item_content_text.setText(list.get(position).getUserNum());
            }
        }

        if (!TextUtils.isEmpty(list.get(position).getIntroduction())) {
            holder.fragment_search_lv_item_txt_text.setText(list.get(position).getIntroduction());
        } else {
            // The introduction is cleared explicitly so a recycled row does not keep the previous
            // group's text.
            holder.fragment_search_lv_item_txt_text.setText("");
        }

        if (!TextUtils.isEmpty(list.get(position).getGpLabels())) {
            holder.community_recyclerView_label.setVisibility(View.VISIBLE);
            String labeStr = list.get(position).getGpLabels();
            // All whitespace is removed and full-width commas become ASCII commas, so "a ， b,c"
            // turns into "a,b,c" and splits into three tags.
            labeStr = labeStr.replaceAll("\\s*", "");
            labeStr = labeStr.replaceAll("，", ",");

            if (!TextUtils.isEmpty(labeStr)) {


                String[] splitStr = labeStr.split(",");

                // A new ItemLabelAdapter is set on each bind, so the tag row always shows the tags
                // of the group now bound.
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, splitStr);
                holder.community_recyclerView_label.setAdapter(labelAdapter);

            }

        } else {
            // INVISIBLE rather than GONE keeps the tag row's space, so rows with and without tags
            // keep the same layout.
            holder.community_recyclerView_label.setVisibility(View.INVISIBLE);
        }

        // Status 0 means not joined (add icon), 1 means a request is pending (wait icon) and 2
        // means joined (added icon). Any other value sets no icon or listener, and a non-numeric
        // string makes parseInt throw.
        int joinStatus = Integer.parseInt(list.get(position).getJoinStatus());
        if (joinStatus == 0) {
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_add);
            holder.fragment_search_lv_item_fun_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示登录对话框
                    if (!showLoginDialog()) {
                        // The network check runs only after login succeeds, so the user is asked
                        // to log in before being told the network is down.
                        boolean isConnected = NetUtils.isNetConnected(context);
                        if (isConnected) {
                            // A fresh reason dialog is made on each click and stored in
                            // mSendDialog; the send listener reads the text back through that
                            // field.
                            mSendDialog = new EditIntroduceDialog(context, "申请原因", "请填写申请原因", 200);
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

                                    // The waiting dialog stays up until onFinished calls
                                    // closeDialog, so success and error results both clear it.
                                    showWaitingDialog();
                                    // position is the final value captured when the row was bound;
                                    // notifyItemChanged after a success rebinds the row and sets
                                    // new listeners.
                                    HttpGroupUtils.httpApplyJoinGroup(list.get(position).getGpId(), "2", mSendDialog.getEditContent().toString(), false, 5 * 1000, new OnHttpResultListener<String>() {
                                        @Override
                                        public void onSuccess(String resultStr) {
                                            LogUtil.i(TAG, "申请加群--->" + resultStr);

                                            if (resultStr != null) {
                                                try {
                                                    JSONObject json = new JSONObject(resultStr);
                                                    String code = json.getString("code");
                                                    // Only code "0000" means the request was accepted.
                                                    // "0149" shows the server's own message, "0141"
                                                    // shows a fixed private-group message, and any other
                                                    // code shows nothing.
                                                    if ("0000".equals(code)) {
                                                        int result = json.getInt("result");
//状态 1：成功 2:申请已经成功发送
                                                        if (result == 1) {
                                                            // Result 1 means the user joined at once, so the
                                                            // member count goes up by one and the status becomes
                                                            // "2" before the row is refreshed.
                                                            list.get(position).setUserNum(String.valueOf(Integer.parseInt(list.get(position).getUserNum()) + 1));

                                                            list.get(position).setJoinStatus("2");
                                                            notifyItemChanged(position);

                                                            ToastUtil.showShort(context, "恭喜你，已成功加入该社群！");
                                                            // UpdateEvent(3) is posted on EventBus so other
                                                            // subscribers learn of the join.
                                                            EventBus.getDefault().post(new UpdateEvent(3));
                                                        } else if (result == 2) {
                                                            // Result 2 means the request awaits approval, so the
                                                            // status becomes "1" and the row shows the wait
                                                            // icon.
                                                            list.get(position).setJoinStatus("1");
                                                            notifyItemChanged(position);
                                                            ToastUtil.showShort(context, "已发送加群申请");
                                                        }
                                                    } else if ("0149".equals(code)) {
                                                        ToastUtil.showShort(context, json.getString("msg"));
                                                    } else if ("0141".equals(code)) {
                                                        ToastUtil.showShort(context, "权限不够，该群是私密群");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            // onError only shows a toast; the entity and the row
                                            // stay as they were.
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
        } else if (joinStatus == 1) {
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_wait);
            holder.fragment_search_lv_item_fun_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a request is pending, a tap only shows a toast and sends nothing.
                    ToastUtil.showShort(context, "正在申请中!");

                }
            });
        } else if (joinStatus == 2) {
            holder.fragment_search_lv_item_fun_img.setImageResource(R.drawable.search_icon_added);
            holder.fragment_search_lv_item_fun_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!showLoginDialog()) {
                        if (!TextUtils.isEmpty(list.get(position).getGpId())) {
                            // Recorded before show so the shared confirmation dialog's listener
                            // works on this row, not on the one that first created the dialog.
                            itemPosition = position;
                            // The confirmation dialog and its listeners are built only on the
                            // first tap on any joined row; later taps reuse it and only
                            // itemPosition changes.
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
                                    public void onClick(final DialogInterface dialog, int which) {

                                        showWaitingDialog();

                                        // gpId is read through itemPosition when confirm is
                                        // pressed, not from the position captured when the dialog
                                        // was made.
                                        HttpGroupUtils.httpGetExitGroupDataFromServer(list.get(itemPosition).getGpId(), false, 5 * 1000, new OnHttpResultListener<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                LogUtil.i(TAG, "退群--->" + result);
                                                if (result != null) {
                                                    try {
                                                        JSONObject json = new JSONObject(result);
                                                        String code = json.getString("code");
                                                        // On "0000" the member count drops by one and the
                                                        // status resets to "0", so the rebound row shows the
                                                        // add icon again.
                                                        if ("0000".equals(code)) {
                                                            ToastUtil.showShort(context, "您已退出该群！");

                                                            String mNumStr = list.get(itemPosition).getUserNum();
                                                            int mNumInt = Integer.parseInt(mNumStr);


                                                            list.get(itemPosition).setUserNum(String.valueOf(mNumInt - 1));
                                                            list.get(itemPosition).setJoinStatus("0");

                                                            notifyItemChanged(itemPosition);

                                                            // UpdateEvent(11, gpId, "") is posted on EventBus so
                                                            // subscribers learn which group was left.
                                                            EventBus.getDefault().post(new UpdateEvent(11, list.get(itemPosition).getGpId(), ""));

                                                        } else {
                                                            // Any other code shows the server's "msg" field as a
                                                            // toast.
                                                            ToastUtil.showShort(context,  json.getString("msg"));
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                LogUtil.i(TAG, "退群错误--->" + error.toString());
                                                ToastUtil.showShort(context, "退出社群失败");
                                            }

                                            @Override
                                            public void onFinished() {
                                                // Closes the waiting dialog and then the
                                                // confirmation dialog whether the request succeeded
                                                // or failed.
                                                closeDialog();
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


                    }

                }
            });

        }
        // The logo is loaded only when a URL is present, with the default icon as both placeholder
        // and error image.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            GlideApp.with(context).asBitmap().load(list.get(position).getLogo())
                    .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo).into(holder.fragment_search_lv_item_group_img);
        }

        // A tap anywhere on the row hands the position and gpId to the listener, if one is set;
        // with no listener the tap does nothing.
        holder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoImgClickInterface != null) {
                    logoImgClickInterface.logoImgClick(position, list.get(position).getGpId());
                }
            }
        });

        holder.fragment_search_lv_item_content_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Member management opens only for logged-in users; when not logged in the tap
                // does nothing and shows no login prompt.
                boolean isLogin = MyApplication.getInstance().hasLogin(context);
                if (isLogin) {
                    GroupMemberManageActivity.enterGroupMemberManageActivity(context, list.get(position).getGpId());
                }
            }
        });

    }
    /**
     * Builds the waiting dialog lazily and reuses it for the join and leave requests.
     */
    private void showWaitingDialog() {

        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(context);

        }
        mWaitingDialog.show();
    }

    private void closeDialog() {
        // The isShowing check makes this safe to call from onFinished even if the dialog was never
        // shown or was already dismissed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }


    @Override
    public long getItemId(int position) {
        // Uses the adapter position as the item id.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every row view once, so binding does no findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        XCRoundRectImageView fragment_search_lv_item_group_img;
        TextView fragment_search_lv_item_name_text;
        TextView fragment_search_lv_item_content_text;
        TextView fragment_search_lv_item_txt_text;
        ImageView fragment_search_lv_item_fun_img;
        RecyclerView community_recyclerView_label;
        RelativeLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            fragment_search_lv_item_group_img = (XCRoundRectImageView) itemView.findViewById(R.id.fragment_search_lv_item_group_img);
            fragment_search_lv_item_name_text = (TextView) itemView.findViewById(R.id.fragment_search_lv_item_name_text);
            fragment_search_lv_item_content_text = (TextView) itemView.findViewById(R.id.fragment_search_lv_item_content_text);
            fragment_search_lv_item_txt_text = (TextView) itemView.findViewById(R.id.fragment_search_lv_item_txt_text);
            fragment_search_lv_item_fun_img = (ImageView) itemView.findViewById(R.id.fragment_search_lv_item_fun_img);
            community_recyclerView_label = (RecyclerView) itemView.findViewById(R.id.recyclerView_label);
            // A one-span horizontal StaggeredGridLayoutManager lays the tags out in a single row
            // that scrolls sideways.
            StaggeredGridLayoutManager selectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            community_recyclerView_label.setLayoutManager(selectedManager);
            // The margin decoration is added once here, not in onBindViewHolder, so rebinding a
            // recycled row does not stack further spacing.
            community_recyclerView_label.addItemDecoration(new MarginDecoration(context));
            mRootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * item中间间隔的设置
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {

        /**
         * Horizontal gap in pixels, converted from 5dp; adjacent tags end up 10dp apart since each
         * gets this margin on both sides.
         */
        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the left and right offsets are set; top and bottom keep what the superclass
            // call set.
            outRect.right = margin;
            outRect.left = margin;
        }
    }

    /**
     * Callback for a tap on a whole row, with the row position and the group id.
     */
    public interface logoImgClickInterface {
        void logoImgClick(int position, String gpId);
    }

    public interface onLabelItemClickListener {
        void labelItemClick(int position, String labelName);
    }

    private void showDialog() {

        if (mDialog == null) {
            mDialog = new ApplyJoinDialog(context);
        }
        mDialog.setBottomBtnListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        if (mTimer == null) {
            mTimer = new Timer();
        }

        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCurrentTime--;
                // 在UI线程更新倒计时文本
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
            public void onDismiss(DialogInterface dialog) {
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

    /**
     * 销毁申请加群对话框
     */
    private void destroyedDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    /**
     * Dismisses any showing login, reason, leave-confirmation and waiting dialog and clears each
     * field. Because the show paths check for null, later use builds fresh instances.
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
