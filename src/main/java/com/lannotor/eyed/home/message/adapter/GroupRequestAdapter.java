/*
 * Lists group notices for the user, drawing each row in one of two ways according to its source
 * flag. Flags 1 and 2 are join requests and invitations, drawn with agree and disagree buttons
 * whose taps go to an onInnerButtonClickListener along with the flag. Any other flag is a content
 * publish or withdrawal request, drawn with a single dispose button that opens the matching group
 * screen directly. Each branch sets the visibility of every button and message view, so a recycled
 * row never keeps the layout of the other kind.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.home.activity.GroupContentManageActivityOld;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupNoticeActivity;
import com.lannotor.eyed.home.message.entity.RequestGroupData;

import java.util.List;

public class GroupRequestAdapter extends BaseAdapter {
    private Context mContext;
    private List<RequestGroupData> list;
    /**
     * May be null; every call site checks it before calling.
     */
    onInnerButtonClickListener listener;

    public GroupRequestAdapter(Context mContext, List<RequestGroupData> list, onInnerButtonClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_friends_request_item, null);
            holder.ivPhoto = convertView.findViewById(R.id.fragment_friends_request_item_photo);
            holder.tvName = convertView.findViewById(R.id.fragment_friends_request_item_name);
            holder.tvApply = convertView.findViewById(R.id.fragment_friends_request_item_apply);
            holder.btAgree = convertView.findViewById(R.id.fragment_friends_request_item_agree);
            holder.btDisagree = convertView.findViewById(R.id.fragment_friends_request_item_disagree);
            holder.tvDispose = convertView.findViewById(R.id.fragment_friends_request_item_dispose);
            holder.tvMessage = convertView.findViewById(R.id.fragment_friends_request_item_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RequestGroupData data = list.get(position);
        GlideApp.with(mContext).load(data.getPhoto()).placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool).into(holder.ivPhoto);
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A photo tap reports whether as false and type as null, which sets it apart from
                // a disagree tap that passes the row's flag.
                if (listener != null) listener.onClickResult(view, position, false, null);
            }
        });

        holder.tvName.setText(data.getUserName());

        // The source flag decides the layout: "1" or "2" goes to the join-request branch, and
        // every other value, including null, goes to the content-request branch.
        final String type = data.getSourceFlag();
        if ("1".equals(type) || "2".equals(type)) {// 1申请加入组 2邀请加入组
            checkToJoinGroup(holder, position, data, type);
        } else {// 其他
            disposeOthersMsg(holder, position, data, type);
        }

        return convertView;
    }

    /**
     * 邀请加入社群或申请加入社群
     *
     * @param holder
     * @param position
     * @param data
     */
    private void checkToJoinGroup(ViewHolder holder, final int position, RequestGroupData data, final String type) {
        if (TextUtils.equals("1", type)) {
            // A join request shows the group name colored and clickable; LinkMovementMethod is
            // required for the ClickableSpan to get touches at all.
            holder.tvApply.setText(setPartTextColor(data.getGpName(), data.getGpId()));
            //当控件中有可点击的span后，TextView就失去了默认的点击效果，需要这样操作后才会恢复点击事件，并且取消背景色的显示
            holder.tvApply.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvApply.setHighlightColor(0); // 点击后不显示背景色
        } else {
            String infoTeamName = data.getInviteUserName();
            String applyMsg = "被" + infoTeamName + "邀请加入社群";
            SpannableString applyContent = new SpannableString(applyMsg);
            if (!TextUtils.isEmpty(infoTeamName)) {
                // The prefix "被" is one character, so the inviter's name runs from index 1 to
                // length + 1: for a two-character name the span covers [1, 3).
                applyContent.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color2)), 1, infoTeamName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tvApply.setText(applyContent);
        }

        String message = data.getMessage();
        // The verification message shows only for a join request (flag 1) that has non-empty text,
        // and is hidden otherwise.
        if (!TextUtils.isEmpty(message) && TextUtils.equals("1", type)) {
            holder.tvMessage.setVisibility(View.VISIBLE);
            holder.tvMessage.setText("验证消息：" + message);
        } else {
            holder.tvMessage.setVisibility(View.GONE);
        }

        // Buttons are shown and the dispose link hidden, undoing whatever a recycled
        // content-request row left behind.
        holder.tvDispose.setVisibility(View.GONE);
        holder.btAgree.setVisibility(View.VISIBLE);
        holder.btDisagree.setVisibility(View.VISIBLE);

        holder.btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree and disagree report the same position and flag and differ only in the
                // whether argument.
                if (listener != null) listener.onClickResult(view, position, true, type);
            }
        });
        holder.btDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onClickResult(view, position, false, type);
            }
        });
    }

    /**
     * 别人操作用户时通知用户
     *
     * @param holder
     * @param position
     */
    private void disposeOthersMsg(ViewHolder holder, final int position, RequestGroupData data, final String from) {
        // Flag 3 is worded as a publish request; every other flag that reaches here is worded as a
        // withdrawal request.
        if ("3".equals(from)) {// 社群内容
            holder.tvApply.setText("提交了内容发布请求");
        } else {// 其他
            holder.tvApply.setText("提交了内容撤回请求");
        }

        // Swaps to the single dispose link and hides the join-request controls and message for
        // this kind of row.
        holder.tvDispose.setVisibility(View.VISIBLE);
        holder.btAgree.setVisibility(View.GONE);
        holder.btDisagree.setVisibility(View.GONE);
        holder.tvMessage.setVisibility(View.GONE);

        holder.tvDispose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen follows the same flag test as the label text, so a publish
                // request and a withdrawal request each open their own screen for the group.
                if ("3".equals(from)) {// 社群内容
                    GroupNoticeActivity.enterGroupNoticeActivity(mContext, list.get(position).getGpId(), 1);
                } else {// 其他
                    GroupContentManageActivityOld.enterGroupContentManageActivity(mContext, 3, list.get(position).getGpId());
                }
            }
        });

    }

    class ViewHolder {
        ImageView ivPhoto;// 头像
        TextView tvName;// 名字
        Button btAgree, btDisagree;// 同意、不同意
        TextView tvApply;// 请求类型
        TextView tvDispose;// 跳转到处理请求按钮
        TextView tvMessage;// 验证消息
    }

    /**
     * A clickable span over the group name that opens that group's home page, doing nothing when
     * the group id is empty.
     */
    class textOnClick extends ClickableSpan {
        String gpId;

        public textOnClick(String gpId) {
            this.gpId = gpId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color set by the parent class but removes the underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(gpId)) {
                GroupHomeActivity.enterGroupHomeActivity(mContext, gpId);
            }
        }
    }

    public interface onInnerButtonClickListener {
        /**
         * @param view     点击的条目的View
         * @param position 点击的条目的位置（方便更改数据）
         * @param whether  是否同意
         * @param type     （type 1 申请加入社群 2邀请加入社群）
         */
        void onClickResult(View view, int position, boolean whether, String type);

    }

    /**
     * 申请加入部分文字变色处理
     */
    private SpannableString setPartTextColor(String groupName, final String gpId) {
        // "请求加入您的" is six characters, so the group name starts at index 6: for a four-character
        // name, the color and click spans both cover [6, 10).
        String requestText = "请求加入您的" + groupName + "社群";
        SpannableString spannableText = new SpannableString(requestText);
        if (!TextUtils.isEmpty(groupName)) {
            spannableText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color2)),
                    6, groupName.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText.setSpan(new textOnClick(gpId),
                    6, groupName.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableText;
    }
}
