package com.lannotor.eyed.home.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

/**
 * Conversation list rows with a swipe menu; it keeps track of the one open menu so opening or
 * touching another row can close it.
 */
public class MessageListAdapter extends BaseQuickAdapter<ChatPeople, BaseViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    private Context context;
    private SlidingButtonView mMenu = null;

    public MessageListAdapter(Context context, List<ChatPeople> datas) {
        super(R.layout.activity_message_list_item, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatPeople item) {
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_des = helper.getView(R.id.tv_des);
        TextView tv_count = helper.getView(R.id.tv_count);
        TextView tv_no_disturb = helper.getView(R.id.tv_no_disturb);
        Button btn_top = helper.getView(R.id.btn_top);
        Button btn_del = helper.getView(R.id.btn_del);
        LinearLayout ll_root=helper.getView(R.id.ll_root);
        SlidingButtonView sliding_view=helper.getView(R.id.sliding_view);
        ImageView iv_no_disturb=helper.getView(R.id.iv_no_disturb);

        //内容宽度与屏幕宽度一致
        ll_root.getLayoutParams().width= ScreenUtil.getScreenWidth(context);

        //聊天类型
        String type = item.getChatType();
        //设置名字
        if(type.equals("chat")){//好友聊天
            String remark = item.getRemark();//备注名
            if (TextUtils.isEmpty(remark)) {
                tv_name.setText(item.getChatName());
            } else {
                tv_name.setText(remark);
            }
        }else {//群聊
            // For non-friend rows an empty name leaves the text from the recycled row.
            if (!TextUtils.isEmpty(item.getChatName())) {
                tv_name.setText(item.getChatName());
            }
        }

        //设置头像
        if(type.equals("chat")){//好友聊天
            GlideApp.with(context).load(item.getChatPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//加载过的图片缓存到磁盘
                    .circleCrop().placeholder(R.drawable.news_head)
                    .error(R.drawable.news_head).into(iv_photo);
        }else if (type.equals("addFriends")) {//好友申请
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_add_friends);
        } else if (item.getChatType().equals("addActivity") || item.getChatType().equals("invitedActivity")) {//参与活动和邀请参与活动
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_activity);
        } else if (type.equals("addGroup")||type.equals("invitedGroup") || type.equals("reqPush")){//参与圈子,邀请参与圈子
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_circle);
        } else if (type.equals("HotPoint")) {//日志关注,发日志消息
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_look);
        } else if (type.equals("comment")) {//日志评论
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_review);
        } else if (type.equals("favor")) {//日志点赞
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_like);
        } else if (type.equals("attentionMessage")) {//日志转发，未读数提醒
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_focus);
        } else if (type.equals("like")) {//活动留言
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_attention);
        } else if (type.equals("pointCat")) {//小助手
            // This type always shows the team string, replacing the name set above.
            tv_name.setText(R.string.memssage_list_adapter_team);
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_assi);
        } else if (item.getChatType().equals("payMent")) {//支付回执
            ImageUtil.displayViewGroupUseGlide(context, iv_photo, R.drawable.news_icon_pay);
        } else if (item.getChatType().equals("circlechat")) {//圈聊
            ImageUtil.displayViewGroupUseGlide(context, item.getChatPhoto(), iv_photo, R.drawable.mine_icon_logo);
        } else if (item.getChatType().equals("activitychat")) {//活动聊天
            ImageUtil.displayViewGroupUseGlide(context, item.getChatPhoto(), iv_photo, R.drawable.activity_default_diagram_bg);
        } else {//群聊
            ImageUtil.displayViewGroupUseGlide(context, item.getChatPhoto(), iv_photo);
        }

        //设置最新一条消息内容
        String des = item.getLatestMsg();
        if ("addFriends".equalsIgnoreCase(type)) {
            if (!TextUtils.isEmpty(des)) {
                // A single space means there is no text to show; the row hides its description.
                if (" ".equalsIgnoreCase(des)) {
                    tv_des.setVisibility(View.GONE);
                } else {
                    tv_des.setVisibility(View.VISIBLE);
                    tv_des.setText(des + "\u52a0\u4f60\u4e3a\u597d\u53cb");
                }
            } else {
                tv_des.setVisibility(View.GONE);
            }
        } else {
            // Status 2 puts a red "!  " before the text: three characters, red from 0 to 3 and
            // grey after that. des must not be null here.
            if (item.getStatus() == 2) {// 未发送出去
                String time = "!  " + des;
                SpannableStringBuilder ssb = new SpannableStringBuilder(time);
                ssb.setSpan(new ForegroundColorSpan(0xffff0000), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(0xff888888), 3, des.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_des.setText(ssb);
            } else
            if (" ".equalsIgnoreCase(des)) {
                tv_des.setVisibility(View.GONE);
            } else {
                tv_des.setVisibility(View.VISIBLE);
                tv_des.setText(des);
            }
        }

        //未读消息数量
        if (item.getUnreadCount() == 0) {
            tv_count.setVisibility(View.GONE);
        } else {
            tv_count.setVisibility(View.VISIBLE);
            // Counts over 99 show as "99+", for example 150 gives "99+".
            if (item.getUnreadCount() > 99) {
                tv_count.setText("99+");
            } else {
                tv_count.setText(item.getUnreadCount()+"");
            }
        }

        // Status 2 and the space check are skipped for addFriends, which was handled above.
        tv_time.setText(TimeUtil.getTimeFromMillisNotHour(item.getMsgTime()));

        //置顶
        //设置置顶标签
        if (0 == item.getStick()) {
            btn_top.setText(R.string.message_list_adapter_zhiding);
            sliding_view.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        } else {
            btn_top.setText(R.string.message_list_adapter_cancle_zhiding);
            sliding_view.setBackgroundColor(ContextCompat.getColor(context,R.color.app_bg));
        }

        // 设置免打扰标签
        if (item.isNodisturb()) {
            iv_no_disturb.setVisibility(View.VISIBLE);//免图标
            if (item.getHideUnreadCount() > 0) {
                // In no-disturb mode the hidden count replaces the text, for example 3 gives
                // "[3条]" followed by the message.
                tv_des.setText("[" + item.getHideUnreadCount() + "\u6761]" + des);
                tv_no_disturb.setVisibility(View.VISIBLE);
            } else {
                tv_no_disturb.setVisibility(View.GONE);
            }
        } else {
            tv_no_disturb.setVisibility(View.GONE);
            iv_no_disturb.setVisibility(View.GONE);
        }
        // For these four types a hidden count shows the marker instead of the number badge,
        // whatever the no-disturb state.
        if (item.getHideUnreadCount() > 0) {
            if (type.equals("favor") || type.equals("like")
                    || type.equals("comment") || type.equals("HotPoint")) {//消息角标
                tv_no_disturb.setVisibility(View.VISIBLE);
                tv_count.setVisibility(View.GONE);
            }
        }

        // An @ mention goes last and replaces any text set earlier; "[有人@我]" is six characters, so
        // 0 to 6 is red.
        if (item.getAtCount() > 0) {
            SpannableString spanString = new SpannableString("[\u6709\u4eba@\u6211]" + des);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            spanString.setSpan(span, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_des.setText(spanString);
        }

        sliding_view.setSlidingButtonListener(this);

        // Clicks on the top and delete buttons and the row are passed to the adapter's child click
        // handler.
        helper.addOnClickListener(R.id.btn_top).addOnClickListener(R.id.btn_del).addOnClickListener(R.id.ll_root);
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView)view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A touch on a different row closes the open menu; a touch on the open row keeps it.
        if(menuIsOpen()){
            if(mMenu!=slidingButtonView){
                closeMenu();
            }
        }
    }

    /**
     * 关闭菜单
     */
    public void closeMenu() {
        // Clearing the reference afterwards makes menuIsOpen false until the next menu opens.
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }

    }
    /**
     * 是否有菜单打开
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;

    }

}
