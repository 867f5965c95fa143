/*
 * Drop-down menu for another person's profile page with share, friend setting and report items,
 * each tap forwarded to an OnItemClickListener as the tapped view. hiddenFriendSet trims the menu
 * down to share and report. showPopupWindow toggles the menu: it opens below an anchor with a
 * small leftward and upward shift, or closes it if it is already open.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

/**
 *  个人详情页面更多按钮PopupWindow
 */
public class OtherPersonalPagePopupWindow
        extends
            PopupWindow
        implements
            OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private View mView;
    private Context mContext;
    private TextView mShare;
    private TextView mFriendSetting;
    private TextView mReport;
    /**
     * The separator that hiddenFriendSet makes transparent rather than removing.
     */
    private View line;

    public OtherPersonalPagePopupWindow(Activity context ) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mView = mLayoutInflater.inflate( R.layout.popupwindow_other_personal_page, null);
        mContext = context;
        mShare = (TextView) mView.findViewById( R.id.share );
        mFriendSetting = (TextView) mView.findViewById(R.id.friendSetting);
        mReport = (TextView) mView.findViewById(R.id.report);
        line = mView.findViewById( R.id.line );

        this.setContentView(mView);
        // Fixed width of DensityUtil.dp2px(mContext, 134) pixels. Height still wraps the content,
        // so hiding an item shortens the window.
        this.setWidth( DensityUtil.dp2px( mContext ,134) );
        this.setHeight(LayoutParams.WRAP_CONTENT );
        this.setFocusable( true );
        this.setOutsideTouchable( true );
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable( 0x00000000 );
        // 设置弹出窗体的背景
        this.setBackgroundDrawable( dw );

        // 设置动画效果
        this.setAnimationStyle( R.style.PopupAnimation_Message_More );
        mShare.setOnClickListener( this );
        mFriendSetting.setOnClickListener( this );
        mReport.setOnClickListener( this );

    }

    /**
     * GONE removes the friend-setting item and its space. The line only turns transparent, so it
     * keeps its space in the layout.
     */
    public void hiddenFriendSet(){
        mFriendSetting.setVisibility( View.GONE );
        line.setBackgroundColor( mContext.getResources().getColor( R.color.transparent ) );
    }


        @Override
        public void onClick(View v) {
            // Without a listener, taps are ignored and the menu stays open.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClick(v);
            }
        }


        public void showPopupWindow(View parent)
        {
            if(!isShowing())
            {
                // Opens shifted left by DensityUtil.dp2px(mContext, 38) and up by a plain 5
                // pixels. A call while the menu is open closes it instead.
                showAsDropDown( parent,-DensityUtil.dp2px(mContext,38),-5);
            }else{
                dismiss();
            }
        }

        /**
         * 回调接口
         */
        public  interface OnItemClickListener{
            void itemClick(View v);
        }

}
