/*
 * Fills list cards for circles with a cover image sized from the screen width, name, introduction,
 * a shortened member count, a horizontal strip of labels and a bottom divider on the last row.
 * Views are created once per convertView and cached in a ViewHolder stored as its tag. This
 * includes a label RecyclerView whose decoration and horizontal layout manager are set only at
 * creation. Clicks on the card or the QR code icon go to the optional OnItemClickListener with the
 * position, and mType from the constructor is checked when setting the QR code icon.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.mine.entity.MyCircleData;

import java.util.List;

/**
 * "我的"界面中的圈子,包括“我加入的”和“我创建的”
 */
public class MyGroupAdapter extends BaseAdapter {
    private Context mContext;
    private List<MyCircleData> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Values for mType passed to the constructor.
     */
    public static final int MY_GROUP = 0;
    public static final int JOIN_GROUP = 1;
    // "我加入的"/"我创建的"
    private int mType;

    public MyGroupAdapter(Context context, List<MyCircleData> datas,int type){
        mContext = context;
        mDatas = datas;
        mType = type;
    }
    @Override
    public int getCount() {
        return mDatas ==null? 0: mDatas.size();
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_group_my,null);
            holder = new ViewHolder();
            holder.mIv = (ImageView)convertView.findViewById(R.id.iv);
            holder.mName = (TextView)convertView.findViewById(R.id.name);
            holder.mInfo = (TextView)convertView.findViewById(R.id.info);
            holder.mCount = (TextView) convertView.findViewById(R.id.count);
            holder.mErCode = (ImageView)convertView.findViewById(R.id.ercode);
            holder.mRootView = (LinearLayout)convertView.findViewById(R.id.root_view);
            holder.mBottomView = convertView.findViewById(R.id.bottom_view);
            holder.mRecyclerView = (HorizontalRecycleView) convertView.findViewById(R.id.label_recyclerView);
            // The decoration and layout manager are added only when the view is first inflated,
            // since each addItemDecoration call adds another decoration and repeating it on reused
            // views would stack margins.
            holder.mRecyclerView.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
            holder.mRecyclerView.setLayoutManager(manager);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // 按屏幕宽度计算ImageView的高度
        ViewGroup.LayoutParams layoutParams = holder.mIv.getLayoutParams();
        // 获取屏幕宽度
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // 计算ImageView的高度---图片的高度为屏幕减去空隙的一半的比例宽度的9/16
        int ivHeight = (screenWidth - DensityUtil.dp2px(mContext, 30f)) / 2 * 9 / 16;
        // 为ImageView设置高度
        layoutParams.height = ivHeight;
        // The height comes from integer steps: on a 1080px-wide screen at density 3, 30dp is 90px,
        // so (1080 - 90) / 2 = 495, times 9 is 4455, divided by 16 gives 278px.
        holder.mIv.setLayoutParams(layoutParams);

        MyCircleData circleData = mDatas.get(i);
        holder.mName.setText(circleData.getGpName());
        holder.mInfo.setText(circleData.getIntroduction());
        GlideApp.with(mContext)
                .asBitmap()
                .load(circleData.getLogo())
                .placeholder(R.drawable.eyed_img_nool)
                .error(R.drawable.eyed_img_nool)
                .into(holder.mIv);

        String count = circleData.getUserNum();
        // An empty count leaves mCount untouched, so a reused view keeps the text of the circle it
        // showed before.
        if(!TextUtils.isEmpty(count)){
            // The count must be a decimal integer string, as parseInt throws NumberFormatException
            // otherwise. Below 10000 it is shown as is; above that it is cut, not rounded, to one
            // decimal of ten-thousands. So 12345 gives 1 and 2 for "1.2万", 19999 gives "1.9万", and
            // 10500 gives "1万" because the tenths digit is 0.
            int allCount =  Integer.parseInt(count);
            int wanFront = allCount / 10000;
            int wanSinagle = 0;
            if(wanFront > 0){
                wanSinagle = (allCount % 10000) / 1000;
                if(wanSinagle > 0){
                    holder.mCount.setText(wanFront + "." + wanSinagle + "万");
                }else {
                    holder.mCount.setText(wanFront + "万");
                }
            }else {
                holder.mCount.setText(count);
            }
        }
        if(!TextUtils.isEmpty(circleData.getGpLabels())){
            // The first replace strips all whitespace and the second turns full-width commas into
            // ASCII commas, so "a， b" splits into "a" and "b"; a label string of only spaces
            // becomes empty and hides the strip.
            String labels = circleData.getGpLabels().replaceAll("\\s*","").replaceAll("，",",");
            if(!TextUtils.isEmpty(labels)){
                String[] label = labels.split(",");
                ItemLabelAdapter adapter = new ItemLabelAdapter(mContext,label);
                // A new label adapter is set on every bind, replacing the one left on a reused
                // view.
                holder.mRecyclerView.setAdapter(adapter);
                holder.mRecyclerView.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE keeps the strip's space in the layout, unlike GONE.
                holder.mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.mRecyclerView.setVisibility(View.INVISIBLE);
        }

        // 设置二维码的显示隐藏
        if(mType == MY_GROUP){
            // Both branches set the QR code icon to GONE, so it stays hidden for either type while
            // its click listener below is still attached.
            holder.mErCode.setVisibility(View.GONE);
        }else {
            holder.mErCode.setVisibility(View.GONE);
        }
        holder.mErCode.setOnClickListener(new ParentClickListener(i));
        holder.mRootView.setOnClickListener(new ParentClickListener(i));
        // 若条目数量为偶数---则底部的横线最后两个条目显示；若条目数量为奇数---则底部的横线最后一个条目显示
        if(mDatas.size() > 0){
            // With 4 items, positions 2 and 3 show the line; with 5 items only position 4 does.
            // Every other row is set to GONE, so a recycled view loses a line it showed before.
            if(mDatas.size() % 2 == 0){
                if(i == mDatas.size() - 1 || i == mDatas.size() - 2){
                    holder.mBottomView.setVisibility(View.VISIBLE);
                }else {
                    holder.mBottomView.setVisibility(View.GONE);
                }
            }else {
                if(i == mDatas.size() - 1){
                    holder.mBottomView.setVisibility(View.VISIBLE);
                }else {
                    holder.mBottomView.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
    /**
     * Cached child views for one row, kept as the convertView tag so findViewById runs only at
     * inflation.
     */
    class ViewHolder{
        ImageView mIv;
        TextView mName;
        TextView mInfo;
        TextView mCount;
        ImageView mErCode;
        LinearLayout mRootView;
        View mBottomView;
        RecyclerView mRecyclerView;
    }

    class ParentClickListener implements View.OnClickListener{
        private int mPosition;
        public ParentClickListener(int position){
            mPosition = position;
        }
        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if(mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(v,mPosition);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        mOnItemClickListener = itemClickListener;
    }
}
