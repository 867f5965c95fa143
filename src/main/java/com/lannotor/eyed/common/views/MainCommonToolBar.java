/*
 * A reusable title bar. The three-argument constructor reads the title text, color, size and a
 * hide-back flag from XML attributes. onFinishInflate then inflates the bar's own child layout,
 * applies those values and routes clicks on the left icon, the second icon and the right text to
 * optional listeners. Since the children are created in onFinishInflate, every setter checks for
 * null fields and does nothing before that runs. With no left-icon listener, tapping the left icon
 * finishes the host Activity, and building the bar also restyles that Activity's status bar.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;

/**
 * TitleBar组件
 */
public class MainCommonToolBar extends RelativeLayout implements View.OnClickListener {
    /**
     * tittle标题
     **/
    private String mTittleString;
    /**
     * 标题颜色
     **/
    private int mTitleColor;
    /**
     * 标题字体大小
     **/
    private float mTitleSize;
    /**
     * 是否要隐藏返回按钮
     **/
    private boolean mIsBackHide;
    /**
     * Left icon: its visibility comes from the hide-back attribute, and it acts as a back button
     * when no listener is set.
     */
    private ImageView mMenuOne;
    private ImageView mMenuTwo;
    private TextView mTitle;
    /**
     * Right-side text item, returned by getAdd; it takes text or a background rather than an
     * image.
     */
    private TextView mMenuThree;
    private OnMenuTwoClicklistener mOnMenuTwoClicklistener;
    private OnMenuOneCliklistener mOnMenuOneClicklistener;
    private OnMenuThreeClicklistener mOnMenuThreeClicklistener;
    private Context mContext;


    public MainCommonToolBar(Context context) {
        this(context, null);
        this.mContext = context;
        // Created in code, so no inflater will call onFinishInflate; build the children here.
        onFinishInflate();
    }

