/*
 * Shows paged search results for the keyword held by SearchResultActivity, twenty items per
 * request, in a RecyclerView with load-more paging but no pull-to-refresh. OnLoad resets paging
 * and calls getData, which sends the request. resultCallBackListener then turns each returned item
 * into NewsContentData, builds full image addresses from its thumbnail names, appends it to the
 * list shared with the adapter and redraws through notifyUI. mLoadingData keeps a new search from
 * starting while a request runs, and onFinished compares keyword with requestKeyword to fetch a
 * keyword that arrived mid-request. showLoadingView and setLayoutVisibility switch between the
 * loading image, the list and the failed view, and item taps open a profile, group or content
 * detail page.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.utils.UserBehaviorUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.activity.SearchResultActivity;
import com.lannotor.eyed.version3.view.find.adapter.FragmentSearchNewsAdapter;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * @description: 搜索页相关资讯
 */

public class FragmentInformation extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "FragmentInformation";

    @BindView(R.id.content_recyclerView)
    protected RecyclerView content_recyclerView;
    @BindView(R.id.news_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.gif_view)
    protected DataLoadFailedView failedView;
    @BindView(R.id.loading_gif)
    protected GifImageView loading_gif;

    /**
     * The same list object is handed to the adapter in notifyUI and is never reassigned here, so
     * it is cleared and filled in place and the adapter is only told to redraw.
     */
    private List<NewsContentData> list = new ArrayList<>();
    private FragmentSearchNewsAdapter fragmentSearchNewsAdapter;

    /**
     * Latest keyword asked for. It can run ahead of requestKeyword while a request is in flight,
     * and setUserVisibleHint compares against it so the same search is not reloaded.
     */
    private String keyword = "";
    /**
     * Page number sent with each request, starting at 1. onLoadmore raises it before a request,
     * and the failure paths lower it again so the next load-more asks for the same page.
     */
    private int page = 1;

    /**
     * True from the moment getData sends a request until onFinished. While it is set, OnLoad only
     * records the keyword and does not start a second first-page request.
     */
    private boolean mLoadingData;
    /**
     * Keyword of the request that was last sent.
     */
    private String requestKeyword;
    /**
     * Set once a page returns fewer than 20 items, or when a later page gets code 0124. onLoadmore
     * then closes the footer without a request, and OnLoad clears it for a new search.
     */
    private boolean isLoaded = false;
    /**
     * Type of the item being parsed, read only within the same loop iteration in onSuccess.
     */
    private String contentType ;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_searchnews;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置布局管理器
        content_recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // item间添加分割线
        content_recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));

        // Only load-more is switched on, and onRefresh is empty. Content is locked while either
        // kind of load runs.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // Starts the first search as soon as the views exist, using the keyword held by the host
        // activity.
        OnLoad(((SearchResultActivity) mActivity).getKyeString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads on becoming visible only when the activity's keyword is non-null and differs
        // from keyword. Switching back to this tab after the same search therefore keeps the
        // current results and page.
        if (isVisibleToUser) {
            if (mActivity instanceof SearchResultActivity) {
                if (((SearchResultActivity) mActivity).getKyeString() != null) {
                    if (!TextUtils.equals(((SearchResultActivity) mActivity).getKyeString(), keyword)) {
                        OnLoad(((SearchResultActivity) mActivity).getKyeString());
                    }
                }
            }
        }
    }

    public void OnLoad(String key) {
        // The keyword is stored even when a request is already running; that request keeps its old
        // keyword and the new one is fetched once it finishes.
        keyword = key;
        // Resets to page 1 and clears isLoaded so the new search can page again. The loading image
        // hides the list until the response arrives.
        if (!mLoadingData) {
            page = 1;
            isLoaded = false;
            showLoadingView(true);
            getData();
        }
    }

    /**
     * 显示加载页面
     */
    private void showLoadingView(boolean isshowLoading) {
        // Each view is null-checked because the view binding's unbind sets these fields to null.
        if (loading_gif != null) {
            loading_gif.setVisibility(isshowLoading ? View.VISIBLE : View.GONE);
        }
        if (content_recyclerView != null) {
            content_recyclerView.setVisibility(isshowLoading ? View.GONE : View.VISIBLE);
        }
        if (failedView != null) {
            failedView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置显示
     *
     * @param show  true-显示数据，反之，加载失败
     * @param reset true-重新加载
     */
    private void setLayoutVisibility(boolean show, boolean reset) {
        // With show false, reset picks the network-error image with a reload button (true) or the
        // empty-result image without one (false).
        loading_gif.setVisibility(View.GONE);
        if (content_recyclerView != null) {
            content_recyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (failedView != null) {
            failedView.setVisibility(show ? View.GONE : View.VISIBLE);
            failedView.setReloadVisibility(reset);
            failedView.setImage(reset ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        }

        // 加载失败时，退回分页数据
        if (!show && reset && page > 1) {
            page--;
        }
    }

    /**
     * 获取网路数据(关键字查询，最多20条信息)
     */
    private void getData() {
        // Only runs inside SearchResultActivity. Without a connection it shows a toast and the
        // failed view, and mLoadingData stays false.
        if (mActivity != null && mActivity instanceof SearchResultActivity) {
            if (NetUtils.isNetConnected(mActivity)) {
                mLoadingData = true;
                // The first page replaces the shown items; a later page adds to them.
                if (list != null && page == 1) {
                    list.clear();
                }
                // Records the keyword this request carries, so onFinished can tell whether keyword
                // changed meanwhile.
                requestKeyword = keyword;
                // Asks for 20 items per page. onSuccess uses the same 20 to decide that the last
                // page has been reached.
                HttpFindUtils.httpGetSearchfindNewsByKeyword(keyword, page, 20, resultCallBackListener);
            } else {
                ToastUtil.showShort(mActivity, R.string.not_connect_network);
                setLayoutVisibility(false, true);
            }
        }
    }

    /**
     * Creates the adapter over the shared list and attaches it on the first call. Later calls only
     * redraw, so items appended to list show up without a new adapter.
     */
    private void notifyUI() {
        if (fragmentSearchNewsAdapter == null) {
            fragmentSearchNewsAdapter = new FragmentSearchNewsAdapter(mActivity, list, newsclickListener);
            content_recyclerView.setAdapter(fragmentSearchNewsAdapter);
        }
        fragmentSearchNewsAdapter.notifyDataSetChanged();
    }

    /**
     * 判断字符串是否为空并且split
     */
    private static List<String> getImageList(String imagePath) {
        // Removes every space and turns full-width commas into commas before splitting, so "a.jpg，
        // b.jpg" gives [a.jpg, b.jpg]. Arrays.asList returns a fixed-size list backed by the
        // array: callers can set elements but cannot add or remove them.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        String[] things = imagePath.replace(" ", "")
                .replace("，", ",").split(",");
        return Arrays.asList(things);
    }

    /**
     * 修改视频封面地址
     */
    private String dosubtext(String mp4text) {
        // Takes the last four characters and replaces each place they occur with /00001.png, so
        // "v/x.mp4" becomes "v/x/00001.png".
        if (TextUtils.isEmpty(mp4text)) {
            return null;
        }
        String txt4 = mp4text.substring(mp4text.length() - 4, mp4text.length());
        mp4text = mp4text.replace(txt4, "/00001.png");
        LogUtil.d("输出截取替换的结果", mp4text);
        return mp4text;
    }

    /**
     * Does nothing; pull-to-refresh is switched off in onInitUI.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Each branch that sends no request closes the footer itself, while the request branch
        // leaves that to onFinished. page is raised before getData so the request fetches the next
        // page.
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshLayout.finishLoadmore();
        } else if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            page++;
            getData();
        }
    }

    /**
     * Shares page, list, isLoaded and mLoadingData with the fragment. onFinished is where the busy
     * flag is cleared and the footer closed.
     */
    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "根据关键词，获取相关圈子返回的数据" + result);
            // A null body is ignored: nothing is added, the shown views stay as they are, and page
            // keeps any load-more increment.
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when code is absent, and the catch below
                    // routes that to onError.
                    String reponsecode = object.getString("code");
                    // "0000" means success; "0124" shows the empty page without a reload button on
                    // the first page and ends paging on a later one; any other code is handled as
                    // an error.
                    if ("0000".equals(reponsecode)) {
                        // getJSONArray throws when result is missing or is not an array, so such a
                        // reply is also handled as an error.
                        JSONArray array = object.getJSONArray("result");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            NewsContentData data = new NewsContentData();
                            data.setContent(obj.optString("content"));
                            data.setContentId(obj.optString("contentId"));
                            data.setPublishDate(obj.optString("publishDate"));
                            data.setContentType(obj.optString("contentType"));
                            data.setNickName(obj.optString("nickName"));
                            data.setHeadImage(obj.optString("headImage"));
                            data.setPhoto(obj.optString("photo"));
                            data.setThumbnails(obj.optString("thumbnails"));
                            data.setTitle(obj.optString("title"));
                            data.setSourceFlag(obj.optString("sourceFlag"));
                            data.setTraceId(obj.optString("traceId"));
                            data.setViewCount(obj.optString("viewCount"));
                            data.setContentPath(obj.optString("contentPath"));
                            data.setUniqueContendId(obj.optString("uniqueContendId"));
                            data.setUserId(obj.optString("userId"));
                            data.setGpId(obj.optString("gpId"));
                            data.setGpName(obj.optString("gpName"));
                            data.setShowType(obj.optString("showType"));
                            data.setThumbnailsNum(obj.optString("thumbnailsNum"));
                            data.setTimeLength(obj.optString("timeLength"));

                            contentType = obj.optString("contentType");
                            List<String> imageList;
                            String thumbnails = obj.optString("thumbnails");
                            // Items with an empty thumbnails field get no image fields at all but
                            // are still added to the list.
                            if (!TextUtils.isEmpty(thumbnails)) {
                                imageList = getImageList(thumbnails);
                                // For contentType 1 or 2, every name gets the image host prefix
                                // and the first becomes the thumbnail. For example, "a.jpg,b.jpg"
                                // yields two full addresses, with the first one as thumbUrl.
                                if ("1".equals(contentType) || "2".equals(contentType)) {
                                    if (imageList != null && imageList.size() > 0) {
                                        for (int j = 0; j < imageList.size(); j++) {
                                            imageList.set(j, "http://images.example/" + imageList.get(j));
                                        }
                                        data.setThumbUrl(imageList.get(0));
                                    }
                                    data.setImageList(imageList);
                                    data.setImageStrings(NewsContentData.listToString(imageList));
                                } else if ("3".equals(contentType)) {
                                    // 该类型不处理缩略图
                                } else {
                                    // For other types, each name containing a dot has its
                                    // extension replaced by a frame image name: /00001.png
                                    // normally, or /00002.png when contentPath starts with
                                    // "crawler". "v/x.mp4" becomes "v/x/00001.png" before the host
                                    // prefix, and names without a dot stay unchanged in the list.
                                    if (imageList != null && imageList.size() > 0) {
                                        for (int j = 0; j < imageList.size(); j++) {
                                            String url = imageList.get(j);
                                            if (!url.contains(".")) {
                                                continue;
                                            }
                                            if (!data.getContentPath().startsWith("crawler")) {

                                                String endpath = url.substring(url.lastIndexOf("."));
                                                String s = url.replace(endpath, "/00001.png");
                                                // Only the first entry supplies the video cover and
                                                // thumbnail, so they are not set when the first name
                                                // has no dot.
                                                if (j == 0) {
                                                    data.setVideoImage("http://images.example/" + s);
                                                    data.setThumbUrl("http://images.example/" + s);
                                                }
                                                imageList.set(j, "http://images.example/" + s);
                                            } else {

                                                String endpath = url.substring(url.lastIndexOf("."));
                                                String s = url.replace(endpath, "/00002.png");
                                                if (j == 0) {
                                                    data.setVideoImage("http://images.example/" + s);
                                                    data.setThumbUrl("http://images.example/" + s);
                                                }
                                                imageList.set(j, "http://images.example/" + s);
                                            }
                                        }
                                        // The same list, now holding frame image addresses, is
                                        // stored as the video image list.
                                        data.setVideoImageList(imageList);
                                        data.setVideoStrings(NewsContentData.listToString(imageList));
                                    }
                                }
                            }

                            list.add(data);
                        }
                        notifyUI();
                        // A page shorter than the 20 requested means there are no more pages.
                        if (array.length() < 20) {
                            isLoaded = true;
                        }
                        // Shows the list. With show true, reset only sets the hidden failed view's
                        // image, and page is not changed.
                        setLayoutVisibility(true, true);
                    } else if ("0124".equals(reponsecode)) {
                        if (page > 1) {
                            isLoaded = true;
                        } else {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        onError(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // A failed load-more lowers page so the next load-more retries it, and keeps the items
            // already shown. A failed first page shows the failed view with the reload button.
            if (page > 1) {
                page--;
            } else {
                setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onFinished() {
            // The busy flag is cleared first so the OnLoad call below can start a request. For
            // example, requestKeyword "cat" with keyword "dog" starts a fresh page-1 load for
            // "dog".
            mLoadingData = false;
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            LogUtil.i(TAG, "联网获取内容完成");
            if (!TextUtils.equals(keyword, requestKeyword)) {
                OnLoad(keyword);
            }
        }

    };

    /**
     * position indexes list, the same list the adapter shows.
     */
    FragmentSearchNewsAdapter.onClickListener newsclickListener = new FragmentSearchNewsAdapter.onClickListener() {
        @Override
        public void onClick(View v, int position) {
            // The avatar opens the author's profile, the group image opens the group home, and the
            // row itself opens the content detail page.
            switch (v.getId()) {
                case R.id.person_photo:
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, list.get(position).getUserId());
                    break;
                case R.id.group_photo:
                    CircleHomeActivity.enterCircleHomeActivity(mActivity, list.get(position).getGpId());
                    break;
                case R.id.root_view:
                    NewsContentData data = list.get(position);
                    String sourceFlag = data.getSourceFlag();
                    String gpId= "";
                    // The id passed to the detail page is the user id for sourceFlag 1, the group
                    // id for 2, and empty otherwise.
                    if ("1".equals(sourceFlag)) {
                        gpId = data.getUserId();
                    }else if ("2".equals(sourceFlag)) {
                        gpId = data.getGpId();
                    }

                    String imagePath= "";
                    // The preview image is the first entry of imageList when that is set,
                    // otherwise the video cover. It stays empty when both are null.
                    if (data.getImageList()!=null){
                        imagePath = data.getImageList().get(0);
                    }else if (data.getVideoImage()!=null){
                        imagePath = data.getVideoImage();
                    }
                    ContentDetailActivity.enterContentDetailActivity(mActivity,
                            "http://images.example/" + data.getContentPath(), data.getContentId(),
                            sourceFlag, gpId, data.getTitle(),imagePath);
                    // Records the tap against the keyword current at the moment of the tap.
                    UserBehaviorUtils.recordSearchClick(keyword, data.getContentId(), "");
                    break;
                default:
                    break;
            }
        }
    };
}
