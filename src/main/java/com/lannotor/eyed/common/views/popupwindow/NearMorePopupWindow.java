/*
 * Drop-down menu for a nearby-people screen with discuss, add friend, add group, scan and code
 * items. Each tap goes to an OnItemClickListener with the tapped view, so the caller can branch on
 * its id. showPopupWindow toggles the menu: it opens below the anchor when hidden and closes when
 * already showing. The width is fixed rather than wrapping its content.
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
import com.lannotor.eyed.version3.view.find.Radar.utils.DisplayUtils;

/**
 *  附近人更多按钮PopupWindow
 */
public class NearMorePopupWindow extends PopupWindow implements OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private View mView;
    private Context mContext;
    private TextView mDiscuss;
    private TextView mAddFriend ;
    private TextView mAddGroup;
    private TextView mScan;
    private TextView mErCode;

    public NearMorePopupWindow(Activity context ) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The view is inflated with a null parent, so the window's width and height come from the
        // values set below.
        mView = mLayoutInflater.inflate(R.layout.popupwindow_message_nearpeople, null);
        mContext = context;
        mDiscuss = (TextView) mView.findViewById( R.id.discuss );
        mAddFriend = (TextView) mView.findViewById(R.id.add_friend);
        mAddGroup = (TextView) mView.findViewById(R.id.add_group);
        mScan = (TextView) mView.findViewById(R.id.scan);
        mErCode = (TextView) mView.findViewById(R.id.ercode);

        this.setContentView(mView);
        // Width is fixed at DisplayUtils.dp2px(mContext, 134) pixels, so the window does not grow
        // with longer labels.
        this.setWidth( DisplayUtils.dp2px( mContext,134) );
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
        mDiscuss.setOnClickListener( this );
        mAddFriend.setOnClickListener( this );
        mAddGroup.setOnClickListener( this );
        mScan.setOnClickListener( this );
        mErCode.setOnClickListener( this );

    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps do nothing. No branch here closes the menu after a tap.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.itemClick(v);
        }
    }

    public void showPopupWindow(View parent)
    {
        if(!isShowing())
        {
            // With no offsets, the menu's top-left corner sits at the anchor's bottom-left corner.
            showAsDropDown( parent );
        }else{
            // A second call while the menu is showing closes it, so one button can both open and
            // close it.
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
