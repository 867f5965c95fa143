/*
 * Binds focus-group entries into RecyclerView rows using the same item layout, image sizing and
 * count formatting as the BaseAdapter version. Tapping a row's image opens MessageChatActivity
 * with that entry's ID and name. Tapping the follow control shows a short toast.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.entity.FocusGroupData;

import java.util.List;

public class FocusGroupRecycleAdapter extends RecyclerView.Adapter<FocusGroupRecycleAdapter.ViewHolder> {

    private Context mContext;
    private List<FocusGroupData> mDatas;
    private OnItemClickListener mOnItemClickListener;

    public FocusGroupRecycleAdapter(Context context, List<FocusGroupData> datas) {
        mContext = context;
        mDatas = datas;
    }


    @Override
    public FocusGroupRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's XML layout params are kept.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_focus_group, parent, false);
        FocusGroupRecycleAdapter.ViewHolder holder = new FocusGroupRecycleAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final FocusGroupRecycleAdapter.ViewHolder viewHolder, final int position) {
        ViewGroup.LayoutParams linearParams = viewHolder.mIv.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The same height rule as the list version, computed left to right in integers: at 1080
        // px, with 30 dp equal to 90 px, the height is 4455 / 16 = 278 px.
        linearParams.height = (width - DensityUtil.dp2px(mContext, 30)) / 2 * 9 / 16;
        viewHolder.mIv.setLayoutParams(linearParams);
        FocusGroupData data = mDatas.get(position);
        viewHolder.mName.setText(data.getName());
        viewHolder.mInfo.setText(data.getInfo());
        // The same drawable serves as the placeholder and the error image.
        GlideApp.with(mContext)
                .asBitmap()
                .load(data.getIv())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo).into(viewHolder.mIv);

        int count;
        String counts = data.getCount();
        // Counts of 10000 or more become whole units of 10000 plus one truncated digit from the
        // remainder. Example: 45210 gives w = 4, b = 5210 and b / 1000 = 5, so "4.5万". 40999 gives
        // b / 1000 = 0, so "4万". An empty count leaves the old text, and a non-numeric one throws.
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

        // The handler reads mDatas when tapped, using the position captured at bind time, so that
        // index must still be valid then.
        viewHolder.mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent( mContext, MessageChatActivity.class);
                // The ID is sent twice: as a string under Constants.USER_ID and in its own type
                // under "tigaseID". The chat type is fixed to "chat" and the name goes under
                // "nick_name".
                intent.putExtra(Constants.USER_ID, mDatas.get(position).getId() + "");
                intent.putExtra("chatType", "chat");
                intent.putExtra("tigaseID", mDatas.get(position).getId());
                intent.putExtra("nick_name", mDatas.get(position).getName());
                mContext.startActivity(intent);
            }
        });
        // Only the last two positions show the bottom view.
        if (position != mDatas.size() - 1 && position != mDatas.size() - 2) {
            viewHolder.mBottomView.setVisibility(View.GONE);
        } else {
            viewHolder.mBottomView.setVisibility(View.VISIBLE);
        }
        viewHolder.mFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a fixed short toast; nothing else happens on this tap here.
                ToastUtil.showShort(mContext, "关注");
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;
        TextView mName;
        TextView mInfo;
        TextView mFocus;
        TextView mCount;
        View mBottomView;


        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            mIv = ((ImageView) view.findViewById(R.id.iv));
            mName = ((TextView) view.findViewById(R.id.name));
            mInfo = ((TextView) view.findViewById(R.id.info));
            mFocus = ((TextView) view.findViewById(R.id.focus));
            mCount = (TextView) view.findViewById(R.id.count);
            mBottomView = view.findViewById(R.id.bottom_view);

        }


    }

    class ParentClickListener implements View.OnClickListener {

        private int mPosition;

        public ParentClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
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
