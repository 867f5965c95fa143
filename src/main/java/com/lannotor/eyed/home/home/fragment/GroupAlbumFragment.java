/*
 * Shows a group's photos and videos as date sections in a RecyclerView, loading up to 20 items per
 * request. httpGetData requests a page starting at the mTime cursor and turns each entry into a
 * GpPhoto with full image and video URLs in mPhotoList. sortList then drains that buffer into
 * AlbumData sections, one per run of same-date items, and reopens the last section when the
 * previous page ended without a date change. The first successful reply creates the adapter,
 * wrapped with a header showing photo and video counts. Further pages come from the load-more
 * gesture or a section's more item, and setViewVisibility switches between list, failure,
 * no-permission and empty views.
 */
package com.lannotor.eyed.home.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.GroupHomeViewPager;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.GroupAlbulmAdapter;
import com.lannotor.eyed.home.home.entity.GroupAlbumData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 群相册
 */

public class GroupAlbumFragment extends BaseFragment implements OnLoadmoreListener {
    private static final String TAG = "GroupAlbumFragment";

    private RefreshLayout mRefreshLayout;
    private String mGpId;
    public RecyclerView mRecyclerView;
    private VideoFragmentLayoutManager mLayoutManager;
    private GroupAlbulmAdapter mAdapter;
    private GroupAlbumData mData;
    private TextView mTitle;
    /**
     * Staging buffer for the current page only; sortList removes items from it as it moves them
     * into sections.
     */
    private List<GroupAlbumData.AlbumData.GpPhoto> mPhotoList = new ArrayList<>();
    /**
     * Date sections handed to the adapter; kept across pages and cleared only by refreshAlbum.
     */
    private List<GroupAlbumData.AlbumData> mAlbumDatas = new ArrayList<>();
    /**
     * Paging cursor: empty for the first page, then the createTime of the last item of a full page
     * of 20. An empty value also marks the first page when deciding whether to show the failure
     * view.
     */
    private String mTime = "";
    /**
     * Set true once a page arrives with fewer than 20 items; onLoadmore then ends the gesture
     * without a request.
     */
    private boolean isLoadMore = false;
    /**
     * True when the last sortList pass ended at a date change, so the next page starts a new
     * section instead of reopening the last one.
     */
    private boolean mMore;
    /**
     * Item count of the latest page; exactly 20 means another page may follow.
     */
    private int mCurrentCount;
    /**
     * Image URLs only, appended on every page; video entries are not added, and getAllPhoto
     * returns this list itself.
     */
    private ArrayList<String> mPhotoSortList;
    private LinearLayout fAlbum_noPermissionll;
    private LinearLayout fAlbum_noDatall;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private DataLoadFailedView failedView;
    private GifImageView gifImageView;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_album;
    }

    @Override
    protected void onInitUI() {
        // The cast requires the fragment to be hosted by a GroupHomeActivity.
        mGpId = ((GroupHomeActivity) mActivity).getGroupId();

        // Touches on the root are never consumed; while there are no sections they only clear the
        // pager's focus flag.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAlbumDatas == null || (mAlbumDatas != null && mAlbumDatas.size() == 0)) {
                    GroupHomeViewPager groupHomeViewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    if (groupHomeViewPager != null) {
                        groupHomeViewPager.setFocus(false);
                    }
                }
                return false;
            }
        });

        mPhotoSortList = new ArrayList<>();

        fAlbum_noPermissionll = (LinearLayout) findViewById(R.id.fAlbum_noPermissionll);
        fAlbum_noDatall = (LinearLayout) findViewById(R.id.fAlbum_noDatall);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new VideoFragmentLayoutManager(mActivity);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);

        mRefreshLayout.setEnableRefresh(false);       //是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadmore(true);       //是否启用上拉加载功能
        mRefreshLayout.setOnLoadmoreListener(this);   //上拉加载监听
        mRefreshLayout.setDisableContentWhenLoading(true);//是否在加载的时候禁止内容的操作

        mRecyclerView.setFocusable(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Same empty-list check as the root listener, but this one also turns off scrolling in the
        // layout manager.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mAlbumDatas.size() == 0) {
                    GroupHomeViewPager groupHomeViewPager = ((GroupHomeActivity) mActivity).getViewPager();
                    groupHomeViewPager.setFocus(false);
                    if (mLayoutManager != null) {
                        mLayoutManager.setScrollEnabled(false);
                    }
                }
                return false;
            }
        });

        gifImageView = (GifImageView) findViewById(R.id.fAlbum_gifView);
        failedView = (DataLoadFailedView) findViewById(R.id.fAlbum_failedView);

        // The loading GIF stays visible until the request completes, when onFinished hides it.
        gifImageView.setVisibility(View.VISIBLE);

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAlbum();
            }
        });

        httpGetData();
    }

    public void setLayoutScroll(boolean isScroll) {
        if (mLayoutManager != null) {
            mLayoutManager.setScrollEnabled(isScroll);
        }
    }

    /**
     * Resets the sections, buffer and paging state so httpGetData starts again from the first page
     * with mTime empty; mPhotoSortList and the adapter are left as they are.
     */
    public void refreshAlbum() {
        mPhotoList.clear();
        mAlbumDatas.clear();
        mCurrentCount = 0;
        mTime = "";
        isLoadMore = false;
        mMore = false;
        httpGetData();
    }

    private void httpGetData() {
        HttpGroupUtils.httpAlbulmLists(mGpId, mTime, 20, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "result: " + result);
                if (result == null) return;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        JSONObject resultObj = object.getJSONObject("result");
                        mData = new GroupAlbumData();
                        // Counts become display text, e.g. countPhoto 12 gives "12张图片"; a missing
                        // field gives 0.
                        mData.setCountPhoto(resultObj.optInt("countPhoto") + "张图片");
                        mData.setCountVideo(resultObj.optInt("countVideo") + "个视频");

                        // getJSONArray throws JSONException if gpPhotos is missing, and the catch
                        // below only prints it.
                        JSONArray array = resultObj.getJSONArray("gpPhotos");
                        if (array.length() > 0) {
                            setViewVisibility(false, false, true, false);


                            mPhotoList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject album = array.getJSONObject(i);
                                GroupAlbumData.AlbumData.GpPhoto gpPhoto = new GroupAlbumData.AlbumData.GpPhoto();
                                gpPhoto.setType(album.optString("fileType"));
                                String path = album.optString("path");
                                // Paths not ending in ".mp4" are treated as images. For "a/b.mp4"
                                // the thumbnail becomes the image host plus "a/b/00001.png" and
                                // the video URL is the video host plus "a/b.mp4".
                                if (!path.endsWith(".mp4")) {
                                    gpPhoto.setPath("http://imagep.photohost.example/" + path);
                                    mPhotoSortList.add("http://imagep.photohost.example/" + path);
                                } else {
                                    gpPhoto.setPath("http://imagep.photohost.example/" + path.replace(".mp4", "/00001.png"));
                                    gpPhoto.setVideoPath("http://videop.photohost.example/" + path);
                                }
                                gpPhoto.setCreateTime(album.optString("createTime"));
                                mPhotoList.add(gpPhoto);
                            }


                            // Counted before sortList, which empties mPhotoList while grouping.
                            mCurrentCount = mPhotoList.size();
                            sortList();
                        } else {
                            // An empty page after earlier pages keeps the current list; only an
                            // empty first load shows the no-data view.
                            if (mAlbumDatas.size() == 0) {
                                setViewVisibility(false, false, false, true);
                            }
                        }
                        // The adapter and header are built only once, so the header's count text
                        // comes from the first successful reply.
                        if (mAdapter == null) {
                            mAdapter = new GroupAlbulmAdapter(mActivity, mAlbumDatas);
                            mAdapter.setOnItemClickListener(new GroupAlbulmAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    switch (v.getId()) {
                                        case R.id.more:
                                            // Clearing this section's more flag drops its trigger,
                                            // and the next page is fetched from the current mTime.
                                            GroupAlbumData.AlbumData albumData = mAlbumDatas.get(position);
                                            albumData.setMore(false);
                                            httpGetData();
                                            break;
                                    }
                                }
                            });
                            mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mAdapter);
                            View headerView = LayoutInflater.from(mActivity).inflate(R.layout.group_albulm_headerview, null);

                            // Inflating with a null parent drops the layout's own params, so full
                            // width is set here explicitly.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            headerView.setLayoutParams(lp);
                            mTitle = (TextView) headerView.findViewById(R.id.content);
                            mTitle.setText(mData.getCountPhoto() + "、" + mData.getCountVideo());
                            mHeaderAndFooterWrapper.addHeaderView(headerView);
                            mRecyclerView.setAdapter(mHeaderAndFooterWrapper);
                        }

                        if (mHeaderAndFooterWrapper != null) {
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Codes "0135" and "1401" show the no-permission view. Any other code
                        // toasts the server msg and shows the failure view only on the first page.
                        if (code.equals("0135") || code.equals("1401")) {
                            setViewVisibility(false, true, false, false);
                        } else {
                            ToastUtil.showShort(mActivity, object.getString("msg"));
                            if (TextUtils.isEmpty(mTime)) {
                                setViewVisibility(true, false, false, false);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "error: " + error);
                // A failed later page keeps the loaded sections on screen; only a first-page
                // failure shows the failure view.
                if (TextUtils.isEmpty(mTime)) {
                    setViewVisibility(true, false, false, false);
                }
            }

            @Override
            public void onFinished() {
                // Ends the load-more animation and hides the loading GIF once the request
                // completes.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadmore();
                }
                gifImageView.setVisibility(View.GONE);
            }
        });
    }

    public ArrayList<String> getAllPhoto() {
        return mPhotoSortList;
    }

    /**
     * 设置界面的状态
     *
     * @param isVisible1 相册图片和视频加载失败
     * @param isVisible2 没有权限查看相册
     * @param isVisible3 相册列表界面
     * @param isVisible4 暂时没有图片和视频
     */

    private void setViewVisibility(boolean isVisible1, boolean isVisible2, boolean isVisible3, boolean isVisible4) {
        // Each flag passed as true makes its view visible; every call here passes exactly one
        // true, so one state shows at a time.
        failedView.setVisibility(isVisible1 ? View.VISIBLE : View.GONE);
        fAlbum_noPermissionll.setVisibility(isVisible2 ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(isVisible3 ? View.VISIBLE : View.GONE);
        fAlbum_noDatall.setVisibility(isVisible4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // isLoadMore true means the last page was short, so the gesture ends at once.
        if (isLoadMore) {
            refreshlayout.finishLoadmore();
        } else {
            httpGetData();
        }
    }

    /**
     * Example: a page of 20 with 3 items on D1 then 17 on D2 gives a D1 section, then by recursion
     * a D2 section with more shown and mTime set. A next page of 9 with 5 on D2 and 4 on D3
     * reopens D2 to 22 items, closes it, and adds a D3 section that ends paging.
     */
    private void sortList() {
        // mPhotoList must be non-empty here; httpGetData calls this only for a page with items,
        // and each recursive call follows a date change, which leaves at least one item.
        String time = mPhotoList.get(0).getCreateTime();

        GroupAlbumData.AlbumData album;
        List<GroupAlbumData.AlbumData.GpPhoto> list;

        String sdf;
        String timeStap;

        // Reopen the last section when the previous page ended without a date change. It is
        // removed and later re-added with this page's same-date items appended. Its date comes
        // from its last photo's createTime, which must parse as a long, or NumberFormatException
        // escapes the JSONException catch.
        if (mAlbumDatas.size() > 0 && !mMore) {
            album = mAlbumDatas.get(mAlbumDatas.size() - 1);
            list = mAlbumDatas.get(mAlbumDatas.size() - 1).getGpPhotos();
            sdf = TimeUtil.getTime(Long.parseLong(list.get(list.size() - 1).getCreateTime()), "yyyy-MM-dd");
            timeStap = TimeUtil.getTimeFromMillisOnDay(Long.parseLong(list.get(list.size() - 1).getCreateTime()));

            mAlbumDatas.remove(mAlbumDatas.size() - 1);
        } else {
            // Otherwise start a new section dated by the first buffered photo, which matches its
            // own date, so each pass moves at least one item.
            sdf = TimeUtil.getTime(time, "yyyy-MM-dd");
            timeStap = TimeUtil.getTimeFromMillisOnDay(Long.parseLong(time));
            album = new GroupAlbumData.AlbumData();
            list = new ArrayList<>();
        }
        album.setTime(timeStap);

        boolean b = false;
        // Moves leading items with the section's date from the buffer into the section and stops
        // at the first other date; a date that comes back after another date gets a second
        // section.
        ListIterator<GroupAlbumData.AlbumData.GpPhoto> iterator = mPhotoList.listIterator();
        while (iterator.hasNext()) {
            GroupAlbumData.AlbumData.GpPhoto albumDatas = iterator.next();
            String time1 = TimeUtil.getTime(albumDatas.getCreateTime(), "yyyy-MM-dd");
            if (!TextUtils.equals(time1, sdf)) {
                b = true;
                break;
            }
            list.add(albumDatas);
            iterator.remove();
        }

        if (!b) {
            // All remaining items fitted one section. A full page of 20 shows the more item and
            // sets mTime to the last createTime as the cursor; a shorter page marks the end.
            if (mCurrentCount == 20) {
                album.setMore(true);
                isLoadMore = false;
                mTime = list.get(list.size() - 1).getCreateTime();
            } else {
                isLoadMore = true;
                album.setMore(false);
            }
            mMore = false;
            album.setGpPhotos(list);
            mAlbumDatas.add(album);
        } else {
            // At a date change the section is closed, and mMore is set so the recursive call opens
            // a new section for the rest of the buffer.
            album.setMore(false);
            album.setGpPhotos(list);
            mAlbumDatas.add(album);
            mMore = true;
            sortList();
        }
    }
}
