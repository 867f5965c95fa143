/*
 * Shows a group's videos to the group admin in a paged RecyclerView, with an edit mode for batch
 * or single deletion and per-row actions for like, collect, comment, share, play and profile.
 * onAttach takes groupId from the host activity, and onCreateView binds views and calls upload,
 * which resets current to 1, shows a waiting dialog and calls GroupAdminVideo. Each successful
 * page is merged into the result list of the field info; the adapter is built from that list and
 * the click handler indexes rows in it by position. Pull-to-refresh empties that list and reloads
 * page 1, and load-more advances current until a short page sets isLoaded. Deletions clear the
 * list and call upload again, and onEventMainThread patches the last clicked row from UpdateEvent
 * codes 4, 16 and 19.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.ShareDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.ContentCommentActivity;
import com.lannotor.eyed.home.home.activity.GroupAdminAvtivity;
import com.lannotor.eyed.home.home.adapter.GroupAdminVideoAdapter;
import com.lannotor.eyed.home.home.entity.GroupVideoData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.HttpHomeUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;
import com.lannotor.eyed.home.search.entity.ContentEntity;
import com.lannotor.eyed.home.search.utils.AnimationUtil;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建群管理视频VideoFragment
 */
public class GroupAdminVideoFragment extends Fragment implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {
    /**
     * Set in onAttach from the host activity and sent with every list and delete request; onAttach
     * runs before onCreateView, so it is set before the first request.
     */
    private String groupId;
    private static final String TAG = "GroupAdminVideoFragment";
    private LinearLayout content_layout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Title-bar toggle state: 1 means not editing, so the next tap enters edit mode; 2 means
     * editing, so the next tap leaves it. onClick only ever moves it between these two values.
     */
    private int flage = 1;
    /**
     * Blocks overlapping like requests: it is cleared when a like request starts and set again in
     * that request's onFinished, so a tap made while a request is in flight only shows a toast.
     */
    private boolean isThumbCompleted = true;
    private RecyclerView video_recycler;
    private Button delete;
    private TextView rightText;
    /**
     * Rows whose select box was tapped; a row is appended on every tap, checked or unchecked, so
     * leaving edit mode can walk this list and reset each row's checked flag.
     */
    private List<GroupVideoData.Result> mDatas;
    /**
     * gpContentId values of the rows currently checked; the select box adds or removes one id per
     * tap, and the delete button joins them with commas for the batch request.
     */
    private List<String> listdata;
    private GroupAdminVideoAdapter groupAdminVideoAdapter;
    /**
     * Passed to the adapter only inside refreshAdapter, so changing it has no visible effect until
     * refreshAdapter runs.
     */
    private boolean editing;
    /**
     * Null until the first successful "0000" response, then kept for the fragment's lifetime;
     * later pages are appended to its result list, and clearing that list is how a reload starts
     * fresh.
     */
    private GroupVideoData info;
    private RefreshLayout mRefreshLayout;
    /**
     * 1-based page number sent with each list request; upload and onRefresh reset it to 1, and
     * onLoadmore increments it.
     */
    private int current = 1;
    /**
     * Becomes true once a page returns fewer than 10 rows; while it is true, load-more closes at
     * once without a request. Only onRefresh sets it back to false.
     */
    private boolean isLoaded = false;
    private WaitingDataDialog dialog;
    private ShareDialog mShareDialog;
    private LoginDialog mLoginDialog;
    /**
     * Index of the last clicked row, or -1 before any click; onEventMainThread only ever updates
     * this row.
     */
    private int refreshPosition = -1;
    /**
     * gpId of the last clicked row, parsed as a long; an UpdateEvent only applies when its id
     * parses to this same value.
     */
    private long refreshContentId = -1;
    /**
     * Index of the row whose like request is pending, saved before the request so the success
     * callback can find that row on screen.
     */
    private int lPosition;
    private AnimationUtil mAnimationUtil;
    /**
     * Per-row entities that onEventMainThread reads and updates at refreshPosition for comments,
     * thumb type and collect type; initView creates it empty.
     */
    private List<ContentEntity> contentList;
    private CancelFocusDialog mCancelFocusDialog;
    private DataLoadFailedView mFailedView;

