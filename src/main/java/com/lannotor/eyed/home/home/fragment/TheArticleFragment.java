/*
 * Loads a group's articles from the server and shows them in a ListView inside the group home
 * screen. refreshData starts the request using the group id from the hosting GroupHomeActivity, so
 * the fragment must be hosted by that activity. mHttpResultListener parses the reply into
 * GroupThearticleData and installs a fresh ThearticleAdapter. getTotalHeightofListView can then
 * measure every row and fix the list's height to fit them all. The scroll listener only logs, and
 * it sets mStatus after the first scroll event.
 */
package com.lannotor.eyed.home.home.fragment;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.adapter.ThearticleAdapter;
import com.lannotor.eyed.home.home.entity.GroupThearticleData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群首页--> 热门文章
 */
public class TheArticleFragment extends BaseFragment {

    private static final String TAG = "TheArticleFragment";
    private ListView fragment_thearticle_lv;
    private ViewPager mViewPager;
    private ThearticleAdapter adapter;
    private GroupThearticleData info;
    private int current;
    /**
     * Starts false and becomes true on the first scroll callback; nothing in this class sets it
     * back to false.
     */
    private boolean mStatus = false;
    /**
     * Set true the first time the fragment becomes visible and never reset; it does not start a
     * fetch by itself.
     */
    private boolean mHasGetData;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_thearticle;
    }

    @Override
    protected void onInitUI() {
        fragment_thearticle_lv = (ListView) findViewById(R.id.fragment_thearticle_lv);
        fragment_thearticle_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_IDLE matches no case, so only touch scrolling and flinging reach
                // the logging below.
                switch (scrollState) {
                    // There is no break here, so touch scrolling falls through and runs the same
                    // code as a fling.
                    case SCROLL_STATE_TOUCH_SCROLL:         //触摸后滚动

                    case SCROLL_STATE_FLING:            //惯性滚动
                        LogUtil.e("gfjfgjf", "scrollState: " + scrollState);
                        if (fragment_thearticle_lv.getLastVisiblePosition() == (
                                fragment_thearticle_lv.getCount() - 1)) {
                        }
                        LogUtil.e("gfjfgjf", "scrollState: " + mStatus);
                        // mStatus is read before it is flipped below, so the very first scroll
                        // event never passes this check.
                        if (isListViewReachTopEdge(fragment_thearticle_lv) && mStatus) {
                            LogUtil.e("gfjfgjf", "scrollState: " +
                                    R.id.fragment_video_videowall_lv);
                        }

                        if (!mStatus) {
                            mStatus = !mStatus;
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                LogUtil.e("gfjfgjf", "AbsListView: scroll");
                if (fragment_thearticle_lv.getLastVisiblePosition() == (
                        fragment_thearticle_lv.getCount() - 1)) {
                }
                LogUtil.e("gfjfgjf", "AbsListView: " + mStatus);
                if (isListViewReachTopEdge(fragment_thearticle_lv) && mStatus) {
                    LogUtil.e("gfjfgjf", "AbsListView: fragment_video_videowall_lv");

                }
                if (!mStatus) {
                    mStatus = !mStatus;
                }
            }
        });
    }

    /**
     * Returns true only when item 0 is the first visible position and its view's top is exactly at
     * 0; a list with no child views returns false.
     */
    public boolean isListViewReachTopEdge(final ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0) {
            final View topChildView = listView.getChildAt(0);
            if (topChildView != null) {
                LogUtil.e("gfjfgjf", "topChildView.getTop(): " + topChildView.getTop());
                if (topChildView.getTop() == 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    public void refreshData() {
        GroupTheArticle();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume() and stops the list from taking focus each time the fragment
        // resumes.
        fragment_thearticle_lv.setFocusable(false);
        super.onResume();
    }

    /***
     * Fragment当前状态是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!mHasGetData) {
                mHasGetData = true;
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }


    /**
     * Handles the article request started by GroupTheArticle. Each successful reply with at least
     * one article replaces the list's adapter. A successful reply with an empty result list leaves
     * the current adapter in place, while a null result, a code other than "0000" or an error only
     * shows a toast.
     */
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "群文章返回数据为: " + result);
            if (result != null) {
                info = GsonUtil.jsonToBean(result, GroupThearticleData.class);
                String code = info.getCode();
                if ("0000".equals(code)) {
                    if (info.getResult() != null && info.getResult().size() > 0) {
                        // Gives a third of the screen width after a 40 px margin, using integer
                        // division. For example, a 1080 px screen gives (1080 - 40) / 3 = 346,
                        // with the remainder dropped.
                        int gridViewItemWidth = (mActivity.getResources().getDisplayMetrics().widthPixels - 40) / 3;
                        adapter = new ThearticleAdapter(mActivity, gridViewItemWidth, info.getResult(), new ThearticleAdapter
                                .OnItemClickListener() {
                            @Override
                            public void clickLike() {
                                if (!TextUtils.isEmpty("37") && !TextUtils.isEmpty("289")) {
                                }

                            }

                            @Override
                            public void clickComment() {

                            }

                            @Override
                            public void clickShare() {

                            }

                            @Override
                            public void clickFavorite() {

                            }
                        });
                        fragment_thearticle_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                } else {
                    ToastUtil.showShort(mActivity, "获取群文章失败");

                }
            } else {
                ToastUtil.showShort(mActivity, "获取群文章失败");


            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(mActivity, "获取群文章失败");
            LogUtil.i(TAG, "联网获取群文章数据结果错误：error=" + error);


        }

        @Override
        public void onFinished() {
            LogUtil.i(TAG, "联网获取群文章数据完成");


        }
    };



    /**
     * Handles a like request: it parses the raw JSON and shows a success toast only when "code" is
     * "0000". A null result, a parse failure or a request error shows the failure toast.
     */
    OnHttpResultListener<String> resultCallback = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String result) {
            LogUtil.e(TAG, "result=" + result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if ("0000".equals(code)) {

                        ToastUtil.showShort(mActivity, "点赞成功");
                    } else {
                        ToastUtil.showShort(mActivity, "点赞失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(mActivity, "点赞失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(mActivity, "点赞失败");
            }
        }

        @Override
        public void onError(Throwable error) {
            ToastUtil.showShort(mActivity, "点赞失败");
            LogUtil.e(TAG, "点赞操作错误：error=" + error);
        }

        @Override
        public void onFinished() {
            LogUtil.d(TAG, "点赞操作已完成");
        }
    };
    /**
     * 网络请求首页数据热门文章
     */
    private void GroupTheArticle() {

        String groupId = ((GroupHomeActivity) mActivity).getGroupId();
        // The group id comes from the host activity, and the cast throws if the fragment is
        // attached to another activity type.
        HttpGroupUtils.httpGetGroupArticleDataFromServer(groupId, 1, 5, true, 5 * 1000, mHttpResultListener);
    }


    /**
     * Measures each row with an unspecified size, then sets the list's height to the sum of the
     * rows plus one divider between each pair. For three rows of 100, 120 and 80 px with a 2 px
     * divider, the list becomes 300 + 2 × 2 = 304 px tall. The method returns 300, which leaves
     * the dividers out.
     */
    public int getTotalHeightofListView() {
        int totalHeight = 0;
        if (adapter == null) {
            // With no adapter yet, it returns 0 and leaves the list's layout params untouched.
            return totalHeight;
        } else {

            LogUtil.d("fgjgfjlistview 数据", "start");
            LogUtil.d("fgjgfjlistview", adapter + "");
            LogUtil.d("fgjgfjlistview 数据", "end");
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each row view is created anew with no view to reuse, so measuring costs one
                // inflate per item.
                View mView = adapter.getView(i, null, fragment_thearticle_lv);
                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
                LogUtil.d("fgjgfjlistview 数据" + i, String.valueOf(totalHeight));
            }

        }


        ViewGroup.LayoutParams params = fragment_thearticle_lv.getLayoutParams();
        params.height = totalHeight
                + (fragment_thearticle_lv.getDividerHeight() * (adapter.getCount() - 1));
        LogUtil.i("fgjgfjlistview", "listview总高度=" + params.height);
        ToastUtil.showShort(mActivity, "params.height: " + params.height);
        fragment_thearticle_lv.setLayoutParams(params);
        // requestLayout makes the new fixed height take effect on the next layout pass.
        fragment_thearticle_lv.requestLayout();
        return totalHeight;
    }
}
