/*
 * Binds global search results into one row layout that holds seven sections, and shows only the
 * section that matches the item's type code "0" to "6": contacts, groups, chat records, circles,
 * activities, and two feed-style sections. convert collapses every other section, then reads the
 * visibility back to decide which one to fill; the two feed sections are handed to showLook and
 * showFlow. showLook picks a template from showType and hands off to showLeft, showCenter,
 * showRight or showCenterMulti, which build a cover URL through getLookImgList and size images
 * from the screen width. Matching text goes through TextStringUtil.matcherSearchTitle with the
 * keyword fixed at construction, and formatDateTime turns a seconds count into a duration label.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.ChildGridView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.mine.adapter.GlobalSearchItemPictureAdapter;
import com.lannotor.eyed.version3.common.utils.TextStringUtil;
import com.lannotor.eyed.version3.common.views.RoundRectImageView;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;

import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果的List的适配器
 */
class GlobalSearchItemAdapter extends BaseQuickAdapter<GlobalSearchConvertData, BaseViewHolder> {

    /**
     * Search keyword, fixed for the adapter's lifetime; every highlighted field passes it to
     * TextStringUtil.matcherSearchTitle along with the APP_color color, so a different keyword
     * needs a new adapter.
     */
    private final String etKeyWord;


    /**
     * Every row inflates the single item_global_search_detail layout, which holds all seven
     * sections; BaseQuickAdapter calls convert once per bound row of datas.
     */
    public GlobalSearchItemAdapter(List<GlobalSearchConvertData> datas, String etKeyWord) {
        super(R.layout.item_global_search_detail, datas);
        this.etKeyWord = etKeyWord;
    }

