/*
 * Fills a BaseAdapter-backed list with focus-group entries. Each row shows an image, name, info
 * text, a compacted follower count and a follow control. Views are reused through a ViewHolder
 * stored in the row's tag. The row, the image and the follow control each get a
 * ParentClickListener, which reports the tapped view and position to an optional
 * OnItemClickListener.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.mine.entity.FocusGroupData;

import java.util.List;

public class FocusGroupAdapter extends BaseAdapter {

    private Context mContext;
    private List<FocusGroupData> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public FocusGroupAdapter(Context context, List<FocusGroupData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // On the first use of a row view, it is inflated and its child views are cached in the
        // tag; later calls reuse the cached holder.
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_focus_group, null);
            viewHolder = new ViewHolder();
            viewHolder.mIv = ((ImageView) view.findViewById(R.id.iv));
            viewHolder.mName = ((TextView) view.findViewById(R.id.name));
            viewHolder.mInfo = ((TextView) view.findViewById(R.id.info));
            viewHolder.mFocus = ((TextView) view.findViewById(R.id.focus));
            viewHolder.mCount = (TextView) view.findViewById(R.id.count);
            viewHolder.mBottomView = view.findViewById(R.id.bottom_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ViewGroup.LayoutParams linearParams = viewHolder.mIv.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The image height is 9/16 of half the screen width left after 30 dp are taken off,
        // computed left to right in integers. Example: at 1080 px, with 30 dp equal to 90 px,
        // (1080 - 90) / 2 = 495, 495 * 9 = 4455 and 4455 / 16 = 278 px.
        linearParams.height = (width - DensityUtil.dp2px(mContext, 30)) / 2 * 9 / 16;
        viewHolder.mIv.setLayoutParams(linearParams);

        view.setOnClickListener(new ParentClickListener(position));

        FocusGroupData data = mDatas.get(position);
        viewHolder.mName.setText(data.getName());
        viewHolder.mInfo.setText(data.getInfo());
        GlideApp.with(mContext)
                .asBitmap()
                .load(data.getIv())
                .placeholder(R.drawable.eyed_img_nool)
                .error(R.drawable.eyed_img_nool).into(viewHolder.mIv);

        int count;
        String counts = data.getCount();
        // Counts of 10000 or more are shown in units of 10000 with one truncated decimal digit;
        // smaller counts are shown as given. Example: 123456 gives w = 12, b = 3456 and b / 1000 =
        // 3, so "12.3万". For 120500, b = 500, so "12万"; 9999 shows "9999". An empty count leaves a
        // recycled view's old text, and a non-numeric one throws NumberFormatException.
        if (!TextUtils.isEmpty(counts)){
            count = Integer.parseInt(counts);
            if (count / 10000 > 0){
                int w = count / 10000;
                int b = count % 10000;
                if (b / 1000 > 0){
                    b = b / 1000;
                    viewHolder.mCount.setText(w + "." + b + "万");
                } else {
                    viewHolder.mCount.setText(w + "万");
                }
            }else {
                viewHolder.mCount.setText(counts);
            }

        }


        // Only the last two positions show the bottom view; with a single item, that item shows
        // it.
        if (position != mDatas.size() - 1 && position != mDatas.size() - 2) {
            viewHolder.mBottomView.setVisibility(View.GONE);
        } else {
            viewHolder.mBottomView.setVisibility(View.VISIBLE);
        }

        viewHolder.mIv.setOnClickListener(new ParentClickListener(position));
        viewHolder.mFocus.setOnClickListener(new ParentClickListener(position));
        return view;
    }

    class ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mInfo;
        TextView mFocus;
        TextView mCount;
        View mBottomView;
    }

    class ParentClickListener implements View.OnClickListener {

        private int mPosition;

        public ParentClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until a listener has been set.
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view, mPosition);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
