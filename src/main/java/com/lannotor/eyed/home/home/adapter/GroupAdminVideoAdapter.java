/*
 * Binds each group video entry into a card with a 16:9 cover frame, the poster's avatar and name,
 * counters, collection state, a horizontal tag strip, the creation time and up to three preview
 * comments. Taps on the cover, counters, share, avatar, delete and select views all go through
 * ItemClickListener to the one OnItemClickListener, together with the position bound at that time.
 * The "all comments" link opens ContentCommentActivity directly. setEditing and each item's
 * checked flag only take effect on the next bind, so the caller has to notify the adapter after
 * changing them. The context must be a GroupAdminAvtivity, because the comment-avatar code casts
 * it to one.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.activity.GroupAdminAvtivity;
import com.lannotor.eyed.home.home.entity.GroupVideoData;

import java.util.List;

public class GroupAdminVideoAdapter extends RecyclerView.Adapter<GroupAdminVideoAdapter.ViewHolder> {
    /**
     * Used for inflation, resources and Glide loads, and cast to GroupAdminAvtivity when comment
     * avatars are loaded.
     */
    private Context context;
    /**
     * Held by reference and shared with the caller; getItemCount reads its size directly, so the
     * caller must notify after any change to it.
     */
    private List<GroupVideoData.Result> list;
    private boolean mEditing;
    /**
     * Dereferenced without a null check in ItemClickListener, so it must be set before any bound
     * view can be tapped.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public GroupAdminVideoAdapter(Context context, List<GroupVideoData.Result> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the flag; onBindViewHolder reads it, so rows change only when they are bound
     * again.
     */
    public void setEditing(boolean isEditing) {
        mEditing = isEditing;
    }

    @Override
    public GroupAdminVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_groupadmin_video_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final GroupAdminVideoAdapter.ViewHolder holder, final int position) {
        // The checked icon is chosen even when the selector is hidden, so it is already right when
        // edit mode is turned on.
        holder.select_image.setVisibility(mEditing ? View.VISIBLE : View.GONE);
        holder.select_image.setImageResource(list.get(position).isChecked() ? R.drawable.btn_selected_h : R.drawable.btn_selected_n);
        // Resets the cover first, so a recycled holder does not keep the previous item's frame
        // while loading or when no load starts.
        holder.fragment_groupadmin_video.setImageResource(R.drawable.mine_personal_data_videowall);
        //获得ImageView的LayoutParams
        ViewGroup.LayoutParams linearParams = holder.fragment_groupadmin_video.getLayoutParams();
        // Cover takes the full screen width, and the height is 9/16 of it with integer division;
        // for example 1080 px gives 9720 / 16 = 607 px.
        int imgWidth = context.getResources().getDisplayMetrics().widthPixels;
        linearParams.width = imgWidth;
        linearParams.height = imgWidth * 9 / 16;

        //ImageView控件调用setLayoutParams方法
        holder.fragment_groupadmin_video.setLayoutParams(linearParams);
        // The prefix makes this string non-empty whatever the file name is, so only the "mp4" test
        // decides whether a frame is loaded.
        final String path = "http://video.host.example/".concat(list.get(position).getVideoFile());
        // 获取第一帧视频设置到ImageView上
        ViewHolder finalHolder = holder;
        if (!TextUtils.isEmpty(path) && path.contains("mp4")) {
            // replace changes every "mp4" in the URL, not only the extension; "v/a.mp4" becomes
            // "v/a.png", the still image expected next to the video.
            final String videoPath = path.replace("mp4","png");
            GlideApp.with(context).load(videoPath).error(R.drawable.mine_personal_data_videowall).placeholder(R.drawable.mine_personal_data_videowall).into(finalHolder.fragment_groupadmin_video);
        }

        final String head = "http://image.host.example/".concat(list.get(position).getPhoto());
        GlideApp.with(context)
                .asBitmap()
                .load(head)
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.video_groupHead_image);
        holder.video_groupName_text.setText(list.get(position).getNickName());
        holder.video_groupLike_image.setText(list.get(position).getThumbCount());
        holder.video_groupCollect_image.setText(list.get(position).getCollectCount());
        holder.video_groupComment_image.setText(list.get(position).getCommentCount());
        // Only "1" and "0" set the icon and text colour; any other flag leaves whatever a recycled
        // holder showed before.
        if(TextUtils.equals("1", list.get(position).getCollectionFlag())){
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_h);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // setCompoundDrawables draws with the bounds set just above, not with the drawable's
            // intrinsic size.
            holder.video_groupCollect_image.setCompoundDrawables(drawable, null, null, null);
            holder.video_groupCollect_image.setTextColor(context.getResources().getColor(R.color.APP_color));
        }else if(TextUtils.equals("0", list.get(position).getCollectionFlag())){
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_n);
            //这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.video_groupCollect_image.setCompoundDrawables(drawable, null, null, null);
            holder.video_groupCollect_image.setTextColor(context.getResources().getColor(R.color.black_light));
        }
        if(!TextUtils.isEmpty(list.get(position).getLabel())){
            // All whitespace is removed, including inside a tag, and full-width commas become
            // ASCII commas; "a， b c" becomes "a,bc" and splits into "a" and "bc".
            String grouplablel = list.get(position).getLabel().replaceAll("\\s*", "").replaceAll("，", ",");
            if(!TextUtils.isEmpty(grouplablel)) {
                // split drops trailing empty strings, so "a,b," gives two labels, while "a,,b"
                // keeps an empty middle label.
                String[] labels = grouplablel.split(",");
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);

                holder.video_groupLabel_recyclerView.setAdapter(labelAdapter);
                holder.video_groupLabel_recyclerView.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the strip's space in the card layout.
                holder.video_groupLabel_recyclerView.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.video_groupLabel_recyclerView.setVisibility(View.INVISIBLE);
        }

        // The creation time is parsed as epoch milliseconds, and a non-numeric string throws
        // NumberFormatException; an empty value leaves the text from a recycled holder.
        if(!TextUtils.isEmpty(list.get(position).getCreateTime())){
            holder.video_groupTime_text.setText(TimeUtil.getTimeFromMillis(Long.parseLong(list.get(position).getCreateTime())));
        }

        // The list must not be null. Comments fill the slots from the bottom: one uses the third
        // slot, two use the second and third, and three use all of them. A size above three
        // matches no branch and leaves the block as it was.
        List<GroupVideoData.ContentFirstComments> data = list.get(position).getContentFirstComments();
        if(data.size()==0){

            holder.mCommentLayout.setVisibility(View.GONE);
        }else if(data.size()==1){

            holder.mCommentLayout.setVisibility(View.VISIBLE);
            holder.mFirstCommentLayout.setVisibility(View.GONE);
            holder.mSecondCommentLayout.setVisibility(View.GONE);
            holder.mThirdCommentLayout.setVisibility(View.VISIBLE);

            // Rendered as "nickname:content".
            holder.mThirdCommentTv.setText(data.get(0).getNickName().concat(":").concat(data.get(0).getContent()));
            // Glide rejects a request bound to a destroyed activity, so the avatar load is skipped
            // once the hosting activity is finishing or destroyed.
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(0).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mThirdCommentIv);
            }

        }else if(data.size()==2){

            holder.mCommentLayout.setVisibility(View.VISIBLE);
            holder.mFirstCommentLayout.setVisibility(View.GONE);
            holder.mSecondCommentLayout.setVisibility(View.VISIBLE);
            holder.mThirdCommentLayout.setVisibility(View.VISIBLE);

            holder.mSecondCommentTv.setText(data.get(0).getNickName().concat(":").concat(data.get(0).getContent()));
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(0).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mSecondCommentIv);
            }

            holder.mThirdCommentTv.setText(data.get(1).getNickName().concat(":").concat(data.get(1).getContent()));
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(1).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mThirdCommentIv);
            }
        }else if(data.size()==3){

            holder.mCommentLayout.setVisibility(View.VISIBLE);
            holder.mFirstCommentLayout.setVisibility(View.VISIBLE);
            holder.mSecondCommentLayout.setVisibility(View.VISIBLE);
            holder.mThirdCommentLayout.setVisibility(View.VISIBLE);

            holder.mFirstCommentTv.setText(data.get(0).getNickName().concat(":").concat(data.get(0).getContent()));
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(0).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mFirstCommentIv);
            }

            holder.mSecondCommentTv.setText(data.get(1).getNickName().concat(":").concat(data.get(1).getContent()));
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(1).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mSecondCommentIv);
            }

            holder.mThirdCommentTv.setText(data.get(2).getNickName().concat(":").concat(data.get(2).getContent()));
            if (((GroupAdminAvtivity) context).isFinishing() || ((GroupAdminAvtivity) context).isDestroyed()) {

            }else{
                GlideApp.with(context).asBitmap().load(data.get(2).getPhoto()).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(holder.mThirdCommentIv);
            }
        }

        // Opens the full comment list with the item's content id as a string and its source flag,
        // using the position captured at this bind.
        holder.mThirdCommentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentCommentActivity.enterContentCommentActivity(context,String.valueOf(list.get(position).getGpContentId()),list.get(position).getSourceFlag());
            }
        });
        // Each view gets its own listener with the same position, and the receiver tells the
        // actions apart by the view it is passed.
        holder.fragment_groupadmin_video.setOnClickListener(new ItemClickListener(position));
        holder.video_groupLike_image.setOnClickListener(new ItemClickListener(position));
        holder.video_groupComment_image.setOnClickListener(new ItemClickListener(position));
        holder.video_groupShare_image.setOnClickListener(new ItemClickListener(position));
        holder.video_groupCollect_image.setOnClickListener(new ItemClickListener(position));
        holder.video_groupHead_image.setOnClickListener(new ItemClickListener(position));
        holder.delete_image.setOnClickListener(new ItemClickListener(position));
        holder.select_image.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Forwards the tapped view and the position captured at bind time to mListener.
     */
    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            mListener.OnItemClick(v, mPosition);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View v, int position);
    }

    /**
     * Looks up all card views once per holder. The tag strip's layout manager and decoration are
     * set here rather than in bind, so repeated binds do not stack extra MarginDecoration
     * instances.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView fragment_groupadmin_video, select_image,player_imge;
        ImageView delete_image;
        CircleImageView video_groupHead_image;
        TextView video_groupName_text, video_groupTime_text, video_groupLike_image, video_groupComment_image, video_groupShare_image, video_groupCollect_image;
        RecyclerView video_groupLabel_recyclerView;
        LinearLayout mCommentLayout;
        LinearLayout mFirstCommentLayout;
        CircleImageView mFirstCommentIv;
        TextView mFirstCommentTv;
        LinearLayout mSecondCommentLayout;
        CircleImageView mSecondCommentIv;
        TextView mSecondCommentTv;
        LinearLayout mThirdCommentLayout;
        CircleImageView mThirdCommentIv;
        TextView mThirdCommentTv,mThirdCommentAll,mTitle,mContent;

        public ViewHolder(View view) {
            super(view);
            fragment_groupadmin_video = view.findViewById(R.id.fragment_groupadmin_video);
            select_image = view.findViewById(R.id.select_image);
            player_imge = view.findViewById(R.id.player_imge);
            video_groupHead_image = view.findViewById(R.id.video_groupHead_image);
            delete_image = view.findViewById(R.id.delete_image);
            video_groupName_text = view.findViewById(R.id.video_groupName_text);
            video_groupTime_text = view.findViewById(R.id.video_groupTime_text);
            video_groupComment_image = view.findViewById(R.id.video_groupComment_image);
            video_groupLike_image = view.findViewById(R.id.video_groupLike_image);
            video_groupCollect_image = view.findViewById(R.id.video_groupCollect_image);
            video_groupShare_image = view.findViewById(R.id.video_groupShare_image);
            video_groupLabel_recyclerView = view.findViewById(R.id.video_groupLabel_recyclerView);
            video_groupLabel_recyclerView.addItemDecoration(new MarginDecoration(context));
            // Lays the labels out in one horizontal row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            video_groupLabel_recyclerView.setLayoutManager(linearLayoutManager);
            mCommentLayout = view.findViewById(R.id.comments);
            mFirstCommentLayout = view.findViewById(R.id.first_comment);
            mFirstCommentIv = view.findViewById(R.id.first_comment_iv);
            mFirstCommentTv = view.findViewById(R.id.first_comment_tv);
            mSecondCommentLayout = view.findViewById(R.id.second_comment);
            mSecondCommentIv = view.findViewById(R.id.second_comment_iv);
            mSecondCommentTv = view.findViewById(R.id.second_comment_tv);
            mThirdCommentLayout = view.findViewById(R.id.third_comment);
            mThirdCommentIv = view.findViewById(R.id.third_comment_iv);
            mThirdCommentTv = view.findViewById(R.id.third_comment_tv);
            mThirdCommentAll = view.findViewById(R.id.third_comment_all);
            mTitle = view.findViewById(R.id.title);
            mContent = view.findViewById(R.id.content);
        }


    }
}
