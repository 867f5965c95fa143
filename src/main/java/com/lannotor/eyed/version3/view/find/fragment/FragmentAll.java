/*
 * Runs one keyword search and shows its user, group and news results in three stacked lists, each
 * with a link to its own tab in the host activity. A keyword reaches OnLoad from initView when the
 * view is built, or from setUserVisibleHint when the host's keyword differs from the stored one.
 * getData then sends the request if the network is connected. resultCallBackListener parses the
 * reply into the three shared lists and refreshes their adapters. Its onFinished clears the busy
 * flag and, if a newer keyword arrived meanwhile, sends one follow-up request. The click listeners
 * read the same lists by position to open a profile, a group or a content detail.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.activity.SearchResultActivity;
import com.lannotor.eyed.version3.view.find.adapter.FragmentInformationAdapter;
import com.lannotor.eyed.version3.view.find.adapter.GroupAdapter;
import com.lannotor.eyed.version3.view.find.adapter.UserAdapter;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索全部
 */

public class FragmentAll extends BaseFragment {


    private final static String TAG = "FragmentAll";

    /**
     * The six views are filled in by FragmentAll_ViewBinding from R.layout.fragment_searchall and
     * set back to null by its unbind, so they are only usable between those two calls.
     */
    @BindView(R.id.user_recyclerView)
    protected RecyclerView user_recyclerView;
    @BindView(R.id.group_recyclerView)
    protected RecyclerView group_recyclerView;
    @BindView(R.id.content_recyclerView)
    protected RecyclerView content_recyclerView;

    @BindView(R.id.user_more)
    protected TextView user_more;
    @BindView(R.id.group_more)
    protected TextView group_more;
    @BindView(R.id.news_more)
    protected TextView news_more;

    /**
     * True from the moment a request is sent until onFinished runs; while set, OnLoad stores the
     * new keyword and defers the second request until onFinished.
     */
    private boolean mLoadingData;
    /**
     * OnLoad sets this when a keyword arrives during a request. It makes onSuccess skip the stale
     * reply and makes onFinished send one more request, so several keywords typed during one
     * request collapse into a single reload that uses the latest.
     */
    private boolean mReloadPending;
    /**
     * Each adapter is created in onSuccess the first time its section comes back, then reused for
     * later responses.
     */
    private FragmentInformationAdapter mFragmentNewsAdapter;
    private UserAdapter mUserAdapter;
    private GroupAdapter mGroupAdapter;
    /**
     * OnLoad creates these once, and after that they are only cleared and refilled, never
     * replaced, so the list object handed to each adapter stays the one onSuccess fills.
     */
    private List<SearchResultData> newsList, userList, groupList;
    /**
     * Holds the last keyword given to OnLoad. setUserVisibleHint compares against it to avoid
     * repeating the same search, and the news click sends it with the search-click record.
     */
    private String keyword = "";

    @Override
    protected void onInitUI(LayoutInflater mInflate, ViewGroup mContainer, Bundle savedInstanceState) {

        // initView also starts the first load, so the layout managers are set before any adapter
        // is attached.
        initView();
        initListener();
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_searchall;
    }

