/*
 * Full-screen popup announcing a mutual like between the user and another person, showing both
 * avatars and the other person's name. The constructor does all the setup: it inflates the layout
 * and configures the window as focusable and not dismissable by outside taps. It then loads the
 * other person's avatar from the given path and the user's own avatar from a stored preference,
 * and sets the message text. Taps on the chat and search areas go to an optional listener, and
 * then the popup closes. showPopupWindow centres it over a given parent view.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.CircleImageView;

public class TanTanSuccessPopupWindow extends PopupWindow implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private Context mContext;
    private LinearLayout mChat, mSearch;
    private TextView mContent;
    private CircleImageView mLoverIv,mMineIv;

    /**
     * Full-screen match notice; the context is the TanTan screen (an Activity).
     */
    public TanTanSuccessPopupWindow(Context context, String loverIvPath, String name) {
        super(context);
        View mView = View.inflate(context, R.layout.popupwindow_tantan_success, null);
        setContentView(mView);
        mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Disabling clipping lets the full-screen window extend beyond the normal screen bounds,
        // such as under the status bar.
        setClippingEnabled(false);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.ShareDialog_Animation);
        setFocusable(true);
        // Outside taps do not dismiss the popup; only the two action areas close it.
        setOutsideTouchable(false);
        mMineIv = (CircleImageView) mView.findViewById(R.id.mine_iv);
        mLoverIv = (CircleImageView) mView.findViewById(R.id.lover_iv);
        mChat = (LinearLayout) mView.findViewById(R.id.chat);
        mSearch = (LinearLayout) mView.findViewById(R.id.search);
        mContent = (TextView) mView.findViewById(R.id.content);
        mChat.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // The user's own avatar path is read from preferences under "tantan_my_logo", with an
        // empty string as the default.
        String myIvPath = (String) SharedPreferencesUtil.getInstance().get(mContext, "tantan_my_logo", "");
        // The context is cast to Activity, so any other Context type throws ClassCastException
        // here. Glide loads are skipped for a finishing or destroyed Activity, because Glide
        // rejects loads for a destroyed one. isDestroyed needs API 17.
        if(!((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()){
            LogUtil.e("TanTanSuccessPopupWindow", "path: " + loverIvPath + "----myIvPath: " + myIvPath);
            // Both avatar loads use the same placeholder and error drawable and cache only the
            // decoded resource on disk.
            GlideApp.with(mContext).asBitmap().load(loverIvPath)
                    .placeholder(R.drawable.eyed_head_mnool)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.eyed_head_mnool)
                    .into(mLoverIv);
            GlideApp.with(mContext).asBitmap().load(myIvPath)
                    .placeholder(R.drawable.eyed_head_mnool)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.drawable.eyed_head_mnool)
                    .into(mMineIv);
        }
        // The name is inserted verbatim into the sentence.
        mContent.setText("你和" + name + "互相喜欢了对方");
        // 更新popupWindow的状态
        this.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(v);
                }
                // The listener receives the tapped view, so it can tell chat from search by id.
                // The popup closes whether or not a listener is set.
                dismiss();
                break;
            case R.id.search:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(v);
                }
                dismiss();
                break;
        }
    }

    /**
     * 显示popupWindow弹层
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // A null parent is ignored and nothing is shown.
        if (parent != null) {
            /*
			 * 设置popupwindow显示位置
			 */
            showAtLocation(parent, Gravity.CENTER, 0, 0);

        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only delegates to PopupWindow.
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * activity与popupWindow交谈的接口
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }

}
