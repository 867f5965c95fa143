/*
 * Fills an AdapterView with FocusUserData rows showing an avatar, a name and a line of info,
 * reusing inflated rows through a ViewHolder kept in the view's tag. Taps on the whole row, the
 * avatar and the focus text all go to one OnItemClickListener with the position captured when the
 * row was bound, so the listener tells them apart by the view it receives.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.FocusUserData;

import java.util.List;

public class FocusUserAdapter extends BaseAdapter {

    private Context mContext;
    private List<FocusUserData> mDatas;

    private OnItemClickListener mOnItemClickListener;

    public FocusUserAdapter(Context context, List<FocusUserData> list) {
        mContext = context;
        mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    class ViewHolder {
        ImageView mIv;
        TextView mTv;
        TextView mInfo;
        TextView mFocus;
        View mBottomView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // Inflation and the findViewById lookups run only for a new row; a recycled convertView
        // returns its holder from the tag, so every field below is set again on each call.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.item_user_focus, null);
            holder = new ViewHolder();

            holder.mIv = (ImageView) view.findViewById(R.id.iv);
            holder.mTv = (TextView) view.findViewById(R.id.name);
            holder.mInfo = (TextView) view.findViewById(R.id.info);
            holder.mFocus = (TextView) view.findViewById(R.id.focus);
            holder.mBottomView = view.findViewById(R.id.bottom_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The position is captured at bind time, which stays correct because getView runs again
        // for each position that is shown.
        view.setOnClickListener(new ParentClickListener(position));
        FocusUserData data = mDatas.get(position);
        holder.mTv.setText(data.getName());
        holder.mInfo.setText(data.getInfo());

        GlideApp.with(mContext)
                .asBitmap()
                .load(data.getIv())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.mIv);

        holder.mIv.setOnClickListener(new ParentClickListener(position));

        // The bottom spacer shows on the last three rows only: with 10 items on positions 7, 8 and
        // 9, and with fewer than three items on every row.
        if (position == mDatas.size() -1 || position == mDatas.size() -2 || position == mDatas.size() - 3) {
            holder.mBottomView.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomView.setVisibility(View.GONE);
        }

        holder.mFocus.setOnClickListener(new ParentClickListener(position));

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    class ParentClickListener implements View.OnClickListener{
        private int mPosition;

        public ParentClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, mPosition);
        }
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
