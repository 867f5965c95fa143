/*
 * Context menu shown on long press of a chat message, with copy, send, delete, more and withdraw
 * items. Each tap goes to an OnItemClickListener as the tapped view, and item taps do not close
 * the menu on their own. setItemViewByMsg picks which items show for a given ChatMsg, and one of
 * the showPopupWindow overloads then places the menu below or above the pressed view. Every
 * overload measures the content first, so the menu's natural height can decide where it goes. All
 * overloads share one location array that receives the anchor's screen coordinates.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.home.message.entity.ChatMsg;

/**
 * 消息页页面长按PopupWindow
 */
public class MessageLongClickPopupWindow
        extends
            PopupWindow
        implements
            OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private View mView;
    private TextView mCopy;
    private TextView mSend;
    private TextView mDelete;
    private TextView mMore;
    private Context mContext;
    private TextView mWithdraw;

    public MessageLongClickPopupWindow(Activity context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so the window size comes from the WRAP_CONTENT
        // values set below.
        mView = mLayoutInflater.inflate(
                R.layout.popupwindow_chat_long_click, null);
        mContext = context;
        mCopy = (TextView) mView.findViewById(R.id.copy);
        mSend = (TextView) mView.findViewById(R.id.send);
        mDelete = (TextView) mView.findViewById(R.id.delete);
        mMore = (TextView) mView.findViewById(R.id.more);
        mWithdraw = (TextView) mView.findViewById(R.id.withdraw);

        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setContentView(mView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The focusable popup is told it does not need the input method.
        this.setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCopy.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mWithdraw.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    /**
     * One array is reused by every show call. getLocationOnScreen writes the anchor's x into index
     * 0 and its y into index 1.
     */
    private int[] location = new int[2];

    public void showPopupWindow(Activity activity, View parent) {
        parent.getLocationOnScreen(location);
        int width = parent.getWidth();
        int height = parent.getHeight();
        LogUtil.i("PopupWindow", "被点击控件宽高 ："+"width="+width+"，height="+height);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the content's
        // natural height before the window is shown.
        mView.measure(0, 0);
        int top = location[1];
        // The room below the anchor is the screen height minus the anchor's top and height, and it
        // must beat the menu height plus 50 px. Example: screen 1920, top 1500 and height 200
        // leave 220 px, and a 300 px menu needs 350, so it fails. Since 1500 > 300, the menu goes
        // above at y = 1200.
        if (ScreenUtil.getHeight(mContext) - location[1] - height > mView.getMeasuredHeight()+50){
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_down);
            showAsDropDown(parent, 0, 0);
        }else {
            if (top > mView.getMeasuredHeight()){
                setAnimationStyle(R.style.PopupAnimation_Message_long_click_up);
                showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - mView.getMeasuredHeight());
            }else{
                setAnimationStyle(R.style.PopupAnimation_Message_long_click_down);
                // When neither side has room, the menu is centered on the activity's whole window
                // instead of next to the message.
                showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    public void showPopupWindow(View parent, boolean topOut) {

        parent.getLocationOnScreen(location);
        mView.measure(0, 0);
        // Here only the anchor's top decides. Example: with a screen height of 1920 the cutoff is
        // 1060, so an anchor at y = 1100 gets the menu above it.
        if (location[1] > ScreenUtil.getHeight(mContext) / 2 + 100) {
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_up);
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - mView.getMeasuredHeight());
        } else {
            // topOut forces the above placement even when the anchor is in the upper part of the
            // screen.
            if (topOut) {
                setAnimationStyle(R.style.PopupAnimation_Message_long_click_up);
                showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - mView.getMeasuredHeight());
            } else {
                setAnimationStyle(R.style.PopupAnimation_Message_long_click_down);
                showAsDropDown(parent, 0, 0);
            }

        }
    }

    private View backgroundView;

    public void showPopupWindow(View parent, View backgroundView) {
        this.backgroundView = backgroundView;
        parent.getLocationOnScreen(location);
        mView.measure(0, 0);
        // backgroundView is made visible before the menu is placed, and it is kept in the field
        // above.
        backgroundView.setVisibility(View.VISIBLE);
        if (location[1] > ScreenUtil.getHeight(mContext) / 2 + 100) {
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_up);
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - mView.getMeasuredHeight());
        } else {
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_down);
            showAsDropDown(parent, 0, 0);
        }
    }

    public void showPopupWindow(View parent, View backgroundView, int talkTimeHeight) {
        this.backgroundView = backgroundView;
        parent.getLocationOnScreen(location);
        mView.measure(0, 0);
        backgroundView.setVisibility(View.VISIBLE);
        if (location[1] > ScreenUtil.getHeight(mContext) / 2 + 100) {
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_up);
            // talkTimeHeight raises the menu by that many more pixels. Example: anchor y 1500,
            // menu 300 and talkTimeHeight 40 give y = 1160.
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - mView.getMeasuredHeight() - talkTimeHeight);
        } else {
            setAnimationStyle(R.style.PopupAnimation_Message_long_click_down);
            showAsDropDown(parent, 0, 0);
        }
    }

    //根据聊天消息的类型设置长按显示内容
    public void setItemViewByMsg(ChatMsg msg) {
        // Send shows only for text, image and video, and copy only for text. Example: an "image"
        // message shows send and hides copy.
        if (msg.getMsgType().equals("text")
                || msg.getMsgType().equals("image")
                || msg.getMsgType().equals("video")) {
            mSend.setVisibility( View.VISIBLE );
        } else {
            mSend.setVisibility( View.GONE );
        }
        if (msg.getMsgType().equals( "text" )) {
            mCopy.setVisibility( View.VISIBLE );
        } else {
            mCopy.setVisibility( View.GONE );
        }

        //判断是否发出两分钟了，
        long interval = System.currentTimeMillis()-msg.getTime();
        // Withdraw needs getIsComing() to be non-zero and at most 2 * 60 * 1000 = 120000 ms since
        // msg.getTime(). A message 90 s old qualifies; one 3 minutes old does not.
        if ( msg.getIsComing() != 0 && interval <= 2 * 60 * 1000 ) {
            mWithdraw.setVisibility( View.VISIBLE );
        }else{
            mWithdraw.setVisibility( View.GONE );
        }
        // More is always shown. Delete is not touched here, so it keeps whatever visibility it
        // already had.
        mMore.setVisibility( View.VISIBLE );
    }

    /**
     * 回调接口
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }
}
