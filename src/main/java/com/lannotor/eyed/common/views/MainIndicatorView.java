/*
 * Bottom tab bar of the main screen, with four tabs (message, circle, find, mine) identified by
 * indices 1 to 4. currentFragmentIndex names the highlighted tab, and toggleButton styles only
 * that tab. Every switch therefore unhighlights the old tab, updates the index, highlights the new
 * tab and tells an OnTagChangeListener which fragment to show. The message and mine tabs open
 * UserLoginActivity instead when no user ID is stored. The selected index survives recreation
 * through onSaveInstanceState and onRestoreInstanceState, which also notify the listener again.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;

/**
 * Description：    主页面底部view
 */

public class MainIndicatorView extends RelativeLayout implements View.OnClickListener {
    /**
     * Bundle keys for the parent's saved state and for the selected tab index.
     */
    private static final String STATE_INSTANCE = "instance_state";
    private static final String STATE_ITEM = "state_item";
    /**
     * 未读消息数显示view
     **/
    private TextView mNum;
    /**
     * 发现按钮
     **/
    private TextView mFind;
    /**
     * 话题按钮
     **/
    private TextView mCircle;
    /**
     * 首页消息布局
     **/
    private RelativeLayout mLayoutMessage;
    /**
     * 首页消息按钮
     **/
    private TextView mMessage;
    /**
     * 首页我按钮
     **/
    private TextView mMine;

    /**
     * 当前fragment页面index
     **/
    private int currentFragmentIndex = 1;
    /**
     * 消息首页index
     **/
    public static final int FRAGMENT_INDEX_MESSAGE = 1;
    /**
     * 轻话题
     **/
    public static final int FRAGMENT_INDEX_CIRCLE = 2;
    /**
     * 发现
     **/
    public static final int FRAGMENT_INDEX_FIND = 3;
    /**
     * 我
     **/
    public static final int FRAGMENT_INDEX_MINE = 4;

    /**
     * Receives the index of the tab to show. It may stay null, in which case tabs still restyle
     * but no fragment switch is requested.
     */
    private OnTagChangeListener mOnTagChangeListener;
    private Context mContext;

    public MainIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public MainIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MainIndicatorView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public void setTagChangeListener(OnTagChangeListener mOnTagChangeListener) {
        this.mOnTagChangeListener = mOnTagChangeListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after this inflation, so the fields below stay null until
        // onFinishInflate has run.
        LayoutInflater.from(getContext()).inflate(R.layout.main_bottom_view, this, true);
        initView();
    }

    private void initView() {
        mFind = ((TextView) findViewById(R.id.activity_main_find));
        mCircle = ((TextView) findViewById(R.id.activity_main_circle));
        mLayoutMessage = ((RelativeLayout) findViewById(R.id.activity_main_message_layout));
        mMessage = ((TextView) findViewById(R.id.activity_main_message));
        mMine = ((TextView) findViewById(R.id.activity_main_mine));
        mNum = ((TextView) findViewById(R.id.activity_main_message_num));

        //登录的时候进入的页面
        if (!MyApplication.getInstance().hasLogin(mContext)) {//未登录
            // Without a login, the starting tab moves from message (1) to find (3), because the
            // message tab requires a login.
            currentFragmentIndex = FRAGMENT_INDEX_FIND;
        }

        // Highlights the starting tab only; showFragment is not called here.
        toggleButton(true);
        mFind.setOnClickListener(this);
        mCircle.setOnClickListener(this);
        // The message tab's click target is its surrounding layout, which also holds the unread
        // badge, so onClick matches the layout's id rather than mMessage.
        mLayoutMessage.setOnClickListener(this);
        mMine.setOnClickListener(this);
    }


