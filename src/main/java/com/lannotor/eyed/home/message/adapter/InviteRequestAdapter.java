/*
 * Fills a ListView with invitation requests, each row showing the sender's photo and name, a
 * message with one name coloured, and agree and reject buttons. getView reuses row views through a
 * ViewHolder stored in the view tag and picks the message form from the item's source flag. It
 * wires both buttons to the listener given at construction, reporting the position, whether agree
 * was pressed, and the flag. A null list is allowed and gives zero rows.
 */
package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.lannotor.eyed.home.message.entity.RequestInviteData;

import java.util.List;

public class InviteRequestAdapter extends BaseAdapter
{
    private List<RequestInviteData> list;
    private Context mContext;
    onInnerButtonClickListener listener;

    public InviteRequestAdapter(Context context, List<RequestInviteData> list, onInnerButtonClickListener listener)
    {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        // A null list is treated as zero rows.
        if (null == list) return 0;

        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // Only a fresh row is inflated and has its views looked up; recycled rows get the same
        // holder back from the view tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_friends_request_item, null);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.cv_head);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvApply = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.btAgree = (Button) convertView.findViewById(R.id.bt_agree);
            holder.btDisagree = (Button) convertView.findViewById(R.id.bt_delete);
            holder.tvDispose = (TextView) convertView.findViewById(R.id.tv_agreed);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final RequestInviteData item = list.get(position);
        final String type = item.getSourceFlag();
        // Flag "1" builds the message around the group name; any other value, including null,
        // builds it around the inviting user's name.
        if ("1".equals(type)) {
            String photo = item.getPhoto();
            GlideApp.with(mContext).load(photo).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.ivPhoto);
            holder.tvName.setText(item.getUserName());
            SpannableString applyStr = setPartTextColor(item.getGpName(), type);
            holder.tvApply.setText(applyStr);
        }else{
            String photo = item.getPhoto();
            GlideApp.with(mContext).load(photo).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.ivPhoto);
            holder.tvName.setText(item.getUserName());
            SpannableString applyStr = setPartTextColor(item.getInviteUserName(), type);
            holder.tvApply.setText(applyStr);
        }

        if (TextUtils.isEmpty(item.getMessage())) {
            "1".equals(type);
        }
        // The handled-state label is hidden on every bind, including recycled rows.
        holder.tvDispose.setVisibility(View.GONE);


        // Both listeners capture this bind's position and flag; with a null listener the buttons
        // do nothing.
        holder.btAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickResult(view, position, true, type);
                }
            }
        });
        holder.btDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickResult(view, position, false, type);
                }
            }
        });

        return convertView;
    }

    /**
     * Builds the message by placing the name between fixed text and colours only the name's
     * characters with color2. The span starts after the fixed prefix, which is five characters for
     * flag "1" and one otherwise; e.g. name "Ann" with flag "1" is coloured over indices 5 to 8.
     * An empty or null name leaves the text uncoloured, and a null name is joined into the text as
     * "null".
     */
    private SpannableString setPartTextColor(String name, String type) {
        SpannableString str;
        if ("1".equals(type)) {
            String strOrigin = "\u9080\u8bf7\u60a8\u52a0\u5165" + name + "\u5708\u5b50";
            str = new SpannableString(strOrigin);
            if (!TextUtils.isEmpty(name)) {
                str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color2)), 5, name.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            String strOrigin = "\u88ab" + name + "\u9080\u8bf7\u52a0\u5165\u5708\u5b50";
            str = new SpannableString(strOrigin);
            if (!TextUtils.isEmpty(name)) {
                str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color2)), 1, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return str;
    }

    class ViewHolder
    {
        ImageView ivPhoto;
        TextView  tvName;
        TextView tvApply;  // 验证消息
        Button btAgree;
        Button btDisagree;
        TextView tvDispose;
    }

    /**
     * 按钮点击事件对应的接口 按钮有很多 这里是同意，拒绝。
     */
    public interface onInnerButtonClickListener {
        void onClickResult(View v, int position, boolean agreeFlag, String type);
    }

}