    /**
     * Runs on every bind, recycled views included, so each section's visibility is set again from
     * itemType on each call.
     */
    @Override
    protected void convert(BaseViewHolder helper, GlobalSearchConvertData item) {

        //根据条目类型只显示对应的布局
        String itemType = item.itemType;

        // setGone(id, true) makes the view VISIBLE and false makes it GONE, so one section shows
        // for codes "0" to "6"; any other code, or a null one, leaves all seven GONE and none of
        // the blocks below runs.
        helper.setGone(R.id.layout_contach, "0".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_group, "1".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_record, "2".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_circle, "3".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_activity, "4".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_look, "5".equalsIgnoreCase(itemType));
        helper.setGone(R.id.layout_flows, "6".equalsIgnoreCase(itemType));

        /**
         * 联系人
         */
        if (helper.getView(R.id.layout_contach).getVisibility() == View.VISIBLE) {
            //头像
            CircleImageView circle_contach_head = helper.getView(R.id.cv_contach_head);
            // Contact avatar loads as a bitmap into the circular view, with mine_default_head as
            // both placeholder and error image.
            GlideApp.with(mContext).asBitmap().load(item.userImg).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(circle_contach_head);
            //联系人昵称
            TextView contach_nick = helper.getView(R.id.tv_contach_nick);
            if (!TextUtils.isEmpty(item.name)) {
                // The highlighted nickname is built only when name is non-empty; setText is
                // skipped otherwise.
                Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.name, etKeyWord);
                contach_nick.setText(searchText);
            }
        }
        /**
         * 群组
         */
        if (helper.getView(R.id.layout_group).getVisibility() == View.VISIBLE) {
            //头像
            ImageView circle_group_head = helper.getView(R.id.cv_group_head);
            // Group avatars use ImageUtil.displayViewGroupUseGlide on a plain ImageView rather
            // than the circular view used for contacts.
            ImageUtil.displayViewGroupUseGlide(mContext, item.userImg, circle_group_head);

            //群组昵称
            TextView group_nick = helper.getView(R.id.tv_group_nick);
            if (!TextUtils.isEmpty(item.name)) {

                Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.name, etKeyWord);
                group_nick.setText(searchText);
            }
        }
        /**
         * 聊天记录,和我的聊得头像还是群头像
         */
        if (helper.getView(R.id.layout_record).getVisibility() == View.VISIBLE) {
            //聊天对象
            TextView record_nick = helper.getView(R.id.tv_record_nick);

            // The record title is the conversation name gpName, highlighted against the keyword.
            if (!TextUtils.isEmpty(item.gpName)) {
                Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.gpName, etKeyWord);
                record_nick.setText(searchText);
            }
            //记录详情
            TextView record_detail = helper.getView(R.id.tv_record_detail);
            // One matching message shows the highlighted name field; any other count shows the
            // number followed by a string resource, e.g. messageCount 3 gives "3" plus
            // global_globalsearchactivity_some_chat_record.
            if (item.messageCount == 1) {
                //好友昵称
                if (!TextUtils.isEmpty(item.name)) {
                    Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.name, etKeyWord);
                    record_detail.setText(searchText);
                }
            } else {
                //聊天记录
                record_detail.setText(item.messageCount + mContext.getString(R.string.global_globalsearchactivity_some_chat_record));
            }

            //头像
            CircleImageView record_head = helper.getView(R.id.cv_record_head);
            ImageView iv_record_head = helper.getView(R.id.iv_record_head);
            // "chat" shows the circular avatar and hides the square one; "groupchat", "circlechat"
            // and "activitychat" do the opposite; any other userType leaves both head views'
            // visibility unchanged.
            if ("chat".equalsIgnoreCase(item.userType)) {
                helper.setGone(R.id.cv_record_head, true);
                helper.setGone(R.id.iv_record_head, false);
                GlideApp.with(mContext).asBitmap().load(item.userImg).error(R.drawable.mine_default_head).placeholder(R.drawable.mine_default_head).into(record_head);
            } else if ("groupchat".equalsIgnoreCase(item.userType) || "circlechat".equalsIgnoreCase(item.userType)
                    || "activitychat".equalsIgnoreCase(item.userType)) {
                helper.setGone(R.id.cv_record_head, false);
                helper.setGone(R.id.iv_record_head, true);
                ImageUtil.displayViewGroupUseGlide(mContext, item.userImg, iv_record_head);
            }
        }
        /**
         * 我的圈子
         */
        if (helper.getView(R.id.layout_circle).getVisibility() == View.VISIBLE) {
            //圈子图片
            XCRoundRectImageView xi_circle = helper.getView(R.id.xi_circle);
            // Circle logo URL is the logo field appended to a fixed image host prefix, with
            // mine_icon_logo as placeholder and error image.
            GlideApp.with(mContext).asBitmap().load("http://logo-images.example/" + item.logo).error(R.drawable.mine_icon_logo).placeholder(R.drawable.mine_icon_logo).into(xi_circle);
            //圈子昵称
            TextView circle_nick = helper.getView(R.id.tv_circle_nick);
            if (!TextUtils.isEmpty(item.gpName)) {
                Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.gpName, etKeyWord);
                circle_nick.setText(searchText);
            }
            //圈子人数
            helper.setText(R.id.tv_circle_count, item.userNum);
            //圈子简介
            helper.setText(R.id.tv_circle_info, item.introduction);

        }
        /**
         * 我的会议/活动
         */
        if (helper.getView(R.id.layout_activity).getVisibility() == View.VISIBLE) {
            //会议图片
            ImageView iv_activity = helper.getView(R.id.iv_activity);
            // Activity cover URL is the cover field appended to the second image host prefix, the
            // same one used for feed thumbnails.
            GlideApp.with(mContext).asBitmap().load("http://life-images.example/" + item.cover).error(R.drawable.mine_icon_logo).placeholder(R.drawable.mine_icon_logo).into(iv_activity);
            //会议标题
            TextView activity_title = helper.getView(R.id.tv_activity_title);
            if (!TextUtils.isEmpty(item.title)) {
                Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.title, etKeyWord);
                activity_title.setText(searchText);
            }
            /**
             * 设置文字是否需要显示
             */
            if (TextUtils.isEmpty(item.address)) {
                // BaseViewHolder.setVisible(false) sets INVISIBLE rather than GONE, so an empty
                // address still reserves the label's space.
                helper.setVisible(R.id.ty_activity_location, false);
            } else {
                helper.setVisible(R.id.ty_activity_location, true);
                helper.setText(R.id.ty_activity_location, item.address);
            }
            //设置文字
            helper.setText(R.id.tv_activity_state, item.strSta);
            //从毫秒转化成时间
            TextView activity_time = helper.getView(R.id.tv_activity_time);
            // Status "进行中" (in progress) or "已结束" (ended) gives the time the " 结束" suffix and
            // colors the status with color_e63534; any other status, null included, gets " 开始" and
            // color_14b008. Both branches format beginTime with
            // TimeUtil.getCampaignTimeFromMillisOnDay.
            if ("进行中".equals(item.strSta) || "已结束".equals(item.strSta)) {
                String campaignTimeFromMillisOnDay = TimeUtil.getCampaignTimeFromMillisOnDay(item.beginTime);
                String discribe_1 = " 结束";

                activity_time.setText(campaignTimeFromMillisOnDay + discribe_1);
                helper.setTextColor(R.id.tv_activity_state, mContext.getResources().getColor(R.color.color_e63534));
            } else {
                String campaignTimeFromMillisOnDay = TimeUtil.getCampaignTimeFromMillisOnDay(item.beginTime);
                String discribe_0 = " 开始";
                activity_time.setText(campaignTimeFromMillisOnDay + discribe_0);
                helper.setTextColor(R.id.tv_activity_state, mContext.getResources().getColor(R.color.color_14b008));
            }
        }
        /**
         * 我的点点
         */
        if (helper.getView(R.id.layout_look).getVisibility() == View.VISIBLE) {
            // Only itemType "5" leaves layout_look visible, so only those rows reach showLook.
            showLook(helper, item);
        }
        /**
         * 我的资讯
         */
        if (helper.getView(R.id.layout_flows).getVisibility() == View.VISIBLE) {
            // Only itemType "6" reaches showFlow.
            showFlow(helper, item);
        }

    }

    /**
     * 显示我的点点部分
     */
    private void showLook(BaseViewHolder helper, GlobalSearchConvertData item) {

        /**
         * 设置搜索标题
         */
        //搜索标题
        TextView look_title = helper.getView(R.id.tv_look_title);
        TextView look_content = helper.getView(R.id.tv_look_content);

        /**
         * 标题有值则显示，否则隐藏
         */
        if (!TextUtils.isEmpty(item.title)) {
            // A non-empty title is shown highlighted; an empty one is set to GONE so it takes no
            // space in the row.
            helper.setGone(R.id.tv_look_title, true);

            Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.title, etKeyWord);
            look_title.setText(searchText);
        } else {
            helper.setGone(R.id.tv_look_title, false);
        }

        //设置用户头像
        RoundRectImageView rv_look_head = helper.getView(R.id.rv_look_head);

        String sourceFlag = item.sourceFlag;

        // The avatar host depends on sourceFlag: "1" selects the feed image host, and any other
        // value, null included, selects the logo host; headImage is appended to it.
        GlideApp.with(mContext).asBitmap().load(("1".equalsIgnoreCase(sourceFlag) ? "http://life-images.example/" : "http://logo-images.example/") + item.headImage).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(rv_look_head);

        //设置用户昵称
        helper.setText(R.id.tv_look_nick, item.gpName);
        //设置发送时间
        helper.setText(R.id.tv_look_time, TimeUtil.getTimeFromMillis(Long.parseLong(item.publishDate)));
        //设置阅读次数
        helper.setText(R.id.tv_look_num, item.viewCount);
        //设置要显示的内容
        if (!TextUtils.isEmpty(item.content)) {
            helper.setGone(R.id.tv_look_content, true);
            Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.content, etKeyWord);
            look_content.setText(searchText);
        } else {
            helper.setGone(R.id.tv_look_content, false);
        }

        //设置显示的内容
        String contentType = item.contentType;
        //设置模板样式
        String showType = item.showType;
        int show = -1;
        // Maps showType "1" to "5" onto template indices 0 to 4: "1" left image, "2" center, "3"
        // right, "4" multi-image grid, "5" center again. Any other string gives -1, and the second
        // switch then draws no template.
        switch (showType) {
            case "1":
                show = 0;
                break;
            case "3":
                show = 2;
                break;
            case "4":
                show = 3;
                break;
            case "2":
                show = 1;
                break;
            case "5":
                show = 4;
                break;
            default:
                show = -1;
                break;
        }
        switch (show) {
            case 0:
                //左
                showLeft(helper, item);
                break;
            case 1:
                //中
                showCenter(helper, item);
                break;
            case 2:
                //右
                showRight(helper, item);
                break;
            case 3:
                //多图
                showCenterMulti(helper, item);
                break;
            case 4:
                //样式五
                showCenter(helper, item);
                break;
        }
        //如果是文字
        if ("1".equalsIgnoreCase(contentType)) {
            // For text content ("1") the picture grid and video frame are collapsed after the
            // template has run, overriding whatever the template made visible.
            helper.setGone(R.id.gv_look_img, false);
            helper.setGone(R.id.fl_look_video, false);
        }
    }

    /**
     * 模板样式一的显示内容
     */
    private void showLeft(BaseViewHolder helper, GlobalSearchConvertData item) {
        FrameLayout fl_left = helper.getView(R.id.fl_left);
        TextView tv_left_time = helper.getView(R.id.tv_left_time);
        ImageView iv_left = helper.getView(R.id.iv_left);
        String headImg = null;
        String contentType = item.contentType;
        FrameLayout fl_look_video = helper.getView(R.id.fl_look_video);
        // Types "1" and "2" hide the duration label; "4" shows it only when timeLength is
        // non-empty, formatted by formatDateTime. Any other type leaves headImg null, so the frame
        // is hidden below.
        if ("1".equals(contentType) || "2".equals(contentType)) {
            //图片
            tv_left_time.setVisibility(View.GONE);
            // getLookImgList receives the still-null headImg, so it returns null when thumbnails
            // is empty.
            headImg = getLookImgList(item, headImg);
        } else if ("4".equals(contentType)) {
            //视频
            headImg = getLookImgList(item, headImg);
            if (!TextUtils.isEmpty(item.timeLength)) {
                tv_left_time.setVisibility(View.VISIBLE);
                tv_left_time.setText(formatDateTime(item.timeLength));
            }
        }
        // No cover hides the whole left frame; with a cover, the shared center frame fl_look_video
        // is hidden so that only the side image shows.
        if (TextUtils.isEmpty(headImg)) {
            fl_left.setVisibility(View.GONE);
        } else {
            fl_left.setVisibility(View.VISIBLE);
            //展示视频的那个图片隐藏
            fl_look_video.setVisibility(View.GONE);
            //图片宽度为屏幕宽度减去两侧14dp边距后的三分之一，高度为宽度的三分之二
            ViewGroup.LayoutParams layoutParams = iv_left.getLayoutParams();
            // E.g. a 1080 px screen at density 3: 28 dp is 84 px, so width is (1080 - 84) / 3 =
            // 332 and height is 332 * 2 / 3 = 221 after integer division.
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
            layoutParams.height = layoutParams.width * 2 / 3;

            iv_left.setLayoutParams(layoutParams);
            GlideApp.with(mContext).asBitmap().load(headImg).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(iv_left);

        }
    }

    /**
     * 模板样式三的显示内容
     */
    private void showRight(BaseViewHolder helper, GlobalSearchConvertData item) {
        // Follows the same content-type rules as showLeft, applied to the right-side views
        // fl_right, iv_right and tv_right_time.
        String contentType = item.contentType;
        TextView tv_right_time = helper.getView(R.id.tv_right_time);
        FrameLayout fl_right = helper.getView(R.id.fl_right);
        ImageView iv_right = helper.getView(R.id.iv_right);
        FrameLayout fl_look_video = helper.getView(R.id.fl_look_video);
        String headImg = null;
        if ("1".equals(contentType) || "2".equals(contentType)) {
            //图片
            headImg = getLookImgList(item, headImg);
            tv_right_time.setVisibility(View.GONE);
        } else if ("4".equals(contentType)) {
            //视频
            headImg = getLookImgList(item, headImg);
            if (!TextUtils.isEmpty(item.timeLength)) {
                tv_right_time.setVisibility(View.VISIBLE);
                tv_right_time.setText(formatDateTime(item.timeLength));
            }
        }
        if (TextUtils.isEmpty(headImg)) {
            fl_right.setVisibility(View.GONE);
        } else {
            fl_right.setVisibility(View.VISIBLE);
            //展示视频的那个图片隐藏
            fl_look_video.setVisibility(View.GONE);
            //图片宽度为屏幕宽度减去两侧14dp边距后的三分之一，高度为宽度的三分之二
            ViewGroup.LayoutParams layoutParams = iv_right.getLayoutParams();
            // Uses the same formula as showLeft, so left and right thumbnails come out the same
            // size.
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28)) / 3;
            layoutParams.height = layoutParams.width * 2 / 3;
            iv_right.setLayoutParams(layoutParams);
            GlideApp.with(mContext).asBitmap().load(headImg).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(iv_right);

        }
    }


    /**
     * 模板样式二和模板样式五的显示样式
     */
    private void showCenter(BaseViewHolder helper, GlobalSearchConvertData item) {
        String contentType = item.contentType;

        FrameLayout fl_look_video = helper.getView(R.id.fl_look_video);
        TextView centervideotime = helper.getView(R.id.centervideotime);
        ImageView iv_look_img = helper.getView(R.id.iv_look_img);
        ImageView centerplay = helper.getView(R.id.centerplay);
        String headImg = null;
        // Images ("1", "2") hide the play icon and duration; video ("4") shows both, and sets the
        // duration text only when timeLength is non-empty. Other types change neither view and
        // leave headImg null.
        if ("1".equals(contentType) || "2".equals(contentType)) {
            //图片,不显示播放按钮
            centerplay.setVisibility(View.GONE);
            centervideotime.setVisibility(View.GONE);
            headImg = getLookImgList(item, headImg);
        } else if ("4".equals(contentType)) {
            //视频
            centerplay.setVisibility(View.VISIBLE);
            centervideotime.setVisibility(View.VISIBLE);

            headImg = getLookImgList(item, headImg);
            if (!TextUtils.isEmpty(item.timeLength)) {
                centervideotime.setVisibility(View.VISIBLE);
                centervideotime.setText(formatDateTime(item.timeLength));
            }
        }
        // No cover hides the whole center frame; otherwise the cover loads center-cropped with no
        // placeholder, at the size the layout gives it.
        if (TextUtils.isEmpty(headImg)) {
            fl_look_video.setVisibility(View.GONE);
        } else {
            fl_look_video.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap().load(headImg).centerCrop().into(iv_look_img);
        }
    }

    /**
     * 模板样式四多图模式
     */
    private void showCenterMulti(BaseViewHolder helper, GlobalSearchConvertData item) {
        // Unlike the single-cover templates, every comma-separated thumbnail becomes a URL here,
        // each with the feed host prefix and the thumbnail style query; empty thumbnails leave
        // mImages null and the grid hidden.
        ChildGridView gv_look_img = helper.getView(R.id.gv_look_img);
        FrameLayout fl_look_video = helper.getView(R.id.fl_look_video);
        String thumbnails = item.thumbnails;
        List<String> mImages = null;

        if (!TextUtils.isEmpty(thumbnails)) {
            String[] splits = thumbnails.split(",");
            String[] strings = new String[splits.length];
            for (int i = 0; i < splits.length; i++) {

                strings[i] = "http://life-images.example/" + splits[i] + "?x-oss-process=style/thumbnail";
            }
            mImages = Arrays.asList(strings);
        }
        if (mImages == null || mImages.size() == 0) {
            gv_look_img.setVisibility(View.GONE);
        } else {
            gv_look_img.setVisibility(View.VISIBLE);
            fl_look_video.setVisibility(View.GONE);
            // A single image gets two columns, each 460 dp wide, so it sits like the first cell of
            // a two-cell row; two or more images use three columns.
            if (mImages.size() == 1) {
                gv_look_img.setNumColumns(2);
                // 两个网格表示下面对齐
                gv_look_img.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2));
            } else {
                gv_look_img.setNumColumns(3);
            }
            // A new picture adapter is created on every bind; the horizontal spacing of 8 is in
            // pixels, and the grid is left disabled, unfocusable and unclickable.
            GlobalSearchItemPictureAdapter lifeDynamicPictureAdapter = new GlobalSearchItemPictureAdapter(mContext);
            gv_look_img.setHorizontalSpacing(8);
            lifeDynamicPictureAdapter.setImages(mImages);
            gv_look_img.setAdapter(lifeDynamicPictureAdapter);
            gv_look_img.setEnabled(false);
            gv_look_img.setFocusable(false);
            gv_look_img.setClickable(false);
        }
    }

    /**
     * 在我的点点中，做判断获取展示图片的地址
     */
    private String getLookImgList(GlobalSearchConvertData item, String headImg) {
        // The comma check runs first, so a list always yields its first entry with the host prefix
        // and style query, even if that entry ends in ".mp4". A single ".mp4" path "a/b.mp4"
        // becomes prefix + "a/b/00001.png" + style query, and any other single path is used as an
        // image. Empty thumbnails return headImg as passed in.
        String thumbnails = item.thumbnails;
        if (!TextUtils.isEmpty(thumbnails)) {
            if (thumbnails.contains(",")) {
                String[] splits = thumbnails.split(",");
                String[] strings = new String[splits.length];
                for (int i = 0; i < splits.length; i++) {
                    strings[i] = "http://life-images.example/" + splits[i] + "?x-oss-process=style/thumbnail";
                }
                //多图
                if (strings != null && strings.length > 0) {
                    headImg = strings[0];
                }
            } else if (thumbnails.contains(".mp4")) {
                //视频封面
                headImg = "http://life-images.example/" + thumbnails.replace(".mp4", "/00001.png") + "?x-oss-process=style/thumbnail";
            } else {
                //单图
                headImg = "http://life-images.example/" + thumbnails + "?x-oss-process=style/thumbnail";
            }
        }
        return headImg;
    }


    /**
     * Parses a seconds count and splits it into days, hours, minutes and seconds without zero
     * padding: "3725" gives "1:2:5", "120" gives "2:0", "45" gives "45s", "90061" gives "1:1:1:1".
     * Null or empty returns "", and non-numeric text makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String formatDateTime(String second) {
        if (TextUtils.isEmpty(second)) {
            return "";
        }

        long second1 = Long.valueOf(second);
        long day = second1 / (24 * 3600);
        long hour = second1 % (24 * 3600) / 3600;
        long minute = second1 % 3600 / 60;
        second1 = second1 % 60;
        String dateTime = "";
        if (day > 0) {
            dateTime = day + ":" + hour + ":" + minute + ":" + second1;
        } else if (hour > 0) {
            dateTime = hour + ":" + minute + ":" + second1;
        } else if (minute > 0) {
            dateTime = minute + ":" + second1;
        } else {
            dateTime = second1 + "s";
        }
        return dateTime;
    }

    /**
     * 展示我的资讯
     */
    private void showFlow(BaseViewHolder helper, GlobalSearchConvertData item) {
        String contentType = item.contentType;
        //标题
        if (TextUtils.isEmpty(item.title)) {
            // The flow title is set as plain text, with no keyword highlight, unlike the content
            // below.
            helper.setGone(R.id.tv_flow_title, false);
        } else {
            helper.setGone(R.id.tv_flow_title, true);
            helper.setText(R.id.tv_flow_title, item.title);
        }
        TextView tv_flow_content = helper.getView(R.id.tv_flow_content);
        //内容
        if (!TextUtils.isEmpty(item.content)) {
            // The content is highlighted only when non-empty; setText is skipped otherwise.
            Spanned searchText = TextStringUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.APP_color), item.content, etKeyWord);
            tv_flow_content.setText(searchText);
        }
        //昵称
        helper.setText(R.id.tv_flow_nick, item.nickName);
        //时间
        helper.setText(R.id.tv_flow_time, TimeUtil.getTimeFromMillis(Long.parseLong(item.publishDate)));
        //看过
        helper.setText(R.id.tv_flow_see, item.viewCount);
        ChildGridView gv_flow_img = helper.getView(R.id.gv_flow_img);
        CircleImageView cv_flow_head = helper.getView(R.id.cv_flow_head);
        // The author photo loads without asBitmap, on the feed host prefix, with mine_default_head
        // as placeholder and error image.
        GlideApp.with(mContext).load("http://life-images.example/" + item.photo).placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(cv_flow_head);
        // Text ("1") collapses both the grid and the video frame, pictures ("2") show only the
        // grid, and video ("4") shows only the frame; any other type leaves both as they were.
        if ("1".equalsIgnoreCase(contentType)) {
            helper.setGone(R.id.gv_flow_img, false);
            helper.setGone(R.id.fl_flow_video, false);
        } else if ("2".equalsIgnoreCase(contentType)) {
            //图片
            helper.setGone(R.id.gv_flow_img, true);
            helper.setGone(R.id.fl_flow_video, false);
            String thumbnails = item.thumbnails;
            if (!TextUtils.isEmpty(thumbnails)) {
                GlobalSearchItemPictureAdapter lifeDynamicPictureAdapter = new GlobalSearchItemPictureAdapter(mContext);
                // A comma list becomes one URL per entry and a single path becomes a one-element
                // array; showPicture then applies the same column rules as showCenterMulti.
                if (thumbnails.contains(",")) {
                    String[] splits = thumbnails.split(",");
                    String[] strings = new String[splits.length];
                    for (int i = 0; i < splits.length; i++) {
                        strings[i] = "http://life-images.example/" + splits[i] + "?x-oss-process=style/thumbnail";
                    }

                    showPicture(gv_flow_img, strings, lifeDynamicPictureAdapter);
                } else {
                    showPicture(gv_flow_img, new String[]{"http://life-images.example/" + thumbnails + "?x-oss-process=style/thumbnail"}, lifeDynamicPictureAdapter);
                }
            }
        } else if ("4".equalsIgnoreCase(contentType)) {
            //视频
            helper.setGone(R.id.gv_flow_img, false);
            helper.setGone(R.id.fl_flow_video, true);
            FrameLayout fl_flow_video = helper.getView(R.id.fl_flow_video);
            //视频区域的高度为宽度的9/16
            ViewGroup.LayoutParams layoutParams = fl_flow_video.getLayoutParams();
            // Full width minus 28 dp, with a height of 9/16 of that: e.g. 1080 - 84 = 996 px gives
            // 996 * 9 / 16 = 560 px.
            layoutParams.width = ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 28);
            layoutParams.height = layoutParams.width * 9 / 16;
            fl_flow_video.setLayoutParams(layoutParams);

            ImageView iv_flow_video = helper.getView(R.id.iv_flow_video);
            String thumbnails = item.thumbnails;
            // A ".mp4" path becomes its first frame, so "a/b.mp4" becomes ".../a/b/00001.png". A
            // path without ".mp4" is loaded as given, on the image host. No thumbnail loads nothing.
            if (!TextUtils.isEmpty(thumbnails)) {
                thumbnails = "http://life-images.example/" + thumbnails.replace(".mp4", "/00001.png");
            }
            GlideApp.with(mContext).load(thumbnails).into(iv_flow_video);
        }
    }

    /**
     * 展示图片部分
     */
    private void showPicture(ChildGridView gv_flow_img, String[] strings, GlobalSearchItemPictureAdapter lifeDynamicPictureAdapter) {
        //图片
        if (strings.length == 1) {
            // One image gets two 460 dp columns so it lines up as in a two-cell row; more images
            // get three columns, with 8 px spacing set below.
            gv_flow_img.setNumColumns(2);
            // 两个网格表示下面对齐
            gv_flow_img.setColumnWidth(DensityUtil.dp2px(mContext, 230 * 2));
        } else {
            gv_flow_img.setNumColumns(3);
        }
        gv_flow_img.setHorizontalSpacing(8);
        // The adapter receives a fixed-size list view of the array and is attached after its
        // images are set; the grid then ignores touch and focus.
        lifeDynamicPictureAdapter.setImages(Arrays.asList(strings));
        gv_flow_img.setAdapter(lifeDynamicPictureAdapter);
        gv_flow_img.setEnabled(false);
        gv_flow_img.setFocusable(false);
        gv_flow_img.setClickable(false);
    }
}
