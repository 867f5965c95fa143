/*
 * Shows each comment in a post as one line of styled text. convert takes the spanned text that the
 * bean builds and attaches a TextMovementMethod, so clickable spans inside that text can react to
 * taps.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.common.utils.TextMovementMethod;
import com.lannotor.eyed.version3.common.views.MyTextView;
import com.lannotor.eyed.version3.view.circle.entity.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    public CommentAdapter(List<CommentBean> data) {
        super(R.layout.item_comment_fricend, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommentBean item) {
        MyTextView tv = (MyTextView) helper.getView(R.id.tv);
        // The bean builds the spans, with names and reply text already styled, and needs the
        // context to do it.
        helper.setText(R.id.tv, item.getCommentContentSpan(mContext));
        tv.setMovementMethod(new TextMovementMethod());
    }
}
