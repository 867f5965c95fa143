/*
 * Lays out a radar screen in which child 0 is the scanning view with id id_scan_circle and every
 * later child is a CircleView for one NearRadarPerson, so child i shows mDatas.get(i - 1).
 * setDatas rebuilds those item children. onMeasure makes this group the scanning view's listener
 * and starts its scan when there is data. The first onLayout builds twelve fixed slot positions
 * and a random order for handing them out. Each user id keeps its slot and friend flag in maps
 * across data refreshes, and a tap reports the data index through IRadarClickListener.
 */
package com.lannotor.eyed.version3.view.find.Radar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.version3.view.find.entity.NearRadarPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RadarViewGroup extends ViewGroup implements RadarView.IScanningListener {

    public void setiRadarClickListener(IRadarClickListener iRadarClickListener) {
        this.iRadarClickListener = iRadarClickListener;
    }

    /**
     * Measured size saved in onMeasure; initRecord uses it to compute the slot coordinates.
     */
    private int mWidth, mHeight;

    /**
     * Makes initRecord run only on the first layout, so slot coordinates come from the size
     * measured then and are not recomputed if the view is later resized.
     */
    private boolean isFirstEnter = true;

    private List<NearRadarPerson> mDatas;

    private IRadarClickListener iRadarClickListener;

    //数据个数
    private int dataLength;
    //minShowChild 对应的数据索引
    private int minItemPosition;

    // 数据的显示位置索引
    private int[] randomSlots = new int[12];
    private Random random = new Random();

    // 每个子view扫描的角度
    private SparseArray<Float> scanAngleList = new SparseArray<>();

    /**
     * View of the data item at minItemPosition; onScanSuccess makes it the current one.
     */
    private CircleView minShowChild;
    private CircleView currentShowChild;


    /**
     * Slot and friend flag per user id. Entries are never removed here, so a user who comes back
     * in a later data set keeps the same slot and stored flag.
     */
    private Map<Long,Record> maps = new HashMap<>();
    private List<Record> recordList = new ArrayList<>();

    /**
     * Top-left pixel position of one slot, plus the friend flag last stored for the user placed
     * there.
     */
    class Record{
        int x;
        int y;
        int friendFlag;
    }

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Slot size is one sixth of the screen width, e.g. 180 px on a 1080 px screen; items are laid
     * out 1.25 times this wide and this tall.
     */
    int childWidth;

    int childHeight;

    public RadarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childHeight = childWidth = ScreenUtil.getScreenWidth(context) / 6;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //设置子scanview扫描状态监听
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int id = view.getId();
            // Only the scanning view gets this group as its listener, and its scan starts with one
            // item per data entry only when there is data.
            if (id == R.id.id_scan_circle) {
                RadarView child = (RadarView) view;
                child.setScanningListener(this);
                if (mDatas != null && mDatas.size() > 0) {
                    child.setMaxScanItemCount(mDatas.size());
                    child.startScan();
                }
            }
        }


    }

    /**
     * Builds twelve slots in three columns: slots 0, 3, 6 and 9 are centred, 1, 2, 7 and 8 sit on
     * the right, and 4, 5, 10 and 11 sit on the left. For mWidth 1080 and childWidth 180, the
     * columns start at x 119, 450 and 780. The order in recordList matters because randomSlots
     * indexes into it.
     */
    private void initRecord(){

        Record record = new Record();
        record.x = mWidth/2 - childWidth/2;
        record.y = (mHeight - 5 * childHeight) * 127 / 406 + childHeight * 1;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 212 / 272 + childWidth * 2;
        record.y = (mHeight - 4 * childHeight) * 245 / 566 + childHeight * 1;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 212 / 272 + childWidth * 2;
        record.y = (mHeight - 4 * childHeight) * 321 / 566 + childHeight * 2;
        recordList.add(record);

        record = new Record();
        record.x = mWidth/2 - childWidth/2;
        record.y = (mHeight - 5 * childHeight) * 279 / 406 + childHeight * 3 * 1;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 60 / 272;
        record.y = (mHeight - 4 * childHeight) * 321 / 566 + childHeight * 2;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 60 / 272;
        record.y = (mHeight - 4 * childHeight) * 245 / 566 + 1 * childHeight;
        recordList.add(record);

        record = new Record();
        record.x = mWidth/2 - childWidth/2;
        record.y = (mHeight - 5 * childHeight) * 51 / 406;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 212 / 272 + childWidth * 2;
        record.y = (mHeight - 4 * childHeight) * 169 / 566;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 212 / 272 + childWidth * 2;
        record.y = (mHeight - 4 * childHeight) * 397 / 566 + childHeight * 3;
        recordList.add(record);

        record = new Record();
        record.x = mWidth/2 - childWidth/2;
        record.y = (mHeight - 5 * childHeight) * 355 / 406 + childHeight * 4;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 60 / 272;
        record.y = (mHeight - 4 * childHeight) * 397 / 566 + childHeight * 3;
        recordList.add(record);

        record = new Record();
        record.x = (mWidth - 3 * childWidth) * 60 / 272;
        record.y = (mHeight - 4 * childHeight) * 169 / 566;
        recordList.add(record);

        // 重复抽取，直到每个位置得到不重复的随机数
        for (int i = 0; i < randomSlots.length; ) {
            int num = random.nextInt(12);
            randomSlots[i] = num;
            // CheckRandom skips index i itself, so the value just written there does not count as
            // a clash with itself.
            if (CheckRandom(randomSlots, num, i)) {
                System.out.println("第" + (i + 1) + "个随机数是:" + randomSlots[i]);
                i++;
            }
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        if (isFirstEnter) {
            isFirstEnter = false;
            initRecord();
        }

        // The scanning view is placed at the top-left at its measured size before any items, and
        // it is laid out even when there is no data.
        View scanCircleView = findViewById(R.id.id_scan_circle);
        if (scanCircleView != null) {
            scanCircleView.layout(0, 0, scanCircleView.getMeasuredWidth(), scanCircleView
                    .getMeasuredHeight());
        }
        if (mDatas == null) {
            return;
        }
        // Child i holds data item i - 1 because index 0 is the scanning view; this relies on
        // setDatas keeping that view first and adding one child per item in order.
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            int id = child.getId();
            if (id == R.id.id_scan_circle) {
                continue;
            }
            Record position = maps.get(mDatas.get(i-1).getUserId());
            if (position == null) {
                // Takes a slot that no other user of this data set holds. With 12 slots, items
                // past the twelfth reuse a slot.
                position = findFreeSlot(i - 1);
                maps.put(mDatas.get(i-1).getUserId(), position);
            }
            // The child index is captured so that the click can report the 0-based data index.
            final int finalI = i;
            child.layout(position.x, position.y ,position.x + (int)(1.25 * childWidth),
                    position.y + childHeight);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentShowChild = (CircleView) child;
                    if (iRadarClickListener != null) {
                        iRadarClickListener.onRadarItemClick(finalI -1);
                    }
                }
            });
        }
    }

    /**
     * Walks the slots in randomSlots order and returns the first Record that no user in the
     * current mDatas holds, so users seen only in earlier data sets do not block a slot. Records
     * are compared by identity, which works because each slot has a single Record object. When all
     * twelve slots are taken, index 12 falls back to randomSlots[0], index 13 to randomSlots[1],
     * and so on.
     */
    private Record findFreeSlot(int index) {
        for (int slot : randomSlots) {
            Record candidate = recordList.get(slot);
            boolean used = false;
            for (NearRadarPerson person : mDatas) {
                if (maps.get(person.getUserId()) == candidate) {
                    used = true;
                    break;
                }
            }
            if (!used) {
                return candidate;
            }
        }
        return recordList.get(randomSlots[index % randomSlots.length]);
    }

    // 检查抽取的随机数组是否有重复数值 （true表示无重复列）
    public static boolean CheckRandom(int e[], int v, int j) {
        for (int i = 0; i < e.length; i++) {
            if (e[i] == v && j != i) {
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to 300 px unless the parent fixes the size: AT_MOST 500 gives 300, AT_MOST 200
     * gives 200, UNSPECIFIED gives 300, and EXACTLY uses the given size.
     */
    private int measureSize(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 300;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                result = Math.min(300, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * The user must already have a slot from onLayout; for an unknown key maps.get returns null
     * and this line throws a NullPointerException, as does the getter below.
     */
    public void setFirstFriendFlag(long key, int friendFlag){
        maps.get(key).friendFlag = friendFlag;
    }

    public int getFirstFriendFlag(long key){
        return maps.get(key).friendFlag;
    }
    /**
     * 刷新子项的好友状态
     */
    public void notifyChildRefresh(int position, int friendFlag) {
        ((CircleView) getChildAt(position + 1)).setFriendStatus(friendFlag);
        // position is a data index, and the + 1 skips the scanning view at child 0.
        getChildAt(position + 1).invalidate();
    }

    /**
     * 刷新数据
     */
    public void setDatas(List<NearRadarPerson> pageInfo) {
        // 清除之前的显示数据
        int childCount = getChildCount();
        // Counts down and stops at index 1, so only the scanning view at child 0 survives. If
        // pageInfo is null, the old mDatas stays even though its views are gone.
        for (int j = childCount; j > 1; j--) {
            removeView(getChildAt(j - 1));
        }

        if (pageInfo != null) {
            mDatas = pageInfo;
            dataLength = mDatas.size();

            for (int j = 0; j < dataLength; j++) {
                NearRadarPerson mData = mDatas.get(j);
                // Every item starts with scan angle 1f, the same value that onScanning stores for
                // 0 degrees.
                scanAngleList.put(j, 1f);
            }
            for (int j = 0; j < dataLength; j++) {
                CircleView child = new CircleView(getContext());
                child.setPaintColor(getResources().getColor(R.color.white));
                child.setProportion(1f);
                // Friend status is 1 when the data says friend; otherwise it is the flag stored
                // for this user's slot, or 0 for a user with no slot yet.
                child.setFriendStatus(mDatas.get(j).getFriendFlag()==1?1:maps.get(mDatas.get(j).getUserId())==null?0:maps.get(mDatas.get(j).getUserId()).friendFlag);
                child.setPortraitIcon(mDatas.get(j).getPhoto());

                // minItemPosition stays 0 in this class, so the first item's view becomes
                // minShowChild.
                if (minItemPosition == j) {
                    minShowChild = child;
                }

                // Views are added in data order, which keeps each child index equal to data index
                // + 1.
                addView(child);
            }

        }
    }

    @Override
    public void onScanning(int position, float degrees) {
        // A 0-degree angle is stored as 1f, and every update requests a new layout.
        if (degrees == 0f) {
            scanAngleList.put(position, 1f);
        } else {
            scanAngleList.put(position, degrees);
        }
        requestLayout();
    }

    @Override
    public void onScanSuccess() {
        //扫描完成 当前显示项设为 minShowChild
        currentShowChild = minShowChild;
    }

    /**
     * 当前点击的item
     */
    public void setCurrentShowItem(int position) {
        // Uses the same + 1 offset as notifyChildRefresh, because position is a data index.
        currentShowChild = (CircleView) getChildAt(position + 1);
    }

    public interface IRadarClickListener{
        void onRadarItemClick(int position);
    }
}
