// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written
// from the app's callers: a layout around one content view (list, scroll view...). Pulling the
// content down at its top refreshes, pulling it up at its end (or, with auto load-more, scrolling to
// its end) loads more; each calls its listener, and finishRefresh/finishLoadmore end them. The
// header and footer are plain text rows made in code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * Pull distance here is half the finger's travel, in a straight line; SmartRefreshLayout damps
     * the pull, so it grows ever slower toward a maximum.
     */
    private static final float DRAG_RATE = 0.5f;

    private final TextView mHeader;
    private final TextView mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableAutoLoadmore = true;
    private boolean mScrollContentWhenLoaded = true;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mLoadmoreFinished;
    private boolean mRefreshing;
    private boolean mLoading;

    /** Offset of the content: positive shows the header, negative the footer. */
    private int mSpinner;
    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mEnableAutoLoadmore && canLoadmore() && mContent != null
                    && !mContent.canScrollVertically(1) && mContent.canScrollVertically(-1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        mHeader = makeRow(context, pad);
        mFooter = makeRow(context, pad);
        addView(mHeader);
        addView(mFooter);
        showState();
    }

    private static TextView makeRow(Context context, int pad) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(0xFF666666);
        return row;
    }

    private View content() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeader && child != mFooter) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content gets the full width and height here; padding and child margins, which
        // SmartRefreshLayout takes into account, are left out.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int rowSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mHeader.measure(widthSpec, rowSpec);
        mFooter.measure(widthSpec, rowSpec);
        View content = content();
        if (content != null) {
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                content.measure(widthSpec, heightMeasureSpec);
                height = content.getMeasuredHeight();
            } else {
                content.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            content.layout(0, mSpinner, width, mSpinner + height);
        }
        mHeader.layout(0, mSpinner - mHeader.getMeasuredHeight(), width, mSpinner);
        mFooter.layout(0, height + mSpinner, width, height + mSpinner + mFooter.getMeasuredHeight());
    }

    /**
     * The content jumps to the new offset at once; SmartRefreshLayout animates its moves back to
     * rest and into the refreshing position.
     */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        requestLayout();
        invalidate();
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && !mLoadmoreFinished && !mRefreshing && !mLoading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mRefreshing && mDisableContentWhenRefresh) || (mLoading && mDisableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pulls are caught only by intercepting touches; SmartRefreshLayout also works as a nested
        // scrolling parent, which this stub does not.
        View content = content();
        if (content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canRefresh() && !content.canScrollVertically(-1)) {
                    mDragging = true;
                } else if (dy < -mTouchSlop && canLoadmore() && !content.canScrollVertically(1)) {
                    mDragging = true;
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                mLastY = ev.getY();
                int spinner = (int) ((mLastY - mDownY) * DRAG_RATE);
                if (spinner > 0 && !canRefresh() || spinner < 0 && !canLoadmore()) {
                    spinner = 0;
                }
                moveSpinner(spinner);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mSpinner >= mHeader.getMeasuredHeight() && mSpinner > 0) {
                    startRefresh();
                } else if (-mSpinner >= mFooter.getMeasuredHeight() && mSpinner < 0) {
                    startLoadmore();
                } else {
                    moveSpinner(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private int rowHeight(TextView row) {
        if (row.getMeasuredHeight() == 0) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            row.measure(unspecified, unspecified);
        }
        return row.getMeasuredHeight();
    }

    private void startRefresh() {
        mRefreshing = true;
        showState();
        moveSpinner(rowHeight(mHeader));
        // Without a listener this stub stays refreshing until finishRefresh is called;
        // SmartRefreshLayout then ends the refresh by itself after a few seconds.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        mLoading = true;
        showState();
        moveSpinner(-rowHeight(mFooter));
        // The same holds here for loading more without a listener.
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void showState() {
        // Only these texts here; the classic header also has release-to-refresh and finished texts
        // and the last update time.
        mHeader.setText(mRefreshing ? "正在刷新..." : "下拉刷新");
        mFooter.setText(mLoadmoreFinished ? "没有更多数据了" : mLoading ? "正在加载..." : "上拉加载更多");
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enable) {
        mScrollContentWhenLoaded = enable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        showState();
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(int... colors) {
        // Only the first color is used here, as both rows' background; the classic header and
        // footer take a second color for their text and arrow.
        if (colors.length > 0) {
            mHeader.setBackgroundColor(colors[0]);
            mFooter.setBackgroundColor(colors[0]);
        }
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        return setPrimaryColors(colors);
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ends at once here; SmartRefreshLayout delays the end so that the refreshing state shows
        // for about a second at least.
        if (mRefreshing) {
            mRefreshing = false;
            showState();
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mLoading) {
            mLoading = false;
            showState();
            int shown = -mSpinner;
            moveSpinner(0);
            View content = content();
            if (mScrollContentWhenLoaded && shown > 0 && content != null) {
                if (content instanceof RecyclerView) {
                    content.scrollBy(0, shown);
                } else if (content instanceof AbsListView) {
                    ((AbsListView) content).smoothScrollBy(shown, 0);
                }
            }
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        mRefreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    mRefreshing = false;
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }
}