    /**
     * Reloads only when the host is a SearchResultActivity with a non-null keyword that differs
     * from the stored one. Example: stored "cat" and host "dog" gives OnLoad("dog"); stored "cat"
     * and host "cat" sends nothing, so coming back to this tab does not repeat the search.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 当Fragment的可视状态发生变化时，会自动回调该方法
        //fragment显示的时候去请求数据
        if (isVisibleToUser
                && mActivity instanceof SearchResultActivity
                && ((SearchResultActivity) mActivity).getKyeString() != null
                && !TextUtils.equals(((SearchResultActivity) mActivity).getKyeString(), keyword)) {
            OnLoad(((SearchResultActivity) mActivity).getKyeString());
        }

    }

    private void initView() {
        // 列表本身不垂直滚动
        user_recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds a one-unit divider in the line colour between rows; the same decoration goes on all
        // three lists.
        user_recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, getResources()
                .getColor(R.color.view_line_color)));

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        group_recyclerView.setLayoutManager(manager);
        // With a fixed size, adapter changes do not make RecyclerView remeasure this view's own
        // bounds.
        group_recyclerView.setHasFixedSize(true);
        group_recyclerView.addItemDecoration(new RecycleViewDivider(
                mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(
                R.color.view_line_color)));


        content_recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //直接禁止垂直滚动
                return false;
            }
        });
        content_recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));


        // This cast has no instanceof check, unlike setUserVisibleHint, so the fragment expects to
        // be hosted by SearchResultActivity.
        OnLoad(((SearchResultActivity) mActivity).getKyeString());
    }

    /**
     * Each "more" link passes a fixed index to the host's setFragment: user_more passes 1,
     * group_more 2 and news_more 3.
     */
    private void initListener() {
        user_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchResultActivity) getActivity()).setFragment(1);
            }
        });
        group_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchResultActivity) getActivity()).setFragment(2);
            }
        });
        news_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchResultActivity) getActivity()).setFragment(3);
            }
        });
    }


    /**
     * The keyword is always stored, even when a request is still running. That request's result is
     * then dropped, and a follow-up load for the new one is made once it finishes.
     */
    public void OnLoad(String keyword) {
        // The keyword is stored before the busy check, so a deferred reload in onFinished searches
        // for the newest keyword.
        this.keyword = keyword;
        // The lists are created only on the first call; later calls keep the same instances the
        // adapters were built with.
        if (userList == null)
            userList = new ArrayList<>();
        if (groupList == null)
            groupList = new ArrayList<>();
        if (newsList == null)
            newsList = new ArrayList<>();

        if (!mLoadingData) {
            getData();

        } else {
            mReloadPending = true;
        }
    }

    private void getData() {
        // mLoadingData is set only when a request is really sent. With no network the flag stays
        // false and the next OnLoad tries again at once. A deferred reload that finds no network
        // only shows the toast.
        if (NetUtils.isNetConnected(mActivity)) {
            mLoadingData = true;


            // mLoadingData is cleared only in this listener's onFinished.
            HttpFindUtils.httpGetSearchfindAllByKeyword(keyword, resultCallBackListener);
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }


    /**
     * 加工响应数据
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {

        // Parses on the callback thread and updates the adapters directly. Each section ("news",
        // "user", "group") is handled only when present and not null. An empty array empties
        // that section.
        @Override
        public void onSuccess(String response) {
            LogUtil.i(TAG, "根据关键词获取所有相关内容返回数据：" + response);
            // A null reply or a pending reload skips parsing entirely, so the lists keep their
            // previous rows until the follow-up request answers.
            if (response != null && !mReloadPending) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getString and getJSONObject throw JSONException when "code" or "result" is
                    // missing, and the catch below then leaves every list as it was.
                    String code = json.getString("code");
                    // "0000" means success. "0124" clears all three lists and notifies any
                    // adapters already created. Any other code changes nothing.
                    if ("0000".equals(code)) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        // isNull is true for both a missing key and a JSON null, so either one
                        // leaves this section's list and adapter unchanged.
                        if (!jsonObject.isNull("news")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("news");
                            // The list is cleared before it is refilled, so it holds only this
                            // reply's items.
                            newsList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);
                                SearchResultData mParentNewsInfo = new SearchResultData();
                                // JSONObject.isNull is true for a missing key and for a JSON null,
                                // so either one gives an empty field.
                                mParentNewsInfo.setContent(json1.isNull("content") ? "" : json1.getString("content"));
                                mParentNewsInfo.setHeadImage(json1.isNull("headImage") ? "" : json1.getString("headImage"));
                                mParentNewsInfo.setContentId(json1.isNull("contentId") ? "" : json1.getString("contentId"));
                                mParentNewsInfo.setPublishDate(json1.isNull("publishDate") ? "" : json1.getString("publishDate"));
                                mParentNewsInfo.setVideoFile(json1.isNull("videoFile") ? "" : json1.getString("videoFile"));
                                mParentNewsInfo.setContentPath(json1.isNull("contentPath") ? "" : json1.getString("contentPath"));
                                mParentNewsInfo.setContentType(json1.isNull("contentType") ? "" : json1.getString("contentType"));
                                mParentNewsInfo.setSourceFlag(json1.isNull("sourceFlag") ? "" : json1.getString("sourceFlag"));
                                mParentNewsInfo.setNickName(json1.isNull("nickName") ? "" : json1.getString("nickName"));
                                mParentNewsInfo.setGpName(json1.isNull("gpName") ? "" : json1.getString("gpName"));
                                mParentNewsInfo.setUserId(json1.isNull("userId") ? "" : json1.getString("userId"));
                                mParentNewsInfo.setGpId(json1.isNull("gpId") ? "" : json1.getString("gpId"));
                                mParentNewsInfo.setTitle(json1.isNull("title") ? "" : json1.getString("title"));


                                //内容类型和缩略图
                                String contentType = json1.has("contentType") ? json1.getString("contentType") : "";
                                String thumbnails = json1.has("thumbnails") ? json1.getString("thumbnails") : "";

                                // Types "1" and "2" keep every thumbnail, turned into a full URL
                                // on the image host. Any other type except "3" takes one cover
                                // image from the first thumbnail. Type "3" gets neither image
                                // field.
                                if (!TextUtils.isEmpty(thumbnails)) {
                                    List<String> mThumbList = getImageList(thumbnails);
                                    if ("1".equals(contentType) || "2".equals(contentType)) {
                                        if (mThumbList != null && mThumbList.size() > 0) {
                                            for (int j = 0; j < mThumbList.size(); j++) {
                                                // Arrays.asList gives a fixed-size list backed by
                                                // the array, which allows set() in place but not add
                                                // or remove.
                                                mThumbList.set(j, "http://imagep.myeyed.cn/" + mThumbList.get(j));
                                            }
                                        }
                                        mParentNewsInfo.setImageList(mThumbList);
                                    } else if (!"3".equals(contentType) && mThumbList != null && mThumbList.size() > 0) {//内容类型不是3  并且缩略图不为空
                                        //获取首张图片
                                        String first_thumb = mThumbList.get(0);
                                        // Without a dot, lastIndexOf would return -1 and
                                        // substring(-1) would throw, so such a thumbnail gets no
                                        // cover.
                                        if (first_thumb.contains(".")) {
                                            if ("1".equals(mParentNewsInfo.getSourceFlag()) || "2".equals(mParentNewsInfo.getSourceFlag())) {
                                                // The text from the last dot onward becomes a frame
                                                // path. For example "a/clip.mp4" has ".mp4"
                                                // replaced, giving "a/clip/00001.png". Source flags
                                                // "1" and "2" use frame 00001 on the first host, and
                                                // any other flag uses 00002 on the second host.
                                                String img = first_thumb.replace(first_thumb.substring(first_thumb.lastIndexOf(".")), "/00001.png");
                                                mParentNewsInfo.setVideoImage("http://imagep.myeyed.cn/" + img);
                                            } else {
                                                String img = first_thumb.replace(first_thumb.substring(first_thumb.lastIndexOf(".")), "/00002.png");
                                                mParentNewsInfo.setVideoImage("http://imageg.myeyed.cn/" + img);
                                            }
                                        }
                                    }
                                }


                                newsList.add(mParentNewsInfo);
                            }
                            // The news and group adapters are attached only when they are created.
                            if (mFragmentNewsAdapter == null) {
                                mFragmentNewsAdapter = new FragmentInformationAdapter(
                                        mActivity, newsList, newsclickListener);
                                content_recyclerView.setAdapter(mFragmentNewsAdapter);
                            }
                            mFragmentNewsAdapter.notifyDataSetChanged();
                        }
                        if (!jsonObject.isNull("user")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("user");
                            userList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);

                                SearchResultData mUserInfo = new SearchResultData();
                                mUserInfo.setSignature(json1.isNull("signature") ? "" : json1.getString("signature"));
                                mUserInfo.setLogo(json1.isNull("logo") ? "" : json1.getString("logo"));
                                mUserInfo.setNickName(json1.isNull("nickName") ? "" : json1.getString("nickName"));
                                mUserInfo.setJoinStatus(json1.isNull("joinStatus") ? "" : json1 .getString("joinStatus"));
                                mUserInfo.setUserId(json1.isNull("userId") ? "" : json1.getString("userId"));

                                userList.add(mUserInfo);
                            }
                            if (mUserAdapter == null)
                                mUserAdapter = new UserAdapter(mActivity, userList, userclickListener);
                            // Unlike the news and group sections, the user adapter is attached
                            // again on every reply, even when it already exists.
                            user_recyclerView.setAdapter(mUserAdapter);
                            mUserAdapter.notifyDataSetChanged();

                        }
                        if (!jsonObject.isNull("group")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("group");
                            groupList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json1 = jsonArray.getJSONObject(i);

                                SearchResultData mGroupInfo = new SearchResultData();
                                mGroupInfo.setGpLabels(json1.isNull("gpLabels") ? "" : json1.getString("gpLabels"));
                                mGroupInfo.setGpId(json1.isNull("gpId") ? "" : json1.getString("gpId"));
                                mGroupInfo.setGpName(json1.isNull("gpName") ? "" : json1.getString("gpName"));
                                mGroupInfo.setEnableFlag(json1.isNull("enableFlag") ? "" : json1.getString("enableFlag"));
                                mGroupInfo.setLogo(json1.isNull("logo") ? "" : json1.getString("logo"));
                                mGroupInfo.setJoinStatus(json1.isNull("joinStatus") ? "" : json1.getString("joinStatus"));
                                mGroupInfo.setUserNum(json1.isNull("userNum") ? "" : json1.getString("userNum"));
                                mGroupInfo.setIntroduction(json1.isNull("introduction") ? "" : json1.getString("introduction"));


                                groupList.add(mGroupInfo);
                            }
                            if (mGroupAdapter == null) {
                                mGroupAdapter = new GroupAdapter(mActivity, groupList, groupclickListener);

                                group_recyclerView.setAdapter(mGroupAdapter);
                            }
                            mGroupAdapter.notifyDataSetChanged();
                        }

                    } else if ("0124".equals(code)) {
                        if (groupList != null) {
                            groupList.clear();
                        }
                        if (newsList != null) {
                            newsList.clear();
                        }
                        if (userList != null) {
                            userList.clear();
                        }
                        if (mGroupAdapter != null) {
                            mGroupAdapter.notifyDataSetChanged();
                        }
                        if (mFragmentNewsAdapter != null) {
                            mFragmentNewsAdapter.notifyDataSetChanged();
                        }
                        if (mUserAdapter != null) {
                            mUserAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; views keep whatever state they reached
                    // before the exception.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable mThrowable) {
            // Shows a toast only: the lists keep their previous contents, and the busy flag is
            // left for onFinished to reset.
            ToastUtil.showShort(mActivity, getString(R.string.common_server_exception));
        }

        @Override
        public void onFinished() {
            // The busy flag is cleared first so that getData can set it again for the follow-up
            // request.
            mLoadingData = false;
            if (mReloadPending) {
                // This is reset before getData so that the follow-up reply's onSuccess is not
                // skipped as stale.
                mReloadPending = false;
                getData();
            }
        }
    };


    /**
     * The position indexes userList directly. Only taps on R.id.black_img open the profile; any
     * other view id is ignored.
     */
    UserAdapter.OnItemClickListener userclickListener = new UserAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.black_img:
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, userList.get(position).getUserId());
                    break;
            }
        }
    };


    /**
     * The position indexes groupList. Only R.id.added_group_img opens the group home; other ids do
     * nothing.
     */
    GroupAdapter.OnItemClickListener groupclickListener = new GroupAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.added_group_img:
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, groupList.get(position).getGpId());
                    break;
            }
        }
    };



    /**
     * Positions index newsList. The avatar opens the author's profile, the group image opens the
     * group, and the row itself opens the content detail.
     */
    FragmentInformationAdapter.onClickListener newsclickListener = new FragmentInformationAdapter.onClickListener() {

        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.person_photo:
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, newsList.get(position).getUserId());
                    break;
                case R.id.group_photo:
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, newsList.get(position).getGpId());
                    break;
                case R.id.root_view://打开详情
                    //sourceFlag 1 对应用户id，2 对应圈子id
                    SearchResultData mInfo = newsList.get(position);
                    String sourceFlag = mInfo.getSourceFlag();
                    String sourceId = "";
                    // For example, sourceFlag "2" with gpId "g9" gives sourceId "g9". Any flag
                    // other than "1" or "2" leaves sourceId empty.
                    if ("1".equals(sourceFlag)) {
                        sourceId = mInfo.getUserId();
                    } else if ("2".equals(sourceFlag)) {
                        sourceId = mInfo.getGpId();
                    }
                    //封面图链接
                    String coverImage = "";
                    // The first thumbnail is used when the item has an image list, which only
                    // types "1" and "2" get. Otherwise the derived video frame is used, and if
                    // neither was set the cover stays empty.
                    if (mInfo.getImageList() != null) {
                        coverImage = mInfo.getImageList().get(0);
                    } else if (mInfo.getVideoImage() != null) {
                        coverImage = mInfo.getVideoImage();
                    }

                    // The detail URL is built by prefixing the image host to the item's content
                    // path.
                    ContentDetailActivity.enterContentDetailActivity(mActivity,
                            "http://imagep.myeyed.cn/" + mInfo.getContentPath(),
                            mInfo.getContentId(), sourceFlag, sourceId,
                            mInfo.getTitle(), coverImage);

                    //记录搜索点击
                    UserBehaviorUtils.recordSearchClick(keyword, mInfo.getContentId(), "");

                    break;
            }
        }

    };


    /**
     * Removes every ASCII space and turns full-width commas into ASCII ones before splitting, so
     * "a.jpg， b.jpg" becomes ["a.jpg", "b.jpg"]. Returns null for null or empty input. split drops
     * trailing empty pieces, but "a,,b" keeps an empty middle piece.
     */
    private static List<String> getImageList(String original) {
        if (TextUtils.isEmpty(original)) {
            return null;
        }
        String[] array = original.replace(" ", "").replace("，", ",").split(",");
        return Arrays.asList(array);
    }

}
