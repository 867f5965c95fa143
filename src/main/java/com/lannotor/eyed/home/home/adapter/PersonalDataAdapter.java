/*
 * Binds a list of personal timeline posts into feed rows showing the avatar, nickname, publish
 * time, labels, a 16:9 media preview, counts and a one-line summary of the first comment. Each
 * bind reads one PersonTimeFlowData.Result from the shared list and wires click listeners that
 * capture the row position. Those listeners open the picture viewer, video player or comment
 * screen, send a thumb-up request, or confirm and post a delete. Thumb-up and delete results are
 * written back into the same list. The context is cast to PersonalDataAcitvity in several places,
 * so the adapter must be built with that activity.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.mine.activity.PersonalDataAcitvity;
import com.lannotor.eyed.home.mine.entity.PersonTimeFlowData;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人资料适配器
 */
public class PersonalDataAdapter extends RecyclerView.Adapter<PersonalDataAdapter.ViewHolder> {

    private static final String TAG = "PersonalDataAdapter";
    /**
     * Must be a PersonalDataAcitvity: bind and delete cast it without a check, and the delete path
     * reaches its mHeaderAndFooterWrapper.
     */
    private Context context;
    /**
     * Backing list, held by reference: a successful delete removes from it in place and a thumb-up
     * writes the new count into its element.
     */
    private List<PersonTimeFlowData.Result> list;
    /**
     * Controls only whether the delete button is visible on each row.
     */
    private boolean isSelf;
    /**
     * Assigned only when share is tapped while the stored user ID is empty; until then
     * getLoginDialog returns null.
     */
    private LoginDialog mLoginDialog;
    private ShareDialog mShareDialog;
    /**
     * Created lazily on the first delete request and reused afterwards; the delete callback's
     * onFinished dismisses it.
     */
    private WaitingDataDialog loadDialog;
    /**
     * Written with the row position just before the video player or the comment screen is
     * launched.
     */
    public int clickPosition;
    /**
     * Built once on the first delete tap and reused; its listeners are replaced on every tap so
     * they use the tapped row's position.
     */
    private CancelFocusDialog cancelFocusDialog;
    /** * 点赞请求是否已完成 */
    private boolean isThumbCompleted = true;
    /**
     * Keeps the caller's list reference rather than a copy, so later changes made by the caller
     * show up on the next bind.
     */
    public PersonalDataAdapter(Context context, List<PersonTimeFlowData.Result> list, boolean isSelf) {
        this.context = context;
        this.list = list;
        this.isSelf = isSelf;
    }