    /**
     * 展示消息未读数
     */
    public void showMessageHint(int cout) {
        // Examples: 150 shows "99+", 7 shows "7", and 0 or any negative count hides the badge.
        if (cout > 0) {
            if (cout > 99) {
                mNum.setText("99+");
            } else {
                mNum.setText(String.valueOf(cout));
            }
            mNum.setVisibility(View.VISIBLE);
        } else {
            mNum.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_message_layout://首页消息
                // Tapping the tab that is already selected does nothing.
                if (currentFragmentIndex == FRAGMENT_INDEX_MESSAGE) {
                    return;
                }
                //判断是否登录
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    // With no user ID, the login screen opens and the selected tab stays
                    // unchanged.
                    Intent i = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(i);
                } else {
                    if (mOnTagChangeListener != null) {
                        mOnTagChangeListener.showFragment(FRAGMENT_INDEX_MESSAGE);
                    }
                    // Order matters: toggleButton(false) must run while the index still names the
                    // old tab, or the old tab would stay highlighted.
                    toggleButton(false);
                    currentFragmentIndex = FRAGMENT_INDEX_MESSAGE;
                    toggleButton(true);
                }
                break;
            case R.id.activity_main_circle://轻话题
                if (currentFragmentIndex == FRAGMENT_INDEX_CIRCLE) {
                    return;
                }
                // The circle tab switches without any login check.
                if (mOnTagChangeListener != null) {
                    mOnTagChangeListener.showFragment(FRAGMENT_INDEX_CIRCLE);
                }
                toggleButton(false);
                currentFragmentIndex = FRAGMENT_INDEX_CIRCLE;
                toggleButton(true);
                break;
            case R.id.activity_main_find://发现
                //已在发现页面时只发送更新事件
                if (currentFragmentIndex == FRAGMENT_INDEX_FIND) {
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SELECTED_CLICK_FIND));
                    return;
                }
                if (mOnTagChangeListener != null) {
                    mOnTagChangeListener.showFragment(FRAGMENT_INDEX_FIND);
                }
                toggleButton(false);
                currentFragmentIndex = FRAGMENT_INDEX_FIND;
                toggleButton(true);
                break;
            case R.id.activity_main_mine: //首页我
                if (currentFragmentIndex == FRAGMENT_INDEX_MINE) {
                    return;
                }
                //判断是否登录
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                    Intent i = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(i);
                } else {
                    if (mOnTagChangeListener != null) {
                        mOnTagChangeListener.showFragment(FRAGMENT_INDEX_MINE);
                    }
                    toggleButton(false);
                    currentFragmentIndex = FRAGMENT_INDEX_MINE;
                    toggleButton(true);
                }
                break;
        }
    }

    /**
     * 退出登录状态
     */
    public void resetLogoutState() {
        // After logout the bar falls back to the find tab. If find is already selected, only the
        // SELECTED_CLICK_FIND event is posted, as with a repeat tap on find.
        if (currentFragmentIndex == FRAGMENT_INDEX_FIND) {
            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SELECTED_CLICK_FIND));
            return;
        }
        if (mOnTagChangeListener != null) {
            mOnTagChangeListener.showFragment(FRAGMENT_INDEX_FIND);
        }
        toggleButton(false);
        currentFragmentIndex = FRAGMENT_INDEX_FIND;
        toggleButton(true);
    }


    /**
     * Styles the tab named by currentFragmentIndex: opened gives the APP_color text and the _h
     * icon, otherwise the default color and the _n icon. An index outside 1 to 4 matches no case
     * and changes nothing.
     */
    private void toggleButton(boolean opened) {
        switch (currentFragmentIndex) {
            case FRAGMENT_INDEX_MESSAGE://首页消息
                mMessage.setTextColor(opened ? ContextCompat.getColor(mContext, R.color.APP_color) : ContextCompat.getColor(mContext, R.color.home_tab_btn_default_color));
                Drawable messageDrawable = opened ? getResources().getDrawable(R.drawable.tab_icon_news_h) : getResources().getDrawable(R.drawable.tab_icon_news_n);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would have unset bounds.
                messageDrawable.setBounds(0, 0, messageDrawable.getMinimumWidth(), messageDrawable.getMinimumHeight());
                mMessage.setCompoundDrawables(null, messageDrawable, null, null);
                break;
            case FRAGMENT_INDEX_CIRCLE://轻话题
                mCircle.setTextColor(opened ? ContextCompat.getColor(mContext, R.color.APP_color) : ContextCompat.getColor(mContext, R.color.home_tab_btn_default_color));
                Drawable circleDrawable = opened ? getResources().getDrawable(R.drawable.tab_icon_circle_h) : getResources().getDrawable(R.drawable.tab_icon_circle_n);
                circleDrawable.setBounds(0, 0, circleDrawable.getMinimumWidth(), circleDrawable.getMinimumHeight());
                mCircle.setCompoundDrawables(null, circleDrawable, null, null);
                break;
            case FRAGMENT_INDEX_FIND://发现
                mFind.setTextColor(opened ? ContextCompat.getColor(mContext, R.color.APP_color) : ContextCompat.getColor(mContext, R.color.home_tab_btn_default_color));
                Drawable findDrawable = opened ? getResources().getDrawable(R.drawable.tab_icon_found_h) : getResources().getDrawable(R.drawable.tab_icon_found_n);
                findDrawable.setBounds(0, 0, findDrawable.getMinimumWidth(), findDrawable.getMinimumHeight());
                mFind.setCompoundDrawables(null, findDrawable, null, null);
                break;
            case FRAGMENT_INDEX_MINE://首页我
                mMine.setTextColor(opened ? ContextCompat.getColor(mContext, R.color.APP_color) : ContextCompat.getColor(mContext, R.color.home_tab_btn_default_color));
                Drawable mineDrawable = opened ? getResources().getDrawable(R.drawable.tab_icon_mine_h) : getResources().getDrawable(R.drawable.tab_icon_mine_n);
                mineDrawable.setBounds(0, 0, mineDrawable.getMinimumWidth(), mineDrawable.getMinimumHeight());
                mMine.setCompoundDrawables(null, mineDrawable, null, null);
                break;
        }
    }


    private void resetState() {
        // Walks indices 1 to 4 and unhighlights each one. It leaves currentFragmentIndex at 4, so
        // the caller must assign the real index afterwards.
        for (int i = 0; i < 4; i++) {
            currentFragmentIndex = i + 1;
            toggleButton(false);
        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle mBundle = new Bundle();
        // The parent's state is nested in the Bundle so onRestoreInstanceState can hand it back
        // unchanged.
        mBundle.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        mBundle.putInt(STATE_ITEM, currentFragmentIndex);
        return mBundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if ((state instanceof Bundle)) {
            Bundle mBundle = (Bundle) state;
            // Clears all four tabs first, because the tab highlighted during inflation may differ
            // from the restored one and would otherwise stay highlighted.
            resetState();
            currentFragmentIndex = mBundle.getInt(STATE_ITEM);
            toggleButton(true);
            if (mOnTagChangeListener != null) {
                // Notifies the listener again so the restored tab's fragment is requested; if no
                // listener is set yet, only the styling is restored.
                mOnTagChangeListener.showFragment(currentFragmentIndex);
            }
            super.onRestoreInstanceState(mBundle.getParcelable(STATE_INSTANCE));
            return;
        }
        // A state not built by onSaveInstanceState goes to the parent untouched.
        super.onRestoreInstanceState(state);
    }


    /**
     * The index passed is one of the FRAGMENT_INDEX constants, 1 to 4.
     */
    public interface OnTagChangeListener {
        void showFragment(int index);
    }
}
