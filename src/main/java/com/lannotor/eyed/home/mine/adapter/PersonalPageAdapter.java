/*
 * Backs a personal page list whose rows are inflated from personal_page_item. It defines numeric
 * codes for viewer identity and for content visibility. A private helper lazily builds a popup
 * that offers three labelled choices, each of which shows a short toast repeating its label. The
 * popup is anchored below a given view.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.popupwindow.PersonalContentPopupWindow;

public class PersonalPageAdapter extends RecyclerView.Adapter<PersonalPageAdapter.PersonalPageHolder> {
    private Context context;
    private int identity;

    /**
     * 用户身份
     */
    private static final int MYSELF = 20;
    private static final int REGISTERED_USER = 21;
    private static final int TOURISTS = 22;

    /**
     * 内容可见性
     */
    private static final int FRIENDLY = 23;
    /**
     * The visibility codes 23 to 25 follow on from the identity codes 20 to 22, so no code belongs
     * to both groups.
     */
    private static final int ATTENTION = 24;
    private static final int FRIENDLY_AND_ATTENTION = 25;


    public PersonalPageAdapter(Context context, int identity) {
        this.context = context;
    }

    @Override
    public PersonalPageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row take its layout params from the
        // RecyclerView without being added to it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.personal_page_item, parent, false);
        return new PersonalPageHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonalPageHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class PersonalPageHolder extends RecyclerView.ViewHolder{
        ImageView arrow_down;


        public PersonalPageHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * ButterKnife assigns these annotated fields only when a bind call is made with this object as
     * its target. Until then they stay null.
     */
    @BindView(R.id.arrow_down)
    ImageView arrowDown;
    @BindView(R.id.title)
    TextView title;



    /**
     * Created on first use and then reused, so repeated calls show the same popup instance.
     */
    private PersonalContentPopupWindow contentDifPopup;

    /**
     * 显示三个item地选项框
     */
    private void showContentDifPopup(View view) {
        if(contentDifPopup == null) {
            contentDifPopup = new PersonalContentPopupWindow(context);
        }

        // The labels and the listener are set again on every call. The newest listener replaces
        // any earlier one.
        contentDifPopup.setThreeItem("置顶", "删除", "修改可见性");
        contentDifPopup.setOnItemClickListener(new PersonalContentPopupWindow.OnItemClickListener() {
            @Override
            public void firstItem() {
                ToastUtil.showShort(context, "置顶");
            }

            @Override
            public void secondItem() {
                ToastUtil.showShort(context, "删除");
            }

            @Override
            public void thirdItem() {
                ToastUtil.showShort(context, "修改可见性");
            }
        });
        // The x offset is 20 passed through DensityUtil.dp2px, and the y offset is 0.
        contentDifPopup.showAsDropDown(view, DensityUtil.dp2px(context, 20), 0);

    }

}