    /**
     * Swaps the reference only and does not notify the view, so the new list appears only after a
     * notify call is made on the adapter or its wrapper.
     */
    public void refreshData(List<PersonTimeFlowData.Result> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout params from the XML
        // apply while RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_personal_data_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 显示加载窗口
     */
    private void loadingDialog() {
        // Created on first use so that every later delete shows the same dialog instance.
        if (loadDialog == null) {
            loadDialog = new WaitingDataDialog(context);
        }
        loadDialog.show();

    }

    @Override
    public void onBindViewHolder(final PersonalDataAdapter.ViewHolder holder, final int position) {
        // Every view in the holder is overwritten or hidden below, because a recycled holder still
        // shows the previous item's data.
        final PersonTimeFlowData.Result personTimeFlowData = list.get(position);
        // 头像
        if (!((PersonalDataAcitvity) context).isFinishing() && !((PersonalDataAcitvity) context).isDestroyed()) {
                            GlideApp.with(context).asBitmap()
                           .load("http://image.example/" + personTimeFlowData.getUlogo())
                           .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                           .dontAnimate()
                           .into(holder.apdi_headImg);
        }
        // 昵称
        holder.apdi_nickName.setText(personTimeFlowData.getNickName());
        // 发布时间
        holder.apdi_time.setText(TimeUtil.getTimeFromMillis(personTimeFlowData.getPublishDate()));
        // 是否是自己的界面,自己则删除按钮显示,否则不显示
        if (isSelf) {
            // Both branches set visibility so a recycled holder never keeps the other mode's
            // state.
            holder.apdi_delete.setVisibility(View.VISIBLE);
        } else {
            holder.apdi_delete.setVisibility(View.GONE);
        }
        // 标签
        if (personTimeFlowData.getLabels().size() > 0) {
            // Label objects are mapped to their text through getLable and passed as an array, and
            // a new ItemLabelAdapter is built on every bind.
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < personTimeFlowData.getLabels().size(); i++) {
                stringList.add(personTimeFlowData.getLabels().get(i).getLable());
            }
            String[] labels = stringList.toArray(new String[stringList.size()]);
            ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);
            holder.apdi_rc.setAdapter(labelAdapter);
            holder.apdi_rc.setVisibility(View.VISIBLE);
        } else {
            // Hidden when there are no labels so that a recycled row does not show the previous
            // item's labels.
            holder.apdi_rc.setVisibility(View.GONE);
        }
        // 设置图片根据16:9进行适配机子的宽
        ViewGroup.LayoutParams apdi_detailsImgLp = holder.apdi_detailsImg.getLayoutParams();
        // Height is derived from the full screen width, e.g. 1080 px gives 1080 * 9 / 16 = 9720 /
        // 16 = 607 after integer division; multiplying before dividing keeps the precision.
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        apdi_detailsImgLp.width = screenWidth;
        apdi_detailsImgLp.height = (screenWidth * 9) / 16;
        holder.apdi_detailsImg.setLayoutParams(apdi_detailsImgLp);
        // 标题
        holder.apdi_title.setText(personTimeFlowData.getTitle());
        // 内容图片布局
        holder.apdi_detailsImg.setOnClickListener(null);
        // Content type "2" shows the first image of a set with its count, "4" shows a video
        // preview with the player icon, and any other value hides the media block.
        switch (personTimeFlowData.getContentType()) {
            case "2":// 图集
                holder.apdi_detailsrl.setVisibility(View.VISIBLE);
                holder.apdi_details_playerImg.setVisibility(View.GONE);
                holder.apdi_detailsTv.setVisibility(View.VISIBLE);
                ImageUtil.imageSixteenToNine(context, holder.apdi_detailsrl);
                // Reads index 0, so a type "2" post needs at least one catalog entry; an empty
                // list throws IndexOutOfBoundsException here.
                GlideApp.with(context).asBitmap()
                               .load("http://image.example/" + personTimeFlowData.getImagesCatalogs().get
                                               (0))
                               .placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img)
                               .into(holder.apdi_detailsImg);