    public MainCommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainCommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initCustomData(context, attrs, defStyleAttr);
    }


    /**
     * Reads attributes by their position in the MainCommonToolBar styleable: 0 is the hide-back
     * flag, 1 the title, 2 the title color and 3 the title size. The size defaults to 8sp
     * converted to pixels by DensityUtil. The TypedArray is recycled once read, so it must not be
     * touched after the last read.
     */
    private void initCustomData(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainCommonToolBar, defStyleAttr, 0);

        mTittleString = ta.getString(1);
        mTitleColor = ta.getColor(2, 0);
        mTitleSize = ta.getDimension(3, DensityUtil.sp2px(context, 8));

        mIsBackHide = ta.getBoolean(0, false);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attaches the inflated children directly to this bar (attachToRoot true) so the
        // findViewById calls below can find them. initData must run after these lookups, or its
        // null checks would skip every field.
        LayoutInflater.from(getContext()).inflate(R.layout.main_toolbar_common, this, true);

        this.mMenuOne = ((ImageView) findViewById(R.id.menu_one));
        this.mTitle = ((TextView) findViewById(R.id.activity_base_titlebar_title));
        this.mMenuThree = ((TextView) findViewById(R.id.menu_three));
        this.mMenuTwo = ((ImageView) findViewById(R.id.menu_two));

        initData();

        this.mMenuOne.setOnClickListener(this);
        this.mMenuThree.setOnClickListener(this);
        this.mMenuTwo.setOnClickListener(this);

        // Only an Activity host has a window to restyle; the second helper is given the white
        // color resource.
        if (mContext instanceof Activity) {
            StatusBarUtil.setStatusTextColor(true, (Activity)mContext);
            StatusBarUtils.setWindowStatusBarColor((Activity)mContext, R.color.white);
        }

    }

    private void initData() {
        if (this.mTitle != null) {
            this.mTitle.setText(this.mTittleString == null ? "" : this.mTittleString);
        }

        // A color of 0 counts as not set, so the layout's own title color is kept; fully
        // transparent therefore can't be chosen through the attribute.
        if ((this.mTitleColor != 0) && (this.mTitle != null))
            this.mTitle.setTextColor(this.mTitleColor);

        // INVISIBLE keeps the icon's space in the layout, while toggleOneMenu uses GONE, which
        // removes it.
        if (this.mMenuOne != null)
            this.mMenuOne.setVisibility(this.mIsBackHide ? View.INVISIBLE : View.VISIBLE);
    }


    public TextView getAdd() {
        return this.mMenuThree;
    }

    public void setOnMenuOneClicklistener(OnMenuOneCliklistener mOnMenuOneClicklistener) {
        this.mOnMenuOneClicklistener = mOnMenuOneClicklistener;
    }

    public void setOnMenuTwoClicklistener(OnMenuTwoClicklistener mOnMenuTwoClicklistener) {
        this.mOnMenuTwoClicklistener = mOnMenuTwoClicklistener;
    }

    public void setOnMenuThreeClicklistener(OnMenuThreeClicklistener mOnMenuThreeClicklistener) {
        this.mOnMenuThreeClicklistener = mOnMenuThreeClicklistener;
    }


    /**
     * Forces the title visible in case the layout or an earlier call hid it.
     */
    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    public void setTitle(int resId) {
        if (mTitle != null) {
            mTitle.setVisibility(View.VISIBLE);
            // mContext is assigned on every constructor path, so it is available here for
            // resolving the string.
            mTitle.setText(mContext.getString(resId));
        }
    }

    public void setRightTitle(String title) {
        if (mMenuThree != null) {
            mMenuThree.setText(title);
        }
    }

    public void setRightTitle(int resId) {
        if (mMenuThree != null) {
            mMenuThree.setText(mContext.getString(resId));
        }
    }

    public void setOneMenuResource(int images) {
        if (mMenuOne != null) {
            mMenuOne.setVisibility(View.VISIBLE);
            mMenuOne.setImageResource(images);
        }
    }

    public void setTwoMenuResource(int images) {
        if (mMenuTwo != null) {
            mMenuTwo.setVisibility(View.VISIBLE);
            mMenuTwo.setImageResource(images);
        }
    }

    /**
     * mMenuThree is a TextView, so the resource is applied as its background rather than as an
     * image.
     */
    public void setThreeMenuResource(int images) {
        if (mMenuThree != null) {
            mMenuThree.setVisibility(View.VISIBLE);
            mMenuThree.setBackgroundResource(images);
        }
    }


    public void toggleThreeMenu(boolean mIsVisible) {
        if (mMenuThree != null) {
            mMenuThree.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleTwoMenu(boolean mIsVisible) {
        if (mMenuTwo != null) {
            mMenuTwo.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleOneMenu(boolean mIsVisible) {
        if (mMenuOne != null) {
            mMenuOne.setVisibility(mIsVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the child's id, so this one handler serves all three items.
        switch (v.getId()) {
            case R.id.menu_one:
                if (mOnMenuOneClicklistener != null) {
                    mOnMenuOneClicklistener.onMenuOneClick(v);
                } else {
                    // With no listener, the left icon falls back to closing the host Activity;
                    // when the context isn't an Activity, the tap does nothing.
                    if (mContext != null && mContext instanceof Activity) {
                        Activity mActivity = (Activity) mContext;
                        mActivity.finish();
                    }
                }
                break;
            case R.id.menu_two:
                // Items two and three have no default action, so their taps are ignored until a
                // listener is set.
                if (mOnMenuTwoClicklistener != null)
                    mOnMenuTwoClicklistener.onMenuTwoClick(v);
                break;
            case R.id.menu_three:
                if (mOnMenuThreeClicklistener != null)
                    mOnMenuThreeClicklistener.onMenuThreeClick(v);
                break;
            default:
                break;
        }
    }

    /**
     * Each callback receives the child view that was clicked.
     */
    public static abstract interface OnMenuTwoClicklistener {
        public abstract void onMenuTwoClick(View view);
    }

    public static abstract interface OnMenuOneCliklistener {
        public abstract void onMenuOneClick(View view);
    }

    public static abstract interface OnMenuThreeClicklistener {
        public abstract void onMenuThreeClick(View view);
    }

}