    /**
     * Inflates without a parent and returns the view for the host to attach; initView must run
     * before upload because the request callbacks use the recycler, refresh layout and failed view
     * that initView binds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupadmin_video, null);
        initView(view);
        upload();
        return view;
    }

    private void initView(View view) {
        mFailedView = (DataLoadFailedView) view.findViewById(R.id.nothing_view);
        mAnimationUtil = new AnimationUtil(getActivity());

        delete = (Button) view.findViewById(R.id.delete);
        // The right-hand title text sits in the host activity's layout rather than in this
        // fragment's view, so it is found through getActivity(); this fragment sets its label and
        // takes its clicks.
        rightText = (TextView) getActivity().findViewById(R.id.activity_base_titlebar_right_tv);
        rightText.setText("编辑");

        // Both lists are created here because onClick and onDestroyView use them without null
        // checks.
        mDatas = new ArrayList<>();
        listdata = new ArrayList<>();

        video_recycler = (RecyclerView) view.findViewById(R.id.video_recycler);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        video_recycler.setLayoutManager(mLayoutManager);

        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);

        // The refresh layout sends pull-down gestures to onRefresh and pull-up gestures to
        // onLoadmore, both implemented by this fragment.
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);//设置当加载或刷新时是否禁止内容的所有事件 默认为false
        mRefreshLayout.setDisableContentWhenRefresh(true);//设置当加载或刷新时是否禁止内容的所有事件 默认为false

        contentList = new ArrayList<>();

        delete.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // A tap on the failed or empty view is handled in onClick as a retry.
        mFailedView.setOnClickListener(this);
    }

    /**
     * 设置页面显示样式
     *
     * @param show 是否显示主内容
     * @param retry 是否显示重试
     */
    private void setLayoutVisibility(boolean show, boolean retry) {
        // The recycler and the failed view are shown in turn, never together. When retry is true
        // the view shows the reload button and the network image; when false it hides the reload
        // button and shows the empty-content image. Example: a request error calls (false, true)
        // and gets the network image with reload, while an empty list calls (false, false) and
        // gets the empty image.
        video_recycler.setVisibility(show ? View.VISIBLE : View.GONE);
        mFailedView.setVisibility(show ? View.GONE : View.VISIBLE);
        mFailedView.setReloadVisibility(retry);
        mFailedView.setImage(retry ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    @Override
    public void onClick(View v) {
        // Three clickable views are handled here: the title-bar text, the delete button and the
        // failed view.
        switch (v.getId()) {
            case R.id.activity_base_titlebar_right_tv:
                // First tap: turn on edit mode, show the delete button, relabel the title to
                // cancel, and push the editing flag to the adapter.
                if (flage == 1) {
                    editing = true;
                    delete.setVisibility(View.VISIBLE);
                    rightText.setText("取消");
                    refreshAdapter();
                    flage = 2;
                } else if (flage == 2) {
                    // Leaving edit mode unchecks every row recorded in mDatas and empties the
                    // selection, so the next edit session starts with nothing checked.
                    editing = false;
                    rightText.setText("编辑");
                    delete.setVisibility(View.GONE);
                    for (GroupVideoData.Result data : mDatas) {
                        data.setChecked(false);
                        listdata.clear();
                    }
                    refreshAdapter();
                    flage = 1;
                }
                break;
            case R.id.delete:
                // A batch delete needs at least one checked id; with none, it only shows a toast
                // and redraws the adapter.
                if (listdata != null && listdata.size() > 0) {
                    // The request runs asynchronously. The UI leaves edit mode and empties the
                    // selection at once, before the server replies, and on success delGroupContent
                    // clears the rows and reloads page 1.
                    delGroupContent(listdata, ',');
                    delete.setVisibility(View.GONE);
                    rightText.setText("编辑");
                    editing = false;
                    listdata.clear();
                } else {
                    ToastUtil.showShort(getActivity(), "请你选择要删除的视频！");
                }
                refreshAdapter();
                break;
            case R.id.nothing_view:
                // Retry: empty the loaded rows and redraw before reloading, so the new page 1 is
                // not appended after the old rows.
                if (info != null) {
                    info.getResult().clear();
                }
                refreshAdapter();
                upload();
                break;
        }
    }

    /**
     * Does nothing until the first non-empty load has created the adapter, or after onDestroyView
     * has dropped it.
     */
    private void refreshAdapter() {
        if (groupAdminVideoAdapter != null) {
            groupAdminVideoAdapter.setEditing(editing);
            groupAdminVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Resets edit mode, the selection and the loaded rows, then drops the adapter. info is
        // kept, so the next onCreateView's load appends into its emptied list and builds a new
        // adapter for the new recycler.
        super.onDestroyView();
        editing = false;
        listdata.clear();
        if (info != null) {
            info.getResult().clear();
        }
        refreshAdapter();
        groupAdminVideoAdapter = null;
    }

    /**
     * Appends each element followed by the separator, then cuts off the last character. Example:
     * ["12","34"] with ',' builds "12,34," and returns "12,34". For an empty list, substring(0,
     * -1) throws, so the caller passes it only after checking the list size.
     */
    private String setListToString(List list, char separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * 批量删除群成员内容
     *
     * @param ids 删除内容id集合
     * @param separator 分隔符
     */
    private void delGroupContent(List ids, char separator) {
        // Sends groupId and the comma-joined content ids in a single request, so one call removes
        // all the checked videos.
        HttpGroupUtils.httpGetDelGroupContentDataFromServer(groupId, setListToString(ids, separator), true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "群视频的批量删除返回的数据" + result);
                // Only code "0000" counts as success: it clears the loaded rows and calls upload
                // to reload page 1 behind the waiting dialog. Any other code only shows the
                // failure toast, and a body that is not JSON is only printed by printStackTrace.
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        if (code.equals("0000")) {
                            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                            if (info != null) {
                                info.getResult().clear();
                            }
                            upload();
                        } else {
                            Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(getActivity(), "数据错误，删除失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Redraws the adapter once the request has finished, so the rows show the editing
                // state that onClick has already reset.
                refreshAdapter();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the context, so the fragment can only attach to a GroupAdminAvtivity; any other
        // host throws ClassCastException here.
        groupId = ((GroupAdminAvtivity) context).getGroupId();
    }

    /**
     * 从第一页重新加载数据
     */
    private void upload() {
        // Resets to page 1 but leaves info as it is. Callers that want a fresh list clear info's
        // result list first; otherwise page 1 would be appended after the rows already there. The
        // waiting dialog is created once, reused, and dismissed in GroupAdminVideo's onFinished.
        current = 1;
        if (dialog == null) {
            dialog = new WaitingDataDialog(getActivity());
        }
        dialog.show();
        GroupAdminVideo();
    }

    /**
     * 获取群管理中视频数据
     */
    public void GroupAdminVideo() {
        // Requests page current for groupId with a page size of 10; that size is also the
        // threshold for isLoaded below.
        HttpGroupUtils.httpGetGroupVideoDataFromServer(groupId, current, 10, true, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "群视频返回数据为: " + result);
                if (result != null) {
                    // The first "0000" response becomes info itself. Later responses append their
                    // rows to info's result list, which is how pages gathered by load-more add up.
                    GroupVideoData theInfo = GsonUtil.jsonToBean(result, GroupVideoData.class);
                    if ("0000".equals(theInfo.getCode())) {
                        if (info == null) {
                            info = GsonUtil.jsonToBean(result, GroupVideoData.class);
                        } else {
                            info.getResult().addAll(theInfo.getResult());
                        }
                        // A non-empty list shows the recycler. The adapter and its click handler
                        // are built only once, on the first non-empty load; later loads only
                        // notify it.
                        if (info.getResult() != null && info.getResult().size() > 0) {
                            if (groupAdminVideoAdapter == null) {
                                groupAdminVideoAdapter = new GroupAdminVideoAdapter(getActivity(), info.getResult());
                                groupAdminVideoAdapter.setOnItemClickListener(new GroupAdminVideoAdapter.OnItemClickListener() {
                                    @Override
                                    public void OnItemClick(final View view, final int position) {
                                        // Every click records the row's index and gpId before
                                        // acting, so later UpdateEvents can be matched back to
                                        // this row.
                                        refreshPosition = position;
                                        refreshContentId = Long.parseLong(info.getResult().get(position).getGpId());

                                        switch (view.getId()) {
                                            case R.id.video_groupLike_image:
                                                // While an earlier like request is still running,
                                                // further taps only show a toast.
                                                if (!isThumbCompleted){
                                                    ToastUtil.showShort(getContext(),"操作太频繁了");
                                                    return;
                                                }
                                                GroupVideoData.Result videoData = info.getResult().get(position);
                                                int thumbType;
                                                // thumbType is 2 when the row's sourceFlag is "1"
                                                // and 1 otherwise; it is sent along with the row's
                                                // gpContentId.
                                                if ("1".equals(videoData.getSourceFlag())) {
                                                    thumbType = 2;
                                                } else {
                                                    thumbType = 1;
                                                }
                                                isThumbCompleted = false;
                                                lPosition = position;
                                                HttpHomeUtils.httpGiveThumbsUp(videoData.getGpContentId(), thumbType, false, 1000, new OnHttpResultListener<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        LogUtil.i(TAG, "群管理视频点赞返回的数据为result" + result);
                                                        if (result != null) {
                                                            try {
                                                                JSONObject json = new JSONObject(result);
                                                                String code = json.getString("code");
                                                                if ("0000".equals(code)) {
                                                                    // The row is updated only if it is on screen: the
                                                                    // child index is the row position minus the first
                                                                    // visible position. Example: first visible 3 and
                                                                    // lPosition 5 give child 2, while lPosition 2 gives
                                                                    // -1, so nothing is drawn.
                                                                    int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                                                                    if (lPosition - firstItemPosition >= 0) {
                                                                        View theView = video_recycler.getChildAt(lPosition - firstItemPosition);
                                                                        if (theView != null && video_recycler.getChildViewHolder(theView) != null) {
                                                                            TextView textView = (TextView) theView.findViewById(R.id.video_groupLike_image);
                                                                            // The new count is the integer "result" field of the
                                                                            // response, turned into a string by concatenation.
                                                                            String num = "" + json.getInt("result");
                                                                            if (!TextUtils.isEmpty(num)) {
                                                                                textView.setText(num);
                                                                            }
                                                                            // The highlighted icon and app colour mark the row
                                                                            // as liked, and the count is also stored in the row
                                                                            // data so a later rebind shows the same number.
                                                                            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_like_h);
                                                                            // 这一步必须要做,否则不会显示.
                                                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                                            textView.setCompoundDrawables(drawable, null, null, null);
                                                                            textView.setTextColor(getActivity().getResources().getColor(R.color.APP_color));
                                                                            info.getResult().get(lPosition).setThumbCount("" + json.getInt("result"));
                                                                        }
                                                                    }
                                                                } else {
                                                                    ToastUtil.showShort(getActivity(), "服务器异常，请稍后再试");
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        LogUtil.e(TAG, "视频点赞结果错误回调:error=" + error);
                                                        ToastUtil.showShort(getContext(), "服务器异常");
                                                    }

                                                    @Override
                                                    public void onFinished() {
                                                        // Opens the guard again once the request completes,
                                                        // allowing the next like.
                                                        isThumbCompleted = true;
                                                        LogUtil.d(TAG,"视频点赞操作完成");
                                                    }
                                                });
                                                break;
                                            case R.id.video_groupCollect_image:
                                                // Adds the row's gpContentId to the collection. It
                                                // works like the like handler but has no in-flight
                                                // guard and no stored position.
                                                HttpUtils.httpAddCollection(String.valueOf(info.getResult().get(position).getGpContentId()), 1000, new OnHttpResultListener<String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        LogUtil.i(TAG, "result:" + result);
                                                        if (result != null) {
                                                            try {
                                                                JSONObject json = new JSONObject(result);
                                                                String code = json.getString("code");

                                                                if ("0000".equals(code)) {
                                                                    // Uses the clicked position to locate the row on
                                                                    // screen.
                                                                    int firstItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                                                                    if (position - firstItemPosition >= 0) {
                                                                        View theView = video_recycler.getChildAt(position - firstItemPosition);
                                                                        if (theView != null && video_recycler.getChildViewHolder(theView) != null) {
                                                                            TextView textView = (TextView) theView.findViewById(R.id.video_groupCollect_image);
                                                                            String num = "" + json.getInt("result");
                                                                            if (!TextUtils.isEmpty(num)) {
                                                                                textView.setText(num);
                                                                            }
                                                                            Drawable drawable = getResources().getDrawable(R.drawable.icon_collect_h);
                                                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                                            textView.setCompoundDrawables(drawable, null, null, null);
                                                                            textView.setTextColor(getResources().getColor(R.color.APP_color));
                                                                        }
                                                                    }
                                                                } else {
                                                                    // On failure the server's msg is shown as a toast,
                                                                    // except that the already-collected message is
                                                                    // replaced by a shorter toast saying the item is
                                                                    // already collected.
                                                                    String msg = json.getString("msg");
                                                                    if (msg != null && msg.equals("内容已收藏")) {
                                                                        ToastUtil.showShort(getActivity(), "您已收藏过了");
                                                                    } else {
                                                                        ToastUtil.showShort(getActivity(), "" + msg);
                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        ToastUtil.showShort(getActivity(), "收藏失败");
                                                    }

                                                    @Override
                                                    public void onFinished() {

                                                    }
                                                });
                                                break;
                                            case R.id.video_groupComment_image:
                                                // Opens the comment screen with the row's
                                                // gpContentId and sourceFlag; the refreshPosition
                                                // recorded above lets a code-4 event whose id equals
                                                // the row's gpId raise this row's comment count.
                                                ContentCommentActivity.enterContentCommentActivity(getActivity(), String.valueOf(info.getResult().get(position).getGpContentId()), info.getResult().get(position).getSourceFlag());
                                                break;
                                            case R.id.video_groupShare_image:
                                                // For a logged-out user, shows the login dialog,
                                                // which is created once and reused; its register and
                                                // login buttons open the matching activities.
                                                if (!MyApplication.getInstance().hasLogin(getActivity())) {
                                                    if (mLoginDialog == null) {
                                                        mLoginDialog = new LoginDialog(getActivity());
                                                    }
                                                    mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent registered = new Intent(getActivity(), UserRegisteredActivity.class);
                                                            getActivity().startActivity(registered);
                                                        }
                                                    });
                                                    mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
                                                            getActivity().startActivity(intent);
                                                        }
                                                    });
                                                    mLoginDialog.show();
                                                }
                                                break;
                                            case R.id.fragment_groupadmin_video:
                                                // A tap on the row itself opens the player with the
                                                // row's fields; the video, photo and logo file names
                                                // are each prefixed with their media host path.
                                                VideoPlayerActivity.enterVideoPlayerActivity(
                                                        getActivity(),
                                                        "",
                                                        info.getResult().get(position).getGpContentId(),
                                                        info.getResult().get(position).getSourceFlag(),
                                                        "http://video.media-host.example/".concat(info.getResult().get(position).getVideoFile()),
                                                        "http://photo.media-host.example/".concat(info.getResult().get(position).getPhoto()),
                                                        info.getResult().get(position).getThumbCount(),
                                                        info.getResult().get(position).getCommentCount(),
                                                        "http://logo.media-host.example/".concat(info.getResult().get(position).getLogo()),
                                                        info.getResult().get(position).getGpName(),
                                                        info.getResult().get(position).getNickName(),
                                                        info.getResult().get(position).getLabel(),
                                                        info.getResult().get(position).getUserId(),
                                                        info.getResult().get(position).getGpId(),
                                                        false);
                                                break;
                                            case R.id.video_groupHead_image:
                                                PersonalPageActivity.enterPersonalPageActivity(getActivity(), info.getResult().get(position).getUserId());
                                                break;
                                            case R.id.select_image:
                                                // Toggles the row's checked flag and keeps listdata
                                                // in step: checking adds the gpContentId and
                                                // unchecking removes that id. The row is appended to
                                                // mDatas on every tap so leaving edit mode can reset
                                                // it.
                                                if (info.getResult().get(position).isChecked()) {
                                                    info.getResult().get(position).setChecked(false);
                                                    listdata.remove(info.getResult().get(position).getGpContentId());
                                                } else {
                                                    info.getResult().get(position).setChecked(true);
                                                    listdata.add(info.getResult().get(position).getGpContentId());
                                                }
                                                mDatas.add(info.getResult().get(position));
                                                refreshAdapter();
                                                break;
                                            case R.id.delete_image:
                                                // A single delete goes through the confirm dialog,
                                                // which is created once and reused. Its confirm
                                                // listener is replaced on every tap, so confirming
                                                // always deletes the row tapped last.
                                                if (mCancelFocusDialog == null) {
                                                    mCancelFocusDialog = new CancelFocusDialog(getActivity());
                                                }
                                                mCancelFocusDialog.setContent("确定要删除此视频吗？");
                                                mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Deletes only this row's gpContentId; on "0000" the
                                                        // rows are cleared and reloaded from page 1, as in a
                                                        // batch delete.
                                                        HttpGroupUtils.httpGetDelGroupContentDataFromServer(groupId, info.getResult().get(position).getGpContentId(), true, 500, new OnHttpResultListener<String>() {
                                                            @Override
                                                            public void onSuccess(String result) {
                                                                LogUtil.i(TAG, "删除视频返回结果：" + result);
                                                                if (result != null) {
                                                                    try {
                                                                        JSONObject object = new JSONObject(result);
                                                                        String code = object.getString("code");
                                                                        if ("0000".equals(code)) {
                                                                            ToastUtil.showShort(getActivity(), "删除成功");
                                                                            if (info != null) {
                                                                                info.getResult().clear();
                                                                            }
                                                                            upload();
                                                                        } else {
                                                                            ToastUtil.showShort(getActivity(), "删除失败");
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(Throwable error) {
                                                                Toast.makeText(getActivity(), "数据错误，删除失败！", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onFinished() {
                                                                refreshAdapter();
                                                            }
                                                        });
                                                    }
                                                });
                                                mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                    }
                                                });
                                                mCancelFocusDialog.show();
                                                break;
                                        }
                                    }
                                });
                                // The adapter is attached only when it is created; after
                                // onDestroyView drops it, the next load attaches a new one to the
                                // new recycler.
                                video_recycler.setAdapter(groupAdminVideoAdapter);
                                video_recycler.setVisibility(View.VISIBLE);
                            }
                            groupAdminVideoAdapter.notifyDataSetChanged();
                            // (true, true) shows the recycler and hides the failed view, so the
                            // retry flag only affects the hidden view here.
                            setLayoutVisibility(true, true);
                        } else {
                            // A successful load with no rows shows the no-video message. This also
                            // happens when a reload after a delete returns nothing.
                            setLayoutVisibility(false, false);
                            content_layout.setVisibility(View.GONE);
                            mFailedView.setContentTvTitle("暂时还没有发布的视频哦~");
                            mFailedView.setImage(R.drawable.icon_content_not);
                        }
                    } else if ("0124".equals(theInfo.getCode())) {
                        setLayoutVisibility(false, false);
                        content_layout.setVisibility(View.GONE);
                        mFailedView.setContentTvTitle("暂时还没有发布的视频哦~");
                        mFailedView.setImage(R.drawable.icon_content_not);
                    } else {
                        // Any other code shows the network image with the reload button.
                        setLayoutVisibility(false, true);
                    }
                    // A page with fewer than 10 rows means there are no more pages, so load-more
                    // stops sending requests. Example: a page of 7 sets isLoaded, while a full
                    // page of 10 leaves it false.
                    if (theInfo.getResult().size() < 10) {
                        isLoaded = true;//更新结束 标记为真
                    }
                } else {
                    // A null body is treated like a failed request and shows the reload view.
                    setLayoutVisibility(false, true);
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(getActivity(), "获取群视频失败");
                LogUtil.i(TAG, "联网获取群视频数据结果错误：error=" + error);
                setLayoutVisibility(false, true);
            }

            @Override
            public void onFinished() {
                // Both finish calls run whichever gesture started the request, so the active
                // header or footer always stops, and the waiting dialog opened by upload is
                // dismissed here.
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
                LogUtil.i(TAG, "联网获取群视频数据完成");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Unlike upload, no waiting dialog is shown, because the pull header is the progress
        // indicator. The list is emptied and the adapter notified before the request, so page 1
        // replaces the rows instead of being appended.
        current = 1;//将页码还原
        if (info != null) {
            info.getResult().clear();
            if (groupAdminVideoAdapter != null) {
                groupAdminVideoAdapter.notifyDataSetChanged();
            }
        }
        isLoaded = false; //将记载标记为未完成
        GroupAdminVideo();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once isLoaded is set, it only closes the footer; otherwise it advances to the next page,
        // whose rows GroupAdminVideo appends.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            current++;
            GroupAdminVideo();
        }
    }

    /**
     * Patches only the row at refreshPosition, and only when the event id parsed as a long equals
     * refreshContentId; codes other than 4, 16 and 19 are ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (4 == event.getCode()) {
            // -1 means no row has been clicked yet. The size check keeps the index in range after
            // a reload has cleared or shortened the list.
            if (refreshPosition != -1) {
                if (info.getResult().size() > refreshPosition) {
                    if (refreshContentId == Long.parseLong(event.getId())) {
                        // Code 4 parses the stored comment count, adds one and stores it back as a
                        // string. Example: "12" becomes "13".
                        info.getResult().get(refreshPosition).setCommentCount("" + (Integer.parseInt(info.getResult().get(refreshPosition).getCommentCount()) + 1));
                        // When the event carries text and contentList has an entry at that index,
                        // a comment by the current user is put first in that entry's comments,
                        // keeping at most three. Example: with three comments, the new one goes to
                        // index 0 and the old third one, now at index 3, is removed.
                        if (!TextUtils.isEmpty(event.getData()) && contentList.size() > refreshPosition) {
                            List<ContentEntity.Comment> mComments;
                            if (contentList.get(refreshPosition).getmComments() == null) {
                                mComments = new ArrayList<>();
                            } else {
                                mComments = contentList.get(refreshPosition).getmComments();
                            }
                            ContentEntity.Comment comment = new ContentEntity.Comment();
                            comment.setUserId(MyApplication.getInstance().getUserID());
                            comment.setNickName(MyApplication.getInstance().getUserName());
                            // The stored user photo name gets the photo host prefix; with no
                            // stored photo, the comment's photo is set to an empty string.
                            String userPhoto = (String) SharedPreferencesUtil.getInstance().get(getActivity(), Constants.USER_PHOTO, "");
                            if (!TextUtils.isEmpty(userPhoto)) {
                                comment.setPhoto("http://photo.media-host.example/" + userPhoto);
                            } else {
                                comment.setPhoto("");
                            }
                            comment.setContent(event.getData());
                            mComments.add(0, comment);
                            if (mComments.size() > 3) {
                                mComments.remove(3);
                            }
                            contentList.get(refreshPosition).setmComments(mComments);
                        }
                    }
                }
            }
        } else if (16 == event.getCode()) {
            // Code 16 needs a non-empty id and data. The row's thumb count becomes the data parsed
            // as an int and written back as a string (for example "07" becomes "7"), and the
            // entity at the same index gets thumb type "1".
            if (refreshPosition != -1 && info.getResult().size() > refreshPosition && !TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                if (refreshContentId == Long.parseLong(event.getId())) {
                    contentList.get(refreshPosition).setThumbType("1");
                    info.getResult().get(refreshPosition).setThumbCount("" + Integer.parseInt(event.getData()));
                }
            }
        } else if (19 == event.getCode()) {
            // Code 19 replaces the collect count only when the entity's collect type is "0", then
            // sets that type to "1", so a second matching event leaves the count unchanged.
            if (refreshPosition != -1 && info.getResult().size() > refreshPosition && !TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(event.getData())) {
                if (refreshContentId == Long.parseLong(event.getId())) {
                    String collectType = contentList.get(refreshPosition).getCollectType();
                    if ("0".equals(collectType)) {
                        contentList.get(refreshPosition).setCollectType("1");
                        info.getResult().get(refreshPosition).setCollectCount(event.getData());
                    }
                }
            }
        }
    }

    /**
     * 获取根据ListVIew position 获取Listview子条目的view
     *
     * @param position 条目项
     * @param listView listview
     * @return 返回position对应的view，如果当前条目项不可见，由适配器新建
     */
    public View getViewByPosition(int position, ListView listView) {
        // A visible position maps to a child index by subtracting the first visible position.
        // Example: first visible 4 with 6 children covers positions 4 to 9, so position 6 returns
        // child 2. A position outside that range gets a new view from the adapter, not attached to
        // the list.
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onDetach() {
        // Dismisses and drops each dialog so none of them outlives the activity; upload creates a
        // new waiting dialog if the fragment is attached again.
        super.onDetach();
        if (mLoginDialog != null) {
            if (mLoginDialog.isShowing()) {
                mLoginDialog.dismiss();
            }
            mLoginDialog = null;
        }

        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
            mShareDialog = null;
        }

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

}
