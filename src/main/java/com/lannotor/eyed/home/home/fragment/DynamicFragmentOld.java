/*
 * Shows a group's activity feed as a list of days, and each day can expand to show that day's
 * entries, which are fetched on demand. GroupDynamicDate pages day timestamps from the server into
 * dateList, at most 15 per request, continuing after the last loaded date; the outer
 * ParentRecycleAdapter renders that list. GroupItemDynamic fetches up to 5 entries for one day and
 * appends them to that day's child list, which a nested ChildRecycleAdapter renders. Event-bus
 * codes 1 and 2 fill mCloseFlag and mUserType, which decide whether an entry's trailing link is
 * clickable; a click goes through CheckGroupContent to the video player. The host must be a
 * GroupHomeActivity, because the group id is read from it.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.entity.DynamicDate;
import com.lannotor.eyed.home.home.entity.GroupDynamicDataOld;
import com.lannotor.eyed.home.home.entity.GroupHeadData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragmentOld extends BaseFragment implements OnLoadmoreListener {
    private static final String TAG = "DynamicFragment";
    /**
     * Day rows in load order. The fragment fills it, refreshData clears it, and
     * ParentRecycleAdapter reads it directly for binding and counting.
     */
    private List<DynamicDate> dateList;
    /**
     * Page counter: incremented per load-more and rolled back when offline. Requests page by
     * mLastDate, not by this value.
     */
    private int current = 1;
    /**
     * Set once a page returns fewer than 15 dates; after that, load-more only closes the footer.
     */
    private boolean isLoaded = false;
    private ParentRecycleAdapter adapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Mirrors the last setUserVisibleHint value; read through getVisibility.
     */
    private boolean mIsVisible;
    private GroupDynamicDataOld info;
    /**
     * Set to true by any scroll callback, and back to false only by setStatus.
     */
    private boolean mStatus = false;
    private RecyclerView fragment_dynamic_lv;
    /**
     * Filled by event code 1. A value of "1" greys every entry link, and while it is empty,
     * entries that carry an action get no text on bind.
     */
    private String mCloseFlag;
    /**
     * Filled by event code 2. It is parsed as an integer, and a value below 5 makes entries with a
     * non-"1" publish scope clickable.
     */
    private String mUserType;

    public boolean getVisibility() {
        return mIsVisible;
    }
    /**
     * Cursor sent with each day-page request: the date of the last loaded day, or empty for the
     * first page.
     */
    private String mLastDate = "";
    private GroupHeadData mGroupHeadData;
    private VideoFragmentLayoutManager mLayoutManager;
    /**
     * Index in dateList of the day currently expanded, or -1 when none is.
     */
    private int mPosition = -1;
    /**
     * Stops today's entries from being auto-fetched more than once per fragment instance;
     * refreshData does not reset it.
     */
    private boolean mHasGetCurrentDay;
    private List<String> list;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private LinearLayout mRootView;

    @Override
    protected void onInitUI() {
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBusUtils.register(this);
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        mRootView.performClick();
        fragment_dynamic_lv = (RecyclerView) findViewById(R.id.fragment_dynamic_lv);
        // The custom layout manager is kept in a field so setLayoutScroll can later switch
        // scrolling on or off.
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        fragment_dynamic_lv.setLayoutManager(mLayoutManager);
        fragment_dynamic_lv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int s) {
                super.onScrollStateChanged(recyclerView, s);
                View c = fragment_dynamic_lv.getChildAt(0);
                int top = c != null ? c.getTop() : 0;
                int paddingTop = fragment_dynamic_lv.getPaddingTop();

                // After the first scroll event this only ever sets mStatus to true; setStatus is
                // the only place that clears it. getChildAt(0) is null when the list has no
                // children.
                if (mStatus == false) {
                    mStatus = mStatus ? false : true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View c = fragment_dynamic_lv.getChildAt(0);
                int top = c != null ? c.getTop() : 0;
                int paddingTop = fragment_dynamic_lv.getPaddingTop();

                if (mStatus == false) {
                    mStatus = mStatus ? false : true;
                }
            }
        });
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off and auto load-more is off, so the next page comes only when the
        // user pulls the footer; content is disabled while a load runs.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadmore(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        // Must exist before GroupDynamicDate runs, because that method reads its size to build the
        // cursor.
        dateList = new ArrayList<>();
        GroupDynamicDate();
    }

    /**
     * Does nothing before onInitUI has created the layout manager.
     */
    public void setLayoutScroll(boolean h) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(h);
        }
    }

    /**
     * Receives UpdateEvent posts. Code 1 stores the close flag and code 2 stores the user type,
     * and other codes are ignored. Empty data keeps the previous value, and new values only show
     * up the next time child rows are bound.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case 1:
                if (!TextUtils.isEmpty(event.getData())) {
                    mCloseFlag = event.getData();
                }

                break;
            case 2:
                if (!TextUtils.isEmpty(event.getData())) {
                    mUserType = event.getData();
                }

                break;
        }
    }

    /**
     * Re-arms mStatus so the next scroll callback sets it to true again.
     */
    public void setStatus() {
        mStatus = false;
    }


    /**
     * True when the first adapter position is visible and its view's top is exactly 0, or when no
     * child view exists yet. For example, first position 0 with top -12 gives false, and first
     * position 3 gives false.
     */
    public boolean isListViewReachTopEdge(final ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            if (topChildView != null) {
                result = (topChildView.getTop() == 0);
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // The list is made non-focusable before the fragment resumes.
        fragment_dynamic_lv.setFocusable(false);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mIsVisible = true;
        } else {
            if (mIsVisible) {
                mIsVisible = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtils.unregister(this);
    }

    /**
     * Fetches the next day page, keyed by mLastDate; once isLoaded is set, it only closes the
     * footer.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoaded) {
            mRefreshLayout.finishLoadmore();
        } else {
            current++;
            GroupDynamicDate();
        }
    }

    /**
     * Resets to the first page. It notifies the adapter before the request so the old rows
     * disappear at once; the result repopulates dateList and notifies again.
     */
    public void refreshData() {
        dateList.clear();
        mPosition = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        isLoaded = false;
        current = 1;
        mLastDate = "";
        GroupDynamicDate();
    }


    /**
     * One row per day, with a label that toggles expansion and a nested list of that day's
     * entries. The constructor stores a list, but binding and counting use the fragment's
     * dateList.
     */
    public class ParentRecycleAdapter extends RecyclerView.Adapter<ParentRecycleAdapter.ViewHolder> {
        private Context context;
        private List<DynamicDate> list;

        public ParentRecycleAdapter(Context context, List<DynamicDate> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            // Inflated with no parent, so the layout's root parameters are not applied against the
            // RecyclerView.
            View convertView = View.inflate(context, R.layout.item_dynamic_parent, null);
            ViewHolder holder = new ViewHolder(convertView);

            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            DynamicDate data = dateList.get(i);

            if (!TextUtils.isEmpty(data.getDate())) {
                // Dates are millisecond timestamps held as strings; Long.parseLong throws on a
                // non-numeric value.
                viewHolder.mTime.setText("".equals(data.getDate()) ? "" : "" + TimeUtil.getTimeFromMillisDynamicParent(Long.parseLong(data.getDate())));
            }

            // Compares the row's day with today using the same formatter. The first matching bind
            // fetches today's entries with an empty cursor, and the flag keeps rebinds from
            // fetching again.
            String SystemTime = TimeUtil.getDateTimeFromMillisecondssw(System.currentTimeMillis());

            if (!TextUtils.isEmpty(data.getDate())) {
                if (TimeUtil.getDateTimeFromMillisecondssw(Long.parseLong(data.getDate())).equals(SystemTime) && !mHasGetCurrentDay) {
                    GroupItemDynamic("", dateList.get(i).getDate(), i);
                    mHasGetCurrentDay = true;
                }
            }

            // The divider line shows only on the first row.
            if (i == 0) {
                viewHolder.mLineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLineView.setVisibility(View.GONE);
            }

            // A collapsed row hides its entries. An open row records its index in mPosition, which
            // the click handler uses to close it when another day opens.
            if (!data.isOpen()) {
                viewHolder.mAll.setText("查看全部");
                viewHolder.child_lv.setVisibility(View.GONE);
            } else {
                viewHolder.child_lv.setVisibility(View.VISIBLE);
                viewHolder.mAll.setText("收起全部");
                mPosition = i;
            }

            // A fresh child adapter is built on every bind over that day's child list; a null list
            // shows no rows until GroupItemDynamic fills it.
            ChildRecycleAdapter childRecycleAdapter = new ChildRecycleAdapter(mActivity, dateList.get(i).getChildList(), viewHolder.child_lv, i);
            viewHolder.child_lv.setAdapter(childRecycleAdapter);
            childRecycleAdapter.notifyDataSetChanged();
            // Expanding fetches entries only when the day has none yet, then closes the previously
            // open day. For example, with day 1 open, tapping day 3 opens 3, closes 1, and the
            // rebind sets mPosition to 3. Collapsing clears mPosition.
            viewHolder.mAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!(dateList.get(i).isOpen())) {
                        if (dateList.get(i).getChildList() == null) {
                            GroupItemDynamic("", dateList.get(i).getDate(), i);
                        }

                        dateList.get(i).setOpen(true);
                        viewHolder.mAll.setText("收起全部");
                        viewHolder.child_lv.setVisibility(View.VISIBLE);

                        if (mPosition != -1) {
                            dateList.get(mPosition).setOpen(false);
                        }

                    } else {
                        dateList.get(i).setOpen(false);
                        viewHolder.child_lv.setVisibility(View.GONE);
                        viewHolder.mAll.setText("查看全部");
                        mPosition = -1;
                    }

                    // A full rebind refreshes every label and re-derives mPosition from the open
                    // flags.
                    ParentRecycleAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mInfo, mTime, mAll;
            ImageView mIv;
            LinearLayout parent_item;
            RecyclerView child_lv;
            LinearLayoutManager linearLayoutManager;
            ImageView mLineView;

            public ViewHolder(View itemView) {
                super(itemView);
                mInfo = (TextView) itemView.findViewById(R.id.info);
                mTime = (TextView) itemView.findViewById(R.id.time);
                mAll = (TextView) itemView.findViewById(R.id.all);
                mIv = (ImageView) itemView.findViewById(R.id.iv);
                parent_item = (LinearLayout) itemView.findViewById(R.id.parent_item);
                child_lv = (RecyclerView) itemView.findViewById(R.id.child_lv);
                linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                child_lv.setLayoutManager(linearLayoutManager);
                mLineView = (ImageView) itemView.findViewById(R.id.line_iv);
            }
        }
    }

    /**
     * Renders one day's entries. Its own mPosition is that day's index in dateList and shadows the
     * fragment field of the same name; the RecyclerView argument is not stored.
     */
    public class ChildRecycleAdapter extends RecyclerView.Adapter<ChildRecycleAdapter.ViewHolder> {
        private Context context;
        private List<DynamicDate.GroupDynamicData> list;
        private int mPosition;

        public ChildRecycleAdapter(Context context, List<DynamicDate.GroupDynamicData> list, RecyclerView lv_dynamic1, int position) {
            this.context = context;
            this.list = list;
            mPosition = position;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
            View convertView = View.inflate(context, R.layout.item_dynamic_child, null);
            ViewHolder holder = new ViewHolder(convertView);
            return holder;
        }

        /**
         * Appends a fixed suffix to the content and styles only the suffix. The span starts at the
         * content length, so content "abc" plus the 5-character suffix gives a span from 3 to 8.
         * "N" paints the suffix grey; "Y" makes it a blue, un-underlined link that opens the
         * content with gpId, the action as content id, and type "2". Any other type leaves plain
         * text.
         */
        public void setContextType(final ViewHolder viewHolder, final int i, String Type) {
            viewHolder.mInfo.setText(list.get(i).getContent() + " 前去查看");
            SpannableString sp = new SpannableString(viewHolder.mInfo.getText());

            if (Type.equals("N")) {
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), list.get(i).getContent().length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mInfo.setText(sp);


            }

            if (Type.equals("Y")) {
                sp.setSpan(new ClickableSpan() {
                               @Override
                               public void onClick(View widget) {
                                   CheckGroupContent(list.get(i).getGpId(), list.get(i).getAction(), "2");

                               }

                               @Override
                               public void updateDrawState(TextPaint ds) {
                                   super.updateDrawState(ds);
                                   ds.setColor(Color.parseColor("#0096ff"));        //设置文字颜色
                                   ds.setUnderlineText(false);
                               }
                           }

                        , list.get(i).getContent().length(), sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mInfo.setText(sp);
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                viewHolder.mInfo.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            LinearLayout.LayoutParams time_params = (LinearLayout.LayoutParams) viewHolder.mTime.getLayoutParams();
            String SystemTime = TimeUtil.getDateTimeFromMillisecondssw(System.currentTimeMillis());
            if (!TextUtils.isEmpty(list.get(i).getCreateTime())) {
                viewHolder.mTime.setLayoutParams(time_params);
            }

            // Decision chain. Empty content sets nothing. Content without an action is shown
            // plainly. With an action: an empty close flag sets nothing, flag "1" gives grey, an
            // empty scope gives grey, and scope "1" gives a link. Otherwise, a user type below 5
            // gives a link, 5 or more gives grey, and an empty type sets nothing. For example,
            // flag "0", scope "2" and type "3" give a link.
            if (!TextUtils.isEmpty(list.get(i).getContent())) {
                if (!TextUtils.isEmpty(list.get(i).getAction())) {
                    if (!TextUtils.isEmpty(mCloseFlag)) {
                        if (!(mCloseFlag.equals("1"))) {
                            if (!TextUtils.isEmpty(list.get(i).getPublishScope())) {
                                if (list.get(i).getPublishScope().equals("1")) {
                                    setContextType(viewHolder, i, "Y");

                                } else if (!TextUtils.isEmpty(mUserType)) {
                                    // Integer.valueOf throws NumberFormatException if the user
                                    // type is not numeric.
                                    if (Integer.valueOf(mUserType) < 5) {
                                        setContextType(viewHolder, i, "Y");
                                    } else {
                                        setContextType(viewHolder, i, "N");
                                    }
                                }

                            } else {
                                setContextType(viewHolder, i, "N");
                            }

                        } else {
                            setContextType(viewHolder, i, "N");
                        }
                    }

                } else {
                    viewHolder.mInfo.setText(list.get(i).getContent());
                }

            }

            if (!TextUtils.isEmpty(list.get(i).getCreateTime())) {
                // Create times are millisecond strings formatted for the entry row.
                viewHolder.mTime.setText("".equals(list.get(i).getCreateTime()) ? "" : "" + TimeUtil.getTimeFromMillisDynamicChild(Long.parseLong(list.get(i).getCreateTime())));
            }

            // The last entry of a day whose paging has not ended is shown as a "more" row: its
            // text is hidden and its time is kept invisible to hold the layout. Tapping it fetches
            // the next 5 entries after that entry's create time and appends them to the same day.
            if ((list.size() - 1== i) && !list.get(i).isBottom()) {
                viewHolder.mMore.setVisibility(View.VISIBLE);
                viewHolder.mInfo.setVisibility(View.GONE);
                viewHolder.mTime.setVisibility(View.INVISIBLE);
                viewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GroupItemDynamic(dateList.get(mPosition).getChildList().get(i).getCreateTime(), dateList.get(mPosition).getDate(), mPosition);
                    }
                });
            } else {
                viewHolder.mMore.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A day whose entries have not been fetched yet has a null list and shows zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mInfo, mTime, mMore;
            ImageView mIv, line_iv;

            public ViewHolder(View itemView) {
                super(itemView);
                mInfo = (TextView) itemView.findViewById(R.id.info);
                mTime = (TextView) itemView.findViewById(R.id.time);
                mMore = (TextView) itemView.findViewById(R.id.more);
                mIv = (ImageView) itemView.findViewById(R.id.iv);
                line_iv = (ImageView) itemView.findViewById(R.id.line_iv);
            }
        }
    }

    /**
     * Fetches a piece of group content and opens it in the video player. Requests go out with the
     * user id, or with the device id when no user is signed in. Errors and completion are ignored.
     */
    private void CheckGroupContent(final String gpId, final String contentId, final String type) {
        String userId = MyApplication.getInstance().getUserID();
        String deviceId = "";
        if (TextUtils.isEmpty(userId)) {
            deviceId = MyApplication.getInstance().getDeviceID();
        }

        HttpMineUtils.httpGetGroupContent(userId, deviceId, contentId, type, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("fghfgh", "result:" + result);
                // An empty response is dropped without a message.
                if (TextUtils.isEmpty(result)) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")) {
                        JSONObject detailJson = jsonObject.getJSONObject("result");
                        // On code "0000", the fields of "result" are passed on, and content, photo
                        // and avatar paths are joined to fixed base addresses.
                        VideoPlayerActivity.enterVideoPlayerActivity(getActivity(), detailJson.optString("title"),
                                detailJson.optString("contentId"),
                                "2", "http://videos.media.example/" + detailJson.optString("contentPath"),
                                "http://images.media.example/" + detailJson.optString("photo"), detailJson
                                        .optString("thumbCount"), detailJson.optString("commentsCount"),
                                "http://avatars.media.example/" + detailJson.optString("headImage"),
                                detailJson.optString("gpName"), detailJson.optString("nickName"), detailJson.optString("label"),
                                detailJson.optString("userId"), gpId, false);
                    } else if ("0136".equals(jsonObject.getString("code"))) {
                        // Code 0136 only shows a toast. Code 0137 also finishes the host
                        // GroupHomeActivity, and any other code shows the server's msg text.
                        ToastUtil.showShort(mActivity, "权限不够，该群为封闭群");
                    } else if ("0137".equals(jsonObject.getString("code"))) {
                        ToastUtil.showShort(mActivity, "权限不够，该群为私密群");
                        ((GroupHomeActivity) mActivity).finishActivity();
                    } else {
                        ToastUtil.showShort(getActivity(), jsonObject.get("msg").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 获取群动态数据时间集合
     */

    private void GroupDynamicDate() {
        // Loads one page of day timestamps. Today's day arrives already expanded, and the first
        // successful page creates the adapter.
        if (NetUtils.isNetConnected(mActivity)) {
            // The cursor is the last loaded day's date, so each page continues after what is
            // already shown.
            if (dateList.size() > 0) {
                mLastDate = dateList.get(dateList.size() - 1).getDate();
            }

            // Requests up to 15 dates per page with a 5000 ms timeout. With no network nothing is
            // sent; the footer is finished and the page counter rolled back below.
            HttpGroupUtils.httpGetGroupDinamicsDataTimeFromServer(((GroupHomeActivity) mActivity).getGroupId(), mLastDate, 15, true, 5 * 1000, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "联网获取群动态时间列表结果：result=" + result);

                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONObject object = json.getJSONObject("result");
                                // When dateList is null in the response, nothing is added and
                                // isLoaded stays false, so a later pull asks again.
                                if (!object.isNull("dateList")) {
                                    JSONArray jsonArray = object.getJSONArray("dateList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String date = jsonArray.getString(i);
                                        String SystemTime = TimeUtil.getDateTimeFromMillisecondssw(System.currentTimeMillis());
                                        DynamicDate info = new DynamicDate();
                                        info.setDate(date);
                                        // A day equal to today starts open, which makes the parent
                                        // bind fetch its entries automatically.
                                        if (TimeUtil.getDateTimeFromMillisecondssw(Long.parseLong(date)).equals(SystemTime)) {
                                            info.setOpen(true);
                                        } else {
                                            info.setOpen(false);
                                        }

                                        dateList.add(info);
                                    }

                                    // The adapter is created once and reused, because it reads
                                    // dateList directly.
                                    if (adapter == null) {
                                        adapter = new ParentRecycleAdapter(mActivity, dateList);
                                        fragment_dynamic_lv.setAdapter(adapter);
                                    }

                                    adapter.notifyDataSetChanged();

                                    // A full page of 15 leaves paging open; a page of 9, for
                                    // example, marks the end.
                                    if (jsonArray.length() < 15) {
                                        isLoaded = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    ToastUtil.showShort(mActivity, "服务器错误");
                    LogUtil.i(TAG, "联网获取群动态数据结果错误：error=" + error);
                }

                @Override
                public void onFinished() {
                    LogUtil.i(TAG, "联网获取群动态数据完成");
                    // Runs after success or error, so the load-more footer always closes.
                    mRefreshLayout.finishLoadmore();
                }
            });
        } else {
            // When offline, the counter is rolled back so it matches the pages actually loaded.
            if (current > 1) {
                current--;
            }
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Loads up to 5 entries for the day at position, with a 1000 ms timeout. lastDate is empty for
     * the first page, or the last shown entry's create time for later pages.
     */
    private void GroupItemDynamic(String lastDate, final String mDate, final int position) {
        if (NetUtils.isNetConnected(mActivity)) {
            HttpGroupUtils.httpGetGroupDinamicsDataFromServer(((GroupHomeActivity) mActivity).getGroupId(), mDate, lastDate, 5, true, 1 * 1000, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);

                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");

                            if ("0000".equals(code)) {
                                JSONArray array = json.getJSONArray("result");

                                // position is an index into dateList captured when the request
                                // started; a response whose position no longer points to the
                                // same day is dropped.
                                if (position >= dateList.size() || !TextUtils.equals(mDate, dateList.get(position).getDate())) {
                                    return;
                                }
                                // New entries are appended to the day's existing list, so
                                // successive "more" taps accumulate rows.
                                List<DynamicDate.GroupDynamicData> list = dateList.get(position).getChildList();

                                if (list == null) {
                                    list = new ArrayList<>();
                                }

                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = array.getJSONObject(i);
                                    DynamicDate.GroupDynamicData data = new DynamicDate.GroupDynamicData();
                                    data.setAction(object.isNull("action") ? "" : object.getString("action"));
                                    data.setDays(object.isNull("days") ? "" : object.getString("days"));
                                    data.setIsTop(object.isNull("isTop") ? "" : object.getString("isTop"));
                                    data.setCreateTime(object.isNull("createTime") ? "" : object.getString("createTime"));
                                    data.setContent(object.isNull("message") ? "" : object.getString("message"));
                                    data.setGpId(object.isNull("gpId") ? "" : object.getString("gpId"));
                                    data.setId(object.isNull("id") ? "" : object.getString("id"));
                                    data.setPublishScope(object.isNull("publishScope") ? "" : object.getString("publishScope"));
                                    // Each entry starts as not bottom; the check below marks the
                                    // whole list once a page comes back short.
                                    data.setBottom(false);

                                    list.add(data);
                                }

                                // A page shorter than 5 marks every entry of the day as bottom, so
                                // no "more" row is shown. For example, 5 then 3 gives 8 rows with
                                // no "more".
                                if (array.length() < 5) {
                                    for (DynamicDate.GroupDynamicData data : list) {
                                        data.setBottom(true);
                                    }
                                }

                                // Needed when the list was just created, so the day holds a
                                // reference to it.
                                dateList.get(position).setChildList(list);
                                if (adapter != null) {
                                    // Only this day's row is rebound, which rebuilds its child
                                    // adapter over the updated list.
                                    adapter.notifyItemChanged(position);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null response shows a "no data" toast.
                        ToastUtil.showShort(mActivity, "无数据");
                    }
                }

                @Override
                public void onError(Throwable error) {
                    ToastUtil.showShort(mActivity, error + "");
                    LogUtil.e(TAG, "联网获取群动态数据结果错误: " + error);
                }

                @Override
                public void onFinished() {
                    LogUtil.i(TAG, "联网获取群动态数据完成");
                    // The footer is also closed here, because an entry load can overlap a day-page
                    // load.
                    mRefreshLayout.finishLoadmore();
                }
            });
        } else {
            // When offline, no request is sent and a network-unavailable toast is shown.
            ToastUtil.showShort(mActivity, "网络不可用！");
        }
    }
}
