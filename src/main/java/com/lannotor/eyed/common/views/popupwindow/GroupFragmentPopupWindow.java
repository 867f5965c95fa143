/*
 * Builds a small drop-down menu for contact groups from the popup_window_group_fragment layout,
 * with three tappable rows that each report to a GroupListener and then close the window. Before
 * showing the menu, callers can set which rows are visible, the first row's label, and the delete
 * and modify labels. The delete and modify labels are only replaced when the new text is
 * non-empty. onClick calls the listener without a null check, so setGroupListener must be called
 * before any row can be tapped.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 联系人群组PopupWindow
 */
public class GroupFragmentPopupWindow extends
                                           PopupWindow
        implements
            View.OnClickListener {
    /**
     * Receives the row taps. It is set through setGroupListener and read on every click.
     */
    private GroupListener listener;
    protected Context mContext;
    private LinearLayout pwgf_layoutFirst; // 第一个item布局
    private LinearLayout pwgf_layoutSecond; // 第二个item布局
    private LinearLayout pwgf_layoutThird; // 第三个item布局
    private TextView pwgf_firstTv; // 第一个item文本
    /**
     * setItemModifyText and setModifyVisibility act on this TextView, not on the third row's
     * layout, which is the view that receives the click.
     */
    private TextView popup_group_fragemtn_modify; //修改
    private TextView popup_group_fragemtn_delete;

    /**
     *
     * @param context
     *            上下文对象
     */
    public GroupFragmentPopupWindow(Context context) {
        super(context);

        this.mContext = context;

        // The view is inflated with a null parent, so the root's own layout params are dropped and
        // the window size comes from the WRAP_CONTENT values set below.
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_window_group_fragment, null);

        pwgf_layoutFirst = (LinearLayout) view
                .findViewById(R.id.pwgf_layoutFirst);

        pwgf_layoutSecond = (LinearLayout) view
                .findViewById(R.id.pwgf_layoutSecond);

        pwgf_layoutThird = (LinearLayout) view
                .findViewById(R.id.pwgf_layoutThird);

        pwgf_firstTv = (TextView) view.findViewById(R.id.pwgf_firstTv);

        popup_group_fragemtn_delete = (TextView) view.findViewById(R.id.popup_group_fragment_delete);
        popup_group_fragemtn_modify = (TextView) view.findViewById(R.id.popup_group_fragment_modify);

        // Listeners go on the row layouts rather than the text views, so a tap anywhere in a row
        // counts. onClick tells the rows apart by view id.
        pwgf_layoutFirst.setOnClickListener(this);
        pwgf_layoutSecond.setOnClickListener(this);
        pwgf_layoutThird.setOnClickListener(this);

        // 设置视图
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Together with the transparent background drawable set just above, this lets a tap
        // outside the window close it.
        this.setOutsideTouchable(true);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        update();
        this.setAnimationStyle(R.style.PopupAnimation_Message_More);
    }

    // 设置第一个item的可见性

    public void setItemFirstVisible(int visible) {
        // Takes a View visibility constant. View.GONE also removes the row's space, so the
        // WRAP_CONTENT window shrinks.
        pwgf_layoutFirst.setVisibility(visible);
    }
    public void setItemSecondVisible(int visible) {
        pwgf_layoutSecond.setVisibility(visible);
    }
    public void setItemThirdVisible(int visible) {
        pwgf_layoutThird.setVisibility(visible);
    }
    // 设置第一个item的文本

    public void setItemFirstText(String text) {
         pwgf_firstTv.setText(text);
    }

    //设置 item2 text
    public void setItemDeleteText(String text){
        // Null or empty text leaves the label that is already showing unchanged.
        if ( !TextUtils.isEmpty(text )){
            popup_group_fragemtn_delete.setText( text );
        }
    }

    //设置 item3 text
    public void setItemModifyText(String text){
        if ( !TextUtils.isEmpty( text ) ) {
            popup_group_fragemtn_modify.setText( text );
        }
    }

    //设置是否可见
    public void setModifyVisibility(boolean isVisible){
        // false maps to GONE rather than INVISIBLE, so the modify text takes no space in the
        // layout.
        if ( isVisible ){
            popup_group_fragemtn_modify.setVisibility(View.VISIBLE);
        }else{
            popup_group_fragemtn_modify.setVisibility(View.GONE);
        }
    }

    public interface GroupListener{
        void itemFirst();

        void delete();

        void modify();
    }


    public void setGroupListener(GroupListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Each branch calls the listener first and then dismisses. Clicks on any other view id are
        // ignored and leave the window open.
        switch ( v.getId()){
            case R.id.pwgf_layoutFirst:
                listener.itemFirst();
                dismiss();
                break;
            case R.id.pwgf_layoutSecond:
                listener.delete();
                dismiss();
                break;
            case R.id.pwgf_layoutThird:
                listener.modify();
                dismiss();
                break;
        }
    }

}
