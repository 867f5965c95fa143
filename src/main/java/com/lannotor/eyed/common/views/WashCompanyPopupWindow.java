/*
 * Shows up to three wash companies in a full-width popup just below an anchor view and passes the
 * tapped company's values to a callback. The constructor inflates the layout, sets the window's
 * size, animation and touch behaviour, and then connects the RecyclerView to the inner adapter.
 * Callers fill the rows with setNewData, register an OnMsgCallBack, and then call show. A tap on a
 * row reads two values from that row's WashCompany, sends them to the callback and closes the
 * popup.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.WashCompany;

import java.util.List;

/**
 * 描述：洗车公司列表
 */
public class WashCompanyPopupWindow extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
    private Context mContext;
    private RecyclerView mRv;
    private WashCompanyAdapter mAdapter;
    private View mAnchor;
    public WashCompanyPopupWindow(final Context context, View anchor) {
        super(context);
        View contentView=View.inflate(context, R.layout.wash_company_item,null);
        setContentView(contentView);
        mContext = context;
        mAnchor = anchor;

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupwindow_for_washcar);// 设置动画效果
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Because the window is not focusable, the screen underneath keeps focus and input, and a
        // touch outside the popup closes it.
        setFocusable(false);
        setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        initViewAndData(contentView);
     }

    /**
     * 初始化控件和数据
     * @param view
     */
    private void initViewAndData(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new WashCompanyAdapter();
        mRv.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRv);
        mAdapter.setOnItemClickListener(this);
        mRv.setHasFixedSize(true);
    }

    /**
     * 设置填充数据
     * @param list
     */
    public void setNewData(List<WashCompany> list) {
        // Shortens the caller's own list in place to its first three entries, removing from the
        // end. For example, with five items, indexes 4 and then 3 are removed, leaving 0 to 2. A
        // list of three or fewer items is left as it is.
        for (int i = list.size() - 1; i >= 3; i--) {
            list.remove(i);
        }
        mAdapter.setNewData(list);
    }


    /**
     * 显示在锚点的正下面
     */
    public void show() {
        // Zero offsets put the popup directly under the anchor, and Gravity.CENTER is passed on as
        // the drop-down gravity.
        int xPos = 0;
        int yPos = 0;

        showAsDropDown(mAnchor,xPos,yPos,Gravity.CENTER);

    }

    /**
     * 回调事件
     */
    private OnMsgCallBack mMsgCallBack;
    /**
     * companyName receives the row's getNsrmc value and code receives its getNsrsbh value.
     */
    public interface OnMsgCallBack{
        void msgCallBack(String companyName, String code);
    }
    /**
     * Despite its name, this stores the OnMsgCallBack used by onItemClick rather than an adapter
     * listener. Only one callback is kept, so a later call replaces an earlier one.
     */
    public void setOnItemClickListener(OnMsgCallBack onMsgCallBack) {
        mMsgCallBack = onMsgCallBack;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // If no callback is set, a tap does nothing and the popup stays open. position indexes the
        // adapter's current data, the list trimmed by setNewData.
        if (mMsgCallBack != null) {
            mMsgCallBack.msgCallBack(mAdapter.getData().get(position).getNsrmc(),mAdapter.getData().get(position).getNsrsbh());
            dismiss();
        }
    }


    /**
     * Inner adapter that binds each WashCompany to an item_wash_company row, showing its getNsrmc
     * value in text_company.
     */
    public class WashCompanyAdapter extends BaseQuickAdapter<WashCompany,BaseViewHolder> {

        public WashCompanyAdapter() {
            super(R.layout.item_wash_company);
        }

        @Override
        protected void convert(BaseViewHolder helper, WashCompany item) {
            helper.setText(R.id.text_company,item.getNsrmc());
        }
    }
}