                // Caption is the image count followed by "图", e.g. three catalog entries give
                // "3图".
                holder.apdi_detailsTv.setText(personTimeFlowData.getImagesCatalogs().size() + "图");
                break;
            case "4":// 视频类容
                holder.apdi_detailsrl.setVisibility(View.VISIBLE);
                holder.apdi_details_playerImg.setVisibility(View.VISIBLE);
                holder.apdi_detailsTv.setVisibility(View.GONE);
                if (!((PersonalDataAcitvity) context).isFinishing() && !((PersonalDataAcitvity) context).isDestroyed()) {
                                     // The preview URL is the video path with every "mp4" replaced
                                     // by "png", e.g. "a/b.mp4" becomes "a/b.png".
                                     GlideApp.with(context).asBitmap()
                                                    .load("http://video.example/" + personTimeFlowData
                                                            .getContentPath().replace
                                                            ("mp4", "png"))
                                                    .placeholder(R.drawable.image_loading).error(R.drawable.image_loading)
                                            .dontAnimate()
                                                    .into(holder.apdi_detailsImg);
                }
                // The click listener is set only in the video case. It is cleared before the
                // switch, so a recycled holder does not keep a video listener that points to an
                // earlier item.
                holder.apdi_detailsImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records which row launched the player before leaving the screen.
                        clickPosition = position;
                        VideoPlayerActivity.enterVideoPlayerActivity(
                                context, personTimeFlowData.getTitle(),
                                personTimeFlowData.getContentId(), "1",
                                "http://video.example/".concat(personTimeFlowData.getContentPath()),
                                "http://image.example/" + personTimeFlowData.getUlogo(),
                                personTimeFlowData.getThumbCount(), personTimeFlowData.getCommentsCount(), "", "",
                                personTimeFlowData.getNickName(), personTimeFlowData.getLabel(),
                                personTimeFlowData.getUserId(), "",false);
                    }
                });
                break;
            default:
                // Only this branch hides mVideoTime; the image and video branches leave it as it
                // is.
                holder.apdi_detailsrl.setVisibility(View.GONE);
                holder.apdi_detailsTv.setVisibility(View.GONE);
                holder.mVideoTime.setVisibility(View.GONE);
                break;
        }
        // 内容
        holder.apdi_content.setText(personTimeFlowData.getContent());
        // 评论数
        holder.apdi_commentNum.setText(personTimeFlowData.getCommentsCount());
        // 点赞数
        holder.apdi_thumbUpNum.setText(personTimeFlowData.getThumbCount());
        // 评论内容布局
        if (personTimeFlowData.getList().size() < 1) {
            holder.apdi_commentll_parent.setVisibility(View.GONE);
        } else {
            holder.apdi_commentll_parent.setVisibility(View.VISIBLE);
            holder.apdi_commentll.setVisibility(View.GONE);
            holder.apdi_commentll2.setVisibility(View.GONE);
            holder.apdi_commentll3.setVisibility(View.VISIBLE);
            // Only the first comment is shown, whatever the size of the list.
            PersonTimeFlowData.Result.Comments comments = personTimeFlowData.getList().get(0);
            // 头像1
            if (!((PersonalDataAcitvity) context).isFinishing() && !((PersonalDataAcitvity) context).isDestroyed()) {
                            GlideApp.with(context).asBitmap()
                           .load("http://image.example/" + comments.getPhoto())
                            .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head)
                                     .dontAnimate()
                           .into(holder.apdi_commentImg3);
            }
            // 昵称1
            holder.apdi_commentTv3.setText(comments.getNickName() + "回复了·" + list.get(position).getCommentsCount() + "条回复");
            SpannableString sp = new SpannableString(holder.apdi_commentTv3.getText());
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b7b7b7")), comments.getNickName().length() + 3,
                    sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.apdi_commentTv3.setText(sp);
        }
        // 监听头像
        holder.apdi_headImg.setOnClickListener(new ItemClickListener(position));
        // 监听评论
        holder.apdi_commentNum.setOnClickListener(new ItemClickListener(position));
        // 监听分享
        holder.apdi_share.setOnClickListener(new ItemClickListener(position));
        // 监听评论全部
        holder.apdi_commentAll.setOnClickListener(new ItemClickListener(position));
        // 监听删除
        holder.apdi_delete.setOnClickListener(new ItemClickListener(position));
        // 监听点赞
        holder.apdi_thumbUpNum.setOnClickListener(new View.OnClickListener() {
            // The thumb-up click sends a request and, on success, switches the icon and colour to
            // the liked state and stores the returned count.
            @Override
            public void onClick(View v) {
                // One flag is shared by all rows, so only one thumb-up request can be in flight
                // across the whole list; a second tap only shows a toast.
                if (!isThumbCompleted) {
                    ToastUtil.showShort(context, "操作太频繁了");
                } else {
                    // Cleared before the request and set back in onFinished, so a request that
                    // never reaches onFinished blocks every later tap.
                    isThumbCompleted = false;
                    // The content ID must parse as a long, otherwise NumberFormatException is
                    // thrown before any request is sent.
                    HttpUtils.httpGetSearchContentThumbFromServer(2, Long.parseLong(list.get(position).getContentId()), 1000, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String data) {
                            LogUtil.i(TAG, "点赞返回--->" + data);
                            if (data != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String code = jsonObject.getString("code");
                                    // A code of "0000" counts as success; any other code shows the
                                    // server's msg text.
                                    if ("0000".equals(code)) {
                                        String result = jsonObject.getString("result");
                                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like_h);
                                        // setCompoundDrawables draws nothing unless bounds are
                                        // set, so the drawable gets its minimum size as bounds
                                        // first.
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        holder.apdi_thumbUpNum.setCompoundDrawables(drawable, null, null, null);
                                        holder.apdi_thumbUpNum.setTextColor(context.getResources().getColor(R.color.APP_color));
                                        // An empty result keeps the displayed count but still
                                        // applies the liked icon and colour.
                                        if (!TextUtils.isEmpty(result)) {
                                            // 设置点赞数
                                            holder.apdi_thumbUpNum.setText(result);
                                            // 重新设置保存的数据
                                            list.get(position).setThumbCount(result);
                                        }
                                    } else {
                                        ToastUtil.showShort(context, jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.i(TAG, "点赞错误返回--->" + e);
                            ToastUtil.showShort(context, "点赞失败");
                        }

                        @Override
                        public void onFinished() {
                            // Runs whether the request succeeded or failed, so later taps are
                            // allowed again.
                            isThumbCompleted = true;
                        }
                    });
                }
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The ID is just the position, so IDs shift when an earlier item is removed.
        return i;
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it directly.
        return list.size();
    }


    /**
     * Inner (non-static) so that the constructor can use the adapter's context for the label
     * decoration.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView apdi_headImg, apdi_share, apdi_delete, apdi_detailsImg, apdi_details_playerImg,
                apdi_commentImg, apdi_commentImg2, apdi_commentImg3;
        private TextView apdi_nickName, apdi_time, apdi_title, apdi_detailsTv, apdi_content, apdi_commentNum, apdi_thumbUpNum,
                apdi_commentTv, apdi_commentTv2, apdi_commentTv3, apdi_commentAll;
        private RecyclerView apdi_rc;
        private RelativeLayout apdi_detailsrl;
        private LinearLayout apdi_commentll_parent, apdi_commentll, apdi_commentll2, apdi_commentll3;
        private TextView mVideoTime;
        public ViewHolder(View itemView) {
            super(itemView);
            apdi_headImg = (ImageView) itemView.findViewById(R.id.apdi_headImg);
            apdi_share = (ImageView) itemView.findViewById(R.id.apdi_share);
            apdi_delete = (ImageView) itemView.findViewById(R.id.apdi_delete);
            apdi_detailsImg = (ImageView) itemView.findViewById(R.id.apdi_detailsImg);
            apdi_details_playerImg = (ImageView) itemView.findViewById(R.id.apdi_details_playerImg);
            apdi_commentImg = (ImageView) itemView.findViewById(R.id.apdi_commentImg);
            apdi_commentImg2 = (ImageView) itemView.findViewById(R.id.apdi_commentImg2);
            apdi_commentImg3 = (ImageView) itemView.findViewById(R.id.apdi_commentImg3);
            apdi_nickName = (TextView) itemView.findViewById(R.id.apdi_nickName);
            apdi_time = (TextView) itemView.findViewById(R.id.apdi_time);
            apdi_title = (TextView) itemView.findViewById(R.id.apdi_title);
            apdi_detailsTv = (TextView) itemView.findViewById(R.id.apdi_detailsTv);
            apdi_content = (TextView) itemView.findViewById(R.id.apdi_content);
            apdi_commentNum = (TextView) itemView.findViewById(R.id.apdi_commentNum);
            apdi_thumbUpNum = (TextView) itemView.findViewById(R.id.apdi_thumbUpNum);
            apdi_commentTv = (TextView) itemView.findViewById(R.id.apdi_commentTv);
            apdi_commentTv2 = (TextView) itemView.findViewById(R.id.apdi_commentTv2);
            apdi_commentTv3 = (TextView) itemView.findViewById(R.id.apdi_commentTv3);
            apdi_commentAll = (TextView) itemView.findViewById(R.id.apdi_commentAll);
            apdi_rc = (RecyclerView) itemView.findViewById(R.id.apdi_rc);
            apdi_detailsrl = (RelativeLayout) itemView.findViewById(R.id.apdi_detailsrl);
            apdi_commentll_parent = (LinearLayout) itemView.findViewById(R.id.apdi_commentll_parent);
            apdi_commentll = (LinearLayout) itemView.findViewById(R.id.apdi_commentll);
            apdi_commentll2 = (LinearLayout) itemView.findViewById(R.id.apdi_commentll2);
            apdi_commentll3 = (LinearLayout) itemView.findViewById(R.id.apdi_commentll3);
            mVideoTime = (TextView) itemView.findViewById(R.id.video_time);
            // 设置 RecyclerView 的布局管理器
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
            apdi_rc.setLayoutManager(staggeredGridLayoutManager);
            // Added in the constructor because item decorations stack; adding one on every bind
            // would pile up the margins.
            apdi_rc.addItemDecoration(new MarginDecoration(context));// 设置itemView间的间距
        }
    }

    /**
     * Routes clicks by view ID and keeps the row position taken when the row was bound.
     */
    class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        ItemClickListener(int pos) {
            mPosition = pos;// 位置
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.apdi_headImg:

                    // Opens the picture viewer with a one-item list holding the avatar URL,
                    // starting at index 0.
                    Intent intent = new Intent(context, ShowPictureActivity.class);
                    ArrayList<CharSequence> list1 = new ArrayList<>();
                    // 显示img
                    list1.add("http://image.example/".concat(list.get(mPosition).getUlogo()));
                    intent.putCharSequenceArrayListExtra("image_urls", list1);
                    intent.putExtra("image_index", 0);
                    context.startActivity(intent);
                    break;
                case R.id.apdi_share:

                    // Only an empty user ID is handled here: a not-logged-in dialog is built and
                    // kept so getLoginDialog can return it.
                    if (MyApplication.getInstance().getUserID().equals("")) {
                        mLoginDialog = DialogUtil.notLoginDialog(context);
                    }
                    break;
                case R.id.apdi_delete:
                    if (cancelFocusDialog == null) {
                        cancelFocusDialog = new CancelFocusDialog(context);
                    }
                    // The content text and both listeners are set again on every tap, so the
                    // shared dialog acts on this listener's mPosition.
                    cancelFocusDialog.setContent("确定删除该内容吗？");
                    cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a network connection a toast is shown and no request is
                            // made.
                            if (!NetUtils.isNetConnected(context)) {
                                ToastUtil.showShort(context, R.string.not_connect_network);
                            } else {
                                // 显示加载窗口
                                loadingDialog();

                                RequestParams params = new RequestParams("https://api.example/v3/mine/deletePersonTimeFlow.do");
                                params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
                                params.addBodyParameter("contentId", list.get(mPosition).getContentId());
                                // 先记录入参,避免token写入日志
                                LogUtil.i(TAG, "删除日记入参--->" + params.toString());
                                params.addBodyParameter("token", MyApplication.getInstance().getToken());
                                // An xUtils POST is sent; its callbacks run after the response and
                                // use the same list and dialog fields.
                                x.http().post(params, new Callback.CommonCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        LogUtil.i(TAG, "删除日记返回数据为--->" + result);
                                        if (!TextUtils.isEmpty(result)) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                String code = jsonObject.getString("code");
                                                // On success the item is removed from the shared
                                                // list, and the activity's mHeaderAndFooterWrapper
                                                // is notified rather than this adapter directly.
                                                if (code.equals("0000")) {
                                                    list.remove(mPosition);
                                                    PersonalDataAcitvity acitvity = (PersonalDataAcitvity) context;
                                                    // 刷新adapter
                                                    acitvity.mHeaderAndFooterWrapper.notifyDataSetChanged();
                                                } else {
                                                    ToastUtil.showShort(context, jsonObject.getString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // An empty response body is reported as a failed
                                            // delete.
                                            ToastUtil.showShort(context, "删除失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        // A request error is only logged; no toast is shown.
                                        LogUtil.i(TAG, "删除日记返回错误--->" + ex.toString());
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {
                                        // Runs last for every outcome, so the loading dialog
                                        // closes on success, error and cancel alike.
                                        if (loadDialog != null && loadDialog.isShowing()) {
                                            loadDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    cancelFocusDialog.show();
                    break;
                // Tapping either the comment count or the "all comments" link opens the comment
                // screen for this content ID.
                case R.id.apdi_commentNum:
                case R.id.apdi_commentAll:
                    clickPosition = mPosition;
                    ContentCommentActivity.enterContentCommentActivity(context, list.get(mPosition).getContentId(),
                            "1");
                    break;
            }
        }
    }

    /**
     * Returns the dialog created by the last share tap made while not logged in, or null if there
     * has been none.
     */
    public LoginDialog getLoginDialog() {
        return mLoginDialog;
    }

    public ShareDialog getShareDialog() {
        return mShareDialog;
    }

    /**
     * Returns null until the first delete request has created the loading dialog.
     */
    public WaitingDataDialog getLoadDialog() {
        return loadDialog;
    }
}
