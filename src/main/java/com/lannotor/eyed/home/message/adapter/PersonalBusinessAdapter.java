/*
 * Binds a list of GroupInformData invitation records to swipeable rows in a RecyclerView, one row
 * per list entry. Each row shows the inviter's name and photo, a line naming the group with the
 * group name in color, and the verification message. Taps on the photo and on the three action
 * views go to the single OnItemClickListener set by the host, together with the row position, so
 * that listener must tell the actions apart by the view it receives. The adapter also registers
 * itself on each row's SlidingButtonView so it learns which swipe menu has been opened.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.home.entity.GroupInformData;
import com.lannotor.eyed.home.message.activity.PersonalBusinessActivity;

import java.util.List;

public class PersonalBusinessAdapter extends RecyclerView.Adapter<PersonalBusinessAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private Context mContext;
    /**
     * Held by reference, not copied. getItemCount and onBindViewHolder read it directly, so after
     * changing it the caller must use RecyclerView's notify methods.
     */
    private List<GroupInformData> mList;
    private OnItemClickListener mOnItemClickListener;


    /**
     * The context must be a PersonalBusinessActivity, because onBindViewHolder casts it to check
     * the activity's lifecycle before loading images.
     */
    public PersonalBusinessAdapter(Context context, List<GroupInformData> list){
        this.mContext = context;
        this.mList = list;
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
    @Override
    public PersonalBusinessAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.personalbusiness_item,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PersonalBusinessAdapter.ViewHolder holder, int position) {
        // Sets the content area to the full screen width on every bind, so the visible content
        // alone fills the width of the row.
        holder.left_layout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);
        GroupInformData data = mList.get(position);
        // A null or empty name leaves the name view unchanged.
        if(!TextUtils.isEmpty(data.getInviteUserName())){
            holder.name.setText(data.getInviteUserName());
        }
        if(TextUtils.equals("1",data.getFlag())){
            holder.apply.setText("邀请您加入" + data.getGroupName() + "社群");
            SpannableString spannableString = new SpannableString(holder.apply.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0096ff"));
            // The span starts at index 5 because the fixed prefix before the group name is five
            // characters long. For a group name of length 4 the span covers indexes 5 to 9, which
            // colors exactly the name. The group name must not be null, because its length() is
            // taken.
            spannableString.setSpan(colorSpan,5,5 + data.getGroupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.apply.setText(spannableString);
        }else{
            holder.apply.setText("邀请您加入" + data.getGroupName() + "社群");
            SpannableString spannableString = new SpannableString(holder.apply.getText());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0096ff"));
            spannableString.setSpan(colorSpan,5,5 + data.getGroupName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.apply.setText(spannableString);
        }
        holder.apply_info.setText("验证消息: "+ data.getMessage());
        // Glide refuses to start a load for a destroyed activity, so the photo is requested only
        // while the activity is alive. If the load does not start, the image view keeps its
        // current content.
        if(!((PersonalBusinessActivity)mContext).isFinishing()&&!((PersonalBusinessActivity)mContext).isDestroyed()){
            GlideApp.with(mContext).asBitmap().load(data.getInviteUserPhoto()).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.iv);
        }
        // Each listener captures the position at bind time. All four views report the same
        // position, and the receiver tells the action apart by the clicked view.
        holder.iv.setOnClickListener(new ItemClickLIstener(position));
        holder.pass.setOnClickListener(new ItemClickLIstener(position));
        holder.no_pass.setOnClickListener(new ItemClickLIstener(position));
        holder.contact.setOnClickListener(new ItemClickLIstener(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    //当前展开的侧滑菜单
    private  SlidingButtonView mMenu = null;
    @Override
    public void onMenuIsOpen(View view) {
        // Records the row whose swipe menu reported being open, replacing any row recorded
        // earlier.
        mMenu = (SlidingButtonView)view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;//用户头像
        TextView name;//申请用户名
        TextView apply;//申请事由
        TextView pass;//通过
        TextView no_pass;//不通过
        TextView apply_info;//申请描述
        TextView contact;
        LinearLayout left_layout;
        SlidingButtonView parentView;
        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView)itemView.findViewById(R.id.user_iv);
            name = (TextView)itemView.findViewById(R.id.name);
            apply = (TextView)itemView.findViewById(R.id.apply);
            pass = (TextView)itemView.findViewById(R.id.pass);
            no_pass = (TextView)itemView.findViewById(R.id.no_pass);
            apply_info = (TextView)itemView.findViewById(R.id.apply_info);
            left_layout = (LinearLayout)itemView.findViewById(R.id.content_layout);
            parentView = (SlidingButtonView)itemView.findViewById(R.id.sliding_view);
            // Registering here, once per holder, makes the adapter receive menu events from every
            // row that is created.
            parentView.setSlidingButtonListener(PersonalBusinessAdapter.this);
            contact = (TextView)itemView.findViewById(R.id.contact);
        }
    }
    //把点击的视图和位置转给外部监听
    public class ItemClickLIstener implements  View.OnClickListener{
        private int mPosition;
        public ItemClickLIstener(int position){
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // A click made before setOnItemClickListener is called, or after it is given null, is
            // ignored.
            if(mOnItemClickListener != null){
            mOnItemClickListener.itemClick(v,mPosition);
            }
        }
    }

    public interface OnItemClickListener{
        void itemClick(View view, int pos);
    }
}
