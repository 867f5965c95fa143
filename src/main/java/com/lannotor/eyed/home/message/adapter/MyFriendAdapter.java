/*
 * Shows the friend list in an alphabetical RecyclerView through BaseQuickAdapter, where each row
 * has a swipeable menu, a name and an avatar, and the first row of each letter shows that letter
 * as a header. The adapter registers itself with every row's SlidingButtonView, so it remembers
 * the one open menu and closes it as soon as any row is touched or dragged. Taps on the avatar,
 * the content area or the remarks label go to one listener with the row's index.
 */
package com.lannotor.eyed.home.message.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.util.List;

public class MyFriendAdapter extends BaseQuickAdapter<MyFriendData,BaseViewHolder> implements SlidingButtonView.IonSlidingButtonListener
{
    OnItemClickListener mOnItemClickListener;

    SlidingButtonView mMenu = null;

    public MyFriendAdapter(List<MyFriendData> datas) {
        super(R.layout.item_recycle_visitor, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFriendData item) {
        TextView sort_letter = helper.getView(R.id.sort_letter);
        TextView name = helper.getView(R.id.name);
        ImageView user_iv = helper.getView(R.id.user_iv);
        TextView item_recycle_visitor_remarks = helper.getView(R.id.item_recycle_visitor_remarks);
        SlidingButtonView sliding_view=helper.getView(R.id.sliding_view);
        LinearLayout content_layout=helper.getView(R.id.content_layout);

        sliding_view.setVisibility(View.VISIBLE);

        // The row index is the adapter position less one. That index is compared with indices in
        // getData() and passed to the listeners; e.g. adapter position 3 gives 2.
        int position = helper.getAdapterPosition() - 1;

        // The letter header shows only on the first item whose sort key starts with this item's
        // letter. E.g. for keys [null, "A", "A", "B"], the row at index 2 finds index 1 and hides
        // its header. List keys are uppercased before comparing, but this item's letter is not.
        int nextSection = getPositionForSection(getSectionForPosition(item),getData());
        if (position == nextSection) {
            sort_letter.setText(item.getSotters());
            sort_letter.setVisibility(View.VISIBLE);
        } else {
            sort_letter.setVisibility(View.GONE);
        }
        // A non-empty remark name takes the place of the nickname.
        String name_string = "";
        if (!TextUtils.isEmpty(item.getRemarkName())) {
            name_string = item.getRemarkName();
        } else {
            name_string = item.getNickName();
        }
        name.setText(name_string);
        GlideApp.with(mContext).asBitmap().load(item.getPhoto()).placeholder(R.drawable.find_icon_head).error(R.drawable.find_icon_head).into(user_iv);
        user_iv.setOnClickListener(new BtnClickListener(position));
        //信息内容布局
        content_layout.setOnClickListener(new BtnClickListener(position));
        //内容宽度与屏幕宽度一致
        content_layout.getLayoutParams().width= ScreenUtil.getScreenWidth(mContext);

        item_recycle_visitor_remarks.setOnClickListener(new BtnClickListener(position));

        sliding_view.setSlidingButtonListener(this);
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Only the most recently opened menu is remembered, so only that one is closed later.
        mMenu = (SlidingButtonView)view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        closeMenu();
    }


    /**
     * Returns the first character's code of the key, e.g. "B" gives 66, or -1 when the key is
     * null; no case conversion is applied here.
     */
    public int getSectionForPosition(MyFriendData data) {
        String sort = data.getSotters();
        if (sort == null) return -1;
        char firstChar = sort.charAt(0);
        return firstChar;
    }


    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int sectionIndex,List<MyFriendData> list) {
        for (int i = 0; i < list.size(); i++) {
            String sort = list.get(i).getSotters();
            // The friend page's blank first row has no letter; the search goes on past it.
            if (sort == null) {
                continue;
            }
            char firstChar = sort.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Clearing the field after closing keeps a second call from closing the same menu again.
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }

    }


    class BtnClickListener implements View.OnClickListener{
        private int mPositon;

        public BtnClickListener(int position) {
            this.mPositon = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.itemClick(view, mPositon);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

}
