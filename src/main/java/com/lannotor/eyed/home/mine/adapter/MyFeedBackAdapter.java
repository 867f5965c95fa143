/*
 * Binds feedback entries into rows that each hold both a question layout and an answer layout,
 * showing one and hiding the other according to isAnswer. Only the visible pair of time and detail
 * texts is filled, so the hidden pair may keep text from an earlier binding. All rows share one
 * view type and use their position as item id.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.entity.MyFeedBack;

import java.util.List;

/**
 * 我的反馈列表，按是否为回复分别显示提问或回复布局
 */
public class MyFeedBackAdapter extends RecyclerView.Adapter<MyFeedBackAdapter.ViewHolder>{
    private Context mContext;
    private List<MyFeedBack> mData;

    private OnItemClickListener mListener;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public MyFeedBackAdapter(Context context,List<MyFeedBack> datas){
        mContext = context;
        mData = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout width and height declared on the XML root are not applied,
        // so the row takes the layout manager's default params.
        View view = View.inflate(mContext, R.layout.item_recycle_myfeedback,null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        MyFeedBack feedBack = mData.get(position);

        // The two layouts are always toggled in opposite directions, so a recycled row never shows
        // question and answer at once.
        if (feedBack.isAnswer()){
            holder.mLayout_Answer.setVisibility(View.VISIBLE);
        }
        else {
            holder.mLayout_Answer.setVisibility(View.GONE);
        }

        if (feedBack.isAnswer()) {
            holder.mLayout_Question.setVisibility(View.GONE);
        }
        else {
            holder.mLayout_Question.setVisibility(View.VISIBLE);
        }

        if (feedBack.isAnswer()){
            holder.mCreateTime_Answer.setText(feedBack.getCreatedTime());
            holder.mDetail_Answer.setText(feedBack.getDetail());
        }
        else {
            holder.mCreateTime_Question.setText(feedBack.getCreatedTime());
            holder.mDetail_Question.setText(feedBack.getDetail());
        }

    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when entries before it are added or removed.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mDetail_Answer;
        TextView mDetail_Question;
        TextView mCreateTime_Answer;
        TextView mCreateTime_Question;

        LinearLayout mLayout_Question;
        LinearLayout mLayout_Answer;

        public ViewHolder(View itemView) {
            super(itemView);
            mDetail_Answer = (TextView) itemView.findViewById(R.id.answer_detail);
            mDetail_Question = (TextView) itemView.findViewById(R.id.question_detail);
            mCreateTime_Answer = (TextView) itemView.findViewById(R.id.answer_time);
            mCreateTime_Question = (TextView) itemView.findViewById(R.id.question_time);

            mLayout_Question = (LinearLayout) itemView.findViewById(R.id.layout_question);
            mLayout_Answer = (LinearLayout) itemView.findViewById(R.id.layout_answer);
        }
    }
}
