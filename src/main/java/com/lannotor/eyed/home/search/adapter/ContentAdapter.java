/*
 * Binds a list of ContentEntity search results into RecyclerView rows, each showing the group
 * logo, author, labels, like, comment and collect counts, and a media area chosen by content type.
 * onCreateViewHolder inflates one layout, and ViewHolder looks up its views and sets up the
 * horizontal label strip. onBindViewHolder fills those views from list.get(position) and attaches
 * click handlers that open activities, call the host through three callback interfaces, or send
 * like and collect requests through HttpUtils and HttpMineUtils. Successful like and collect
 * responses update both the row's views and the shared list entry, so later rebinds show the new
 * state. Two adapter-wide flags allow only one like request and one collect request in flight at a
 * time, across all rows.
 */
package com.lannotor.eyed.home.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MainActivity;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.player.ListExoPlayer;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.activity.ContentLabelSearchActivity;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.search.entity.ContentEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor stores the caller's list reference as is, so the caller's edits and this
 * adapter's own setThumbCount/setCollectCount/setCollectType writes land on the same entries;
 * after changing the list, the caller must notify the adapter as usual for RecyclerView.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {
    /**
     * Used to inflate rows, read resources, start activities and drive Glide; its runtime type
     * also decides what a label tap does in onBindViewHolder.
     */
    private Context context;
    private List<ContentEntity> list;
    private WaitingDataDialog mDialog;
    private commentImgClickInterface commentImgClickInterface;
    private videoClickInterface videoClickInterface;
    private onLabelItemClickListener onLabelItemClickListener;
    /**
     * True while no like request is pending: set false just before the request and back to true in
     * onFinished. It is shared by all rows, so a pending like on one row makes a like tap on any
     * other row show the "too frequent" toast.
     */
    private boolean isThumbCompleted = true;
    /**
     * Same gate as isThumbCompleted, but for add/remove collection requests; it is also shared by
     * every row.
     */
    private boolean isCollectCompleted = true;

    /**
     * Host callback for taps on the comment count and on the "all comments" text; it receives the
     * adapter position and the content id.
     */
    public interface commentImgClickInterface {
        void commentImgClick(int position, long contentId);
    }

    /**
     * Host callback for taps on a video row's play icon or frame image; the adapter only reports
     * the tap and starts no playback itself.
     */
    public interface videoClickInterface {
        void videoClick(int position, long contentId);
    }

    /**
     * Host callback fired on a label tap, just before the label search activity opens; it is only
     * called when the context is a MainActivity.
     */
    public interface onLabelItemClickListener {
        void labelItemClick(int position, long contentId);
    }

    /**
     * No binding happens here; rows are built lazily as RecyclerView asks for them.
     */
    public ContentAdapter(Context context, List<ContentEntity> list) {
        this.context = context;
        this.list = list;

    }
    /**
     * While this listener is null, taps on the comment count and the "all comments" text do
     * nothing.
     */
    public void setCommentImgClickInterface(commentImgClickInterface commentImgClickInterface) {
        this.commentImgClickInterface = commentImgClickInterface;
    }
    /**
     * While this listener is null, taps on the play icon and the frame image do nothing.
     */
    public void setVideoClickInterface(videoClickInterface videoClickInterface) {
        this.videoClickInterface = videoClickInterface;
    }
    /**
     * Optional; a label tap from MainActivity still opens the search when this is null.
     */
    public void setLabelItemClickListener(onLabelItemClickListener onLabelItemClickListener) {
        this.onLabelItemClickListener = onLabelItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_search_content_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Only the first row hides its divider, so no line is drawn above the top item.
        holder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Glide is skipped for an empty logo; while a load runs, and if it fails, the default logo
        // icon is shown.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            GlideApp.with(context)
                    .asBitmap()
                    .load((list.get(position).getLogo()))
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.fragment_home_lv_item_photo_img);
        }

        // Every listener in this method captures the bind-time position and reads
        // list.get(position) only when tapped. Taps on the logo and on the group name both open
        // the group home with gpId as a string.
        holder.fragment_home_lv_item_photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeActivity.enterGroupHomeActivity(context, String.valueOf(list.get(position).getGpId()));
            }
        });
        //固定详情中的视频大小
        ViewGroup.LayoutParams params = holder.content_vedio_frame_img.getLayoutParams();
        // Sizes the video frame to the full screen width at 16:9. For example, width 1080 gives
        // height 1080*9/16 = 607, since integer division drops the .5.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        params.width = width;
        params.height = (width * 9) / 16;
        holder.content_vedio_frame_img.setLayoutParams(params);

        //标签内容
        final String[] labels;
        // A null or empty label hides the strip; otherwise the label string is normalised and
        // split into chips.
        if (!TextUtils.isEmpty(list.get(position).getLabel())) {
            holder.fragment_home_recyclerView_label.setVisibility(View.VISIBLE);
            final List<String> list_label = new ArrayList<>();
            // Removes all whitespace and turns full-width commas into ASCII ones before splitting.
            // For example, "a， b" becomes "a,b" and then ["a", "b"].
            String label = list.get(position).getLabel().replaceAll("\\s*", "").replaceAll("，", ",");
            if (!TextUtils.isEmpty(label)) {
                // String.split drops trailing empty pieces but keeps inner ones: "a,b," gives two
                // labels, while "a,,b" gives three, the middle one empty.
                labels = label.split(",");
                // A new ItemLabelAdapter is built on every bind, so the strip always shows this
                // row's labels.
                final ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);
                labelAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(int position_item) {
                        final String key = labels[position_item].replace("# ", "");
                        // What a label tap does depends on the host. From MainActivity it notifies
                        // the listener and then opens ContentLabelSearchActivity with the key.
                        // From ContentLabelSearchActivity it re-runs the search in place through
                        // the static labelSearch. From any other context it does nothing.
                        if (context instanceof MainActivity) {
                            if (ContentAdapter.this.onLabelItemClickListener != null) {
                                ContentAdapter.this.onLabelItemClickListener.labelItemClick(position, list.get(position).getContentId());
                            }
                            ContentLabelSearchActivity.enterContentLabelSearchActivity(context, key);
                        } else if (context instanceof ContentLabelSearchActivity) {
                            ContentLabelSearchActivity.labelSearch(key);
                        }
                    }
                });
                holder.fragment_home_recyclerView_label.setAdapter(labelAdapter);
            }
        } else {
            // INVISIBLE rather than GONE, so the label strip keeps its space in the row's layout.
            holder.fragment_home_recyclerView_label.setVisibility(View.INVISIBLE);
        }

        //收藏个数
        holder.fragment_search_content_collect_text.setText(list.get(position).getCollectCount());
        //收藏状态
        String collectType = list.get(position).getCollectType();
        // A collectType of "1" shows the highlighted icon in the app colour, and "0" shows the
        // normal icon in the detail colour. Any other value, null included, sets neither, so the
        // view keeps what it last showed.
        if (TextUtils.equals("1", collectType)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_h);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
            // first or the icon has zero size. The same pattern is repeated for every icon below.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fragment_search_content_collect_text.setCompoundDrawables(drawable, null, null, null);
            holder.fragment_search_content_collect_text.setTextColor(context.getResources().getColor(R.color.APP_color));
        } else if (TextUtils.equals("0", collectType)) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fragment_search_content_collect_text.setCompoundDrawables(drawable, null, null, null);
            holder.fragment_search_content_collect_text.setTextColor(context.getResources().getColor(R.color.content_detail_color));
        }


        holder.fragment_home_lv_item_name_text.setText(list.get(position).getAuthor());
        holder.fragment_home_lv_item_name_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(context, String.valueOf(list.get(position).getUserId()));
            }
        });
        holder.fragment_home_lv_item_group_text.setText("@" + list.get(position).getName());
        holder.fragment_home_lv_item_group_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeActivity.enterGroupHomeActivity(context, String.valueOf(list.get(position).getGpId()));
            }
        });

        // publishTime is a millisecond string parsed with Long.valueOf, so a non-numeric value
        // throws during bind. An empty value skips the call and leaves the previous text.
        if (!TextUtils.isEmpty(list.get(position).getPublishTime()))
            holder.fragment_home_lv_item_time_text.setText(TimeUtil.getTimeFromMillis(Long.valueOf(list.get(position).getPublishTime())));
        holder.fragment_home_lv_item_title_text.setText(list.get(position).getTitle());
        holder.fragment_home_lv_item_content_text.setText(list.get(position).getTextContent());

        // Counts of 10000 and up are shown in units of 万, with one truncated decimal place. For
        // example, 12345 gives 1 and remainder 2345, so 2345/1000 = 2 and the text is "1.2万".
        // 10500 has remainder 500, which is under 1000, so the text is "1万". Counts below 10000,
        // zero included, are shown as is.
        int thumbCount = list.get(position).getThumbCount();
        if (thumbCount != 0) {
            if ((thumbCount / 10000) > 0) {
                //精确到万
                int tenThousand = thumbCount / 10000;
                int thousand = thumbCount % 10000;
                if ((thousand / 1000) > 0) {
                    // 有万且有千
                    int has = thousand / 1000;
                    holder.fragment_home_lv_item_thumb_text.setText(tenThousand + "." + has + "万");
                } else {
                    // 有万无千
                    holder.fragment_home_lv_item_thumb_text.setText(tenThousand + "万");
                }
            } else {
                holder.fragment_home_lv_item_thumb_text.setText(thumbCount + "");
            }
        } else {
            holder.fragment_home_lv_item_thumb_text.setText(thumbCount + "");
        }
        //点赞的不同状态
        if ("1".equals(list.get(position).getThumbType())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_h);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fragment_home_lv_item_thumb_text.setCompoundDrawables(drawable, null, null, null);
            holder.fragment_home_lv_item_thumb_text.setTextColor(context.getResources().getColor(R.color.APP_color));
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_n);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.fragment_home_lv_item_thumb_text.setCompoundDrawables(drawable, null, null, null);
            holder.fragment_home_lv_item_thumb_text.setTextColor(context.getResources().getColor(R.color.content_detail_color));
        }

        // Uses the same 万 formatting as likes, so 25000 becomes "2.5万" and 9999 stays "9999".
        int commentCount = list.get(position).getCommentsCount();
        if (commentCount != 0) {
            if ((commentCount / 10000) > 0) {
                //精确到万
                int tenThousand = commentCount / 10000;
                int thousand = commentCount % 10000;
                if ((thousand / 1000) > 0) {
                    // 有万且有千
                    int has = thousand / 1000;
                    holder.fragment_home_lv_item_comments_text.setText(tenThousand + "." + has + "万");
                } else {
                    // 有万无千
                    holder.fragment_home_lv_item_comments_text.setText(tenThousand + "万");
                }
            } else {
                holder.fragment_home_lv_item_comments_text.setText(commentCount + "");
            }
        } else {
            holder.fragment_home_lv_item_comments_text.setText(commentCount + "");
        }

        holder.fragment_home_lv_item_thumb_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isThumbCompleted) {
                    // The request sends 2 when the entity's flag parses to 1 and 1 otherwise.
                    // Integer.parseInt throws on a null or non-numeric flag.
                    int typrValue = 1;
                    String flag = list.get(position).getFlag();
                    if (Integer.parseInt(flag) == 1)
                        typrValue = 2;
                    long thumbObjectId = list.get(position).getContentId();
                    // Clearing the flag before the call means a second tap during the request
                    // takes the else branch and only shows the toast. onFinished restores it.
                    isThumbCompleted = false;
                    HttpUtils.httpGetSearchContentThumbFromServer(typrValue, thumbObjectId, 1000, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.getString("code");
                                    // "0000" is treated as success; any other code shows the
                                    // server's msg as a toast.
                                    if ("0000".equals(code)) {
                                        String data = jsonObject.getString("result");
                                        // The liked icon and colour are applied on any success
                                        // code. The count text and the entity are updated only
                                        // when result is non-empty, and parseInt expects result to
                                        // be numeric.
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_h);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        holder.fragment_home_lv_item_thumb_text.setCompoundDrawables(drawable, null, null, null);
                                        holder.fragment_home_lv_item_thumb_text.setTextColor(context.getResources().getColor(R.color.APP_color));
                                        if (!TextUtils.isEmpty(data)) {
                                            holder.fragment_home_lv_item_thumb_text.setText(data);
                                            // Writing the count and thumbType back to the entity
                                            // keeps the liked state after this row is rebound.
                                            list.get(position).setThumbCount(Integer.parseInt(data));
                                            list.get(position).setThumbType("1");
                                            // Posts an UpdateEvent carrying the content id and the
                                            // new count through EventBusUtils.
                                            EventBusUtils.sendEvent(new UpdateEvent(16, String.valueOf(list.get(position).getContentId()), data));
                                        }
                                    } else {
                                        String msg = jsonObject.getString("msg");
                                        ToastUtil.showShort(context, "" + msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            ToastUtil.showShort(context, "点赞失败");
                        }

                        @Override
                        public void onFinished() {
                            // Clears the like gate after the request ends, whether it succeeded or
                            // failed.
                            isThumbCompleted = true;
                        }
                    });
                } else {
                    ToastUtil.showShort(context, "操作太频繁了");
                }
            }
        });
        // Opening the comments is left to the host through commentImgClickInterface.
        holder.fragment_home_lv_item_comments_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看评论
                if (commentImgClickInterface != null) {
                    commentImgClickInterface.commentImgClick(position, list.get(position).getContentId());
                }
            }
        });
        holder.fragment_search_content_collect_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the gate, so an offline tap returns without
                // setting isCollectCompleted to false.
                if (!NetUtils.isNetConnected(context)) {
                    ToastUtil.showShort(context, R.string.not_connect_network);
                    return;
                }
                if (isCollectCompleted) {
                    isCollectCompleted = false;
                    // Only "0" adds a collection; any other collectType, null included, takes the
                    // delete branch.
                    String type = list.get(position).getCollectType();
                    if (TextUtils.equals("0", type)) {
                        //添加收藏
                        HttpUtils.httpAddCollection(String.valueOf(list.get(position).getContentId()), 1000, new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("code");
                                        if ("0000".equals(code)) {
                                            String data = jsonObject.getString("result");
                                            // On success the new count comes from the server's
                                            // result; an empty result leaves the displayed count
                                            // unchanged.
                                            if (!TextUtils.isEmpty(data)) {
                                                holder.fragment_search_content_collect_text.setText(data);
                                                list.get(position).setCollectCount(data);
                                            }
                                            // collectType becomes "1" even when result is empty,
                                            // so the next tap on this row takes the delete branch.
                                            list.get(position).setCollectType("1");
                                            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_h);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            holder.fragment_search_content_collect_text.setCompoundDrawables(drawable, null, null, null);
                                            holder.fragment_search_content_collect_text.setTextColor(context.getResources().getColor(R.color.APP_color));

                                            ToastUtil.showShort(context, "收藏成功");
                                            // Posts an UpdateEvent with the content id and the
                                            // server's count.
                                            EventBusUtils.sendEvent(new UpdateEvent(19, String.valueOf(list.get(position).getContentId()), data));
                                        } else {
                                            String msg = jsonObject.getString("msg");
                                            ToastUtil.showShort(context, "" + msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {
                                ToastUtil.showShort(context, "收藏失败");
                            }

                            @Override
                            public void onFinished() {
                                isCollectCompleted = true;
                            }
                        });
                    } else {
                        //取消收藏
                        HttpMineUtils.httpCollectionDelete(context, list.get(position).getContentId() + "", false, 2, new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                if (result != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String code = jsonObject.getString("code");
                                        // Only "0000" changes anything. Other codes show no toast,
                                        // and the row stays as it was apart from onFinished
                                        // re-opening the gate.
                                        if ("0000".equals(code)) {
                                            // The count is decremented locally from the stored
                                            // string, for example "5" becomes 4. parseInt throws
                                            // if the stored count is not numeric.
                                            int numCollection = Integer.parseInt(list.get(position).getCollectCount()) - 1;
                                            holder.fragment_search_content_collect_text.setText(String.valueOf(numCollection));
                                            list.get(position).setCollectCount(String.valueOf(numCollection));
                                            // Resetting collectType to "0" makes the next tap on
                                            // this row add the collection again.
                                            list.get(position).setCollectType("0");
                                            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collect_n);
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            holder.fragment_search_content_collect_text.setCompoundDrawables(drawable, null, null, null);
                                            holder.fragment_search_content_collect_text.setTextColor(context.getResources().getColor(R.color.content_detail_color));
                                            ToastUtil.showShort(context, "取消收藏成功");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable ex) {

                            }

                            @Override
                            public void onFinished() {
                                // Clears the collect gate after the delete request ends.
                                isCollectCompleted = true;
                            }
                        });
                    }

                } else {
                    ToastUtil.showShort(context, "操作太频繁了");
                }
            }
        });


        holder.fragment_home_lv_item_share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When hasLogin reports no login, this shows the login dialog with share-specific
                // text and returns.
                if (!MyApplication.getInstance().hasLogin(context)) {
                    // The dialog is created once and kept in mLoginDialog. Its text and both
                    // button listeners are set again on every tap, replacing the previous ones.
                    if (mLoginDialog == null) {
                        mLoginDialog = new LoginDialog(context);
                    }
                    mLoginDialog.setDifferent(R.drawable.posted_content_share, "还不能分享", "登录/注册后就可以分享啦", "注册", "登录");
                    mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent mIntent = new Intent(context, UserRegisteredActivity.class);
                            context.startActivity(mIntent);
                        }
                    });
                    mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, UserLoginActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    mLoginDialog.show();


                    return;
                }
            }
        });

        // The time label is hidden for every row before the type switch, since no branch shows it.
        holder.content_vedio_time.setVisibility(View.GONE);
        // contentType is parsed with Integer.parseInt, so a null or non-numeric value throws
        // during bind. Types 1 and 3 hide all media, 2 shows the image grid, and 4 shows the video
        // frame and play icon. Any other value leaves the media views as the recycled row last had
        // them.
        int type = Integer.parseInt(list.get(position).getContentType());
        if (type == 1) {
            holder.fragment_search_content_gv.setVisibility(View.GONE);
            holder.content_vedio_frame_img.setVisibility(View.GONE);
            holder.content_vedio_play_img.setVisibility(View.GONE);
            // The embedded player is hidden in every branch; it is never shown from this adapter.
            holder.player.setVisibility(View.GONE);
            holder.content_vedio_time.setVisibility(View.GONE);
        } else if (type == 2) {
            //图片
            holder.content_vedio_play_img.setVisibility(View.GONE);
            holder.content_vedio_frame_img.setVisibility(View.GONE);
            holder.player.setVisibility(View.GONE);
            holder.content_vedio_time.setVisibility(View.GONE);
            holder.fragment_search_content_gv.setVisibility(View.VISIBLE);

            // The image path is a single string, and the grid adapter gets a one-element list
            // holding that whole string.
            String img_url = list.get(position).getImagesPathList();
            if (!TextUtils.isEmpty(img_url)) {
            }
            List<String> mPostList = new ArrayList<String>();
            mPostList.add(img_url);

            // A new ContentImgAdapter is set on every bind, so the grid never shows another row's
            // images.
            ContentImgAdapter adapter = new ContentImgAdapter(context, mPostList);
            holder.fragment_search_content_gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            holder.fragment_search_content_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int imageIndex, long id) {
                    Intent intent = new Intent(context, ShowPictureActivity.class);
                    ArrayList<CharSequence> arrayList = new ArrayList<>();
                    String url = list.get(position).getImagesPathList();
                    if (!TextUtils.isEmpty(url)) {
                    }
                    arrayList.add(url);
                    intent.putCharSequenceArrayListExtra("image_urls", arrayList);
                    intent.putExtra("image_index", imageIndex);
                    context.startActivity(intent);
                }
            });
        } else if (type == 3) {
            holder.fragment_search_content_gv.setVisibility(View.GONE);
            holder.content_vedio_play_img.setVisibility(View.GONE);
            holder.content_vedio_frame_img.setVisibility(View.GONE);
            holder.content_vedio_time.setVisibility(View.GONE);
            holder.player.setVisibility(View.GONE);

        } else if (type == 4) {
            //视频
            holder.fragment_search_content_gv.setVisibility(View.GONE);
            holder.player.setVisibility(View.GONE);
            holder.content_vedio_play_img.setVisibility(View.VISIBLE);
            holder.content_vedio_frame_img.setVisibility(View.VISIBLE);
            // The frame URL is built by replacing every "mp4" in the video URL with "png". For
            // example, ".../v/a.mp4" becomes ".../v/a.png", and a path like "mp4/a.mp4" becomes
            // "png/a.png". A URL without "mp4" gets no frame load.
            String video_url = list.get(position).getVideoFile();
            if (!TextUtils.isEmpty(video_url)) {
                if (video_url.contains("mp4")) {
                    String video_frame_url = video_url.replace("mp4", "png");
                    GlideApp.with(context)
                            .load(video_frame_url)
                            .error(R.drawable.image_loading)
                            .placeholder(R.drawable.image_loading)
                            .into(holder.content_vedio_frame_img);
                }
            }

            //点击播放
            if (!TextUtils.isEmpty(video_url)) {
                // Tapping either the play icon or the frame image forwards the position and
                // content id to videoClickInterface.
                holder.content_vedio_play_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoClickInterface != null) {
                            videoClickInterface.videoClick(position, list.get(position).getContentId());
                        }
                    }
                });
                holder.content_vedio_frame_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoClickInterface != null) {
                            videoClickInterface.videoClick(position, list.get(position).getContentId());
                        }
                    }
                });
            }


        }

        // getmComments must not return null, since size() is called on it directly. An empty list
        // hides the whole comment area.
        final List<ContentEntity.Comment> commentList = list.get(position).getmComments();
        if (commentList.size() == 0) {
            holder.mCommentLayout.setVisibility(View.GONE);
        } else {
            holder.mCommentLayout.setVisibility(View.VISIBLE);
            // Only the first comment is shown, inside the third comment layout; the first and
            // second layouts are always hidden.
            holder.mFirstCommentLayout.setVisibility(View.GONE);
            holder.mSecondCommentLayout.setVisibility(View.GONE);
            holder.mThirdCommentLayout.setVisibility(View.VISIBLE);

            // The line is the first commenter's nickname, then the literal "回复了·", then the
            // content's total comment count and a suffix. The count is getCommentsCount of the
            // content, not a per-comment count.
            holder.mThirdCommentTv.setText(commentList.get(0).getNickName() + "回复了·" + list.get(position).getCommentsCount() + "条回复");
            SpannableString spannableString = new SpannableString(holder.mThirdCommentTv.getText());
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#b7b7b7"));
            // The grey span starts nickname.length()+3 characters in, which is the "·" after the
            // three-character word, and runs to the end. For example, the nickname "Tom" puts the
            // span start at 6, so "Tom" and the word keep the default colour.
            spannableString.setSpan(
                    span,
                    commentList.get(0).getNickName().length() + 3,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mThirdCommentTv.setText(spannableString);
            // The avatar loads only while the host Activity is neither finishing nor destroyed,
            // because Glide refuses to start a load for a destroyed Activity. If that check fails,
            // the image view keeps what it showed before.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                GlideApp.with(context)
                        .asBitmap()
                        .load(commentList.get(0).getPhoto())
                        .error(R.drawable.mine_default_head)
                        .placeholder(R.drawable.mine_default_head)
                        .into(holder.mThirdCommentIv);
            }
        }

        // The "all comments" text uses the same host callback as the comment count.
        holder.mThirdCommentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentImgClickInterface != null) {
                    commentImgClickInterface.commentImgClick(position, list.get(position).getContentId());
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes whenever items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Adds equal left and right spacing around each chip in the label strip. The 5dp is converted
     * to pixels once, at construction.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = margin;
            outRect.right = margin;
        }
    }

    /**
     * Views are looked up once per created row, and onBindViewHolder reuses them for every
     * position the row later shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout fragment_home_lv_item_personal_layout;
        XCRoundRectImageView fragment_home_lv_item_photo_img;
        RecyclerView fragment_home_recyclerView_label;
        TextView fragment_home_lv_item_name_text;
        TextView fragment_home_lv_item_time_text;
        TextView fragment_home_lv_item_title_text;
        GridView fragment_search_content_gv;
        /**
         * Bound from the layout but kept GONE by every branch of onBindViewHolder.
         */
        ListExoPlayer player;
        TextView content_vedio_time; //时间
        ImageView content_vedio_play_img; //播放视频按钮
        ImageView content_vedio_frame_img;//视频帧
        ProgressBar content_vedio_progress; //缓冲视频的进度条
        TextView fragment_home_lv_item_thumb_text;
        TextView fragment_home_lv_item_content_text;
        TextView fragment_home_lv_item_comments_text;
        TextView fragment_search_content_collect_text;
        TextView fragment_home_lv_item_share_text;
        TextView fragment_home_lv_item_group_text;
        View lineView;
        LinearLayout mCommentLayout;
        LinearLayout mFirstCommentLayout;
        CircleImageView mFirstCommentIv;
        TextView mFirstCommentTv;
        LinearLayout mSecondCommentLayout;
        CircleImageView mSecondCommentIv;
        TextView mSecondCommentTv;
        LinearLayout mThirdCommentLayout;
        CircleImageView mThirdCommentIv;
        TextView mThirdCommentTv;
        TextView mThirdCommentAll;

        public ViewHolder(View itemView) {
            super(itemView);
            fragment_home_lv_item_personal_layout = (RelativeLayout) itemView.findViewById(R.id.fragment_home_lv_item_personal_layout);
            fragment_home_lv_item_photo_img = (XCRoundRectImageView) itemView.findViewById(R.id.fragment_home_lv_item_photo_img);
            fragment_home_recyclerView_label = (RecyclerView) itemView.findViewById(R.id.recyclerView_label);
            fragment_home_lv_item_name_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_name_text);
            fragment_home_lv_item_time_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_time_text);
            fragment_home_lv_item_title_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_title_text);
            fragment_search_content_gv = (GridView) itemView.findViewById(R.id.fragment_search_content_gv);

            player = (ListExoPlayer) itemView.findViewById(R.id.content_vedio_ListExoPlayer);
            content_vedio_time = (TextView) itemView.findViewById(R.id.content_vedio_time);
            content_vedio_play_img = (ImageView) itemView.findViewById(R.id.content_vedio_play_img);
            content_vedio_frame_img = (ImageView) itemView.findViewById(R.id.content_vedio_frame_img);
            content_vedio_progress = (ProgressBar) itemView.findViewById(R.id.content_vedio_progress);

            fragment_home_lv_item_thumb_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_thumb_text);
            fragment_home_lv_item_content_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_content_text);
            fragment_home_lv_item_comments_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_comments_text);
            fragment_search_content_collect_text = (TextView) itemView.findViewById(R.id.fragment_search_content_collect_text);
            fragment_home_lv_item_share_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_share_text);
            fragment_home_lv_item_group_text = (TextView) itemView.findViewById(R.id.fragment_home_lv_item_group_text);
            lineView = itemView.findViewById(R.id.line_view);

            //最新评论
            mCommentLayout = (LinearLayout) itemView.findViewById(R.id.comments);
            mFirstCommentLayout = (LinearLayout) itemView.findViewById(R.id.first_comment);
            mFirstCommentIv = (CircleImageView) itemView.findViewById(R.id.first_comment_iv);
            mFirstCommentTv = (TextView) itemView.findViewById(R.id.first_comment_tv);
            mSecondCommentLayout = (LinearLayout) itemView.findViewById(R.id.second_comment);
            mSecondCommentIv = (CircleImageView) itemView.findViewById(R.id.second_comment_iv);
            mSecondCommentTv = (TextView) itemView.findViewById(R.id.second_comment_tv);
            mThirdCommentLayout = (LinearLayout) itemView.findViewById(R.id.third_comment);
            mThirdCommentIv = (CircleImageView) itemView.findViewById(R.id.third_comment_iv);
            mThirdCommentTv = (TextView) itemView.findViewById(R.id.third_comment_tv);
            mThirdCommentAll = (TextView) itemView.findViewById(R.id.third_comment_all);

            //初始化recyclerview
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            fragment_home_recyclerView_label.setLayoutManager(staggeredGridLayoutManager);
            // The decoration is added once per holder, here rather than in onBindViewHolder, so
            // rebinding does not stack margins. It uses the adapter's context.
            fragment_home_recyclerView_label.addItemDecoration(new MarginDecoration(context));

        }
    }

    /**
     * Returns null until the first share tap made without a login has created the dialog.
     */
    public LoginDialog getLoginDialog() {
        return mLoginDialog;
    }

    public ShareDialog getShareDialog() {
        return mShareDialog;
    }


    /**
     * Created lazily by the share click handler and reused for later taps across all rows.
     */
    private LoginDialog mLoginDialog;
    private ShareDialog mShareDialog;
}
