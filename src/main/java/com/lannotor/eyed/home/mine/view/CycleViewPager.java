/*
 * Loops a ViewPager endlessly by wrapping the caller's adapter in one that adds a fake page at
 * each end. It also advances pages on a timer through a main-thread Handler. When scrolling
 * settles on a fake page, the page-change wrapper jumps without animation to the real page it
 * copies, so swiping never reaches an end. setAdapter must be called before startPlay, because the
 * timer reads the wrapped adapter's count. Positions seen by the caller's listener are raw pager
 * positions, including the fake ones.
 */
package com.lannotor.eyed.home.mine.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.common.utils.LogUtil;

public class CycleViewPager extends ViewPager {
    private InnerPagerAdapter mAdapter;
    /**
     * This is a raw pager position, where 1 is the first real page. Both onPageSelected and the
     * timer update it.
     */
    private int mCurrentIndex = 1;// 默认是第一个
    private boolean isPlay = false;
    private final int PLAY = 0x123;
    private long mDelayTime = 2000;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY) {
                // 在这里播放,处理(真正播放)
                mCurrentIndex++;
                // With 3 real pages the count is 5: index 3 advances to 4, and index 4 gives 5 % 5
                // = 0. With an empty adapter the index is set to 1.
                mCurrentIndex = mAdapter.getCount() == 0 ? 1 : mCurrentIndex % mAdapter.getCount();
                //取模回到0时跳到索引2，索引1的内容已由末尾的假页显示过
                if (mCurrentIndex==0){
                    mCurrentIndex = mCurrentIndex+2;
                }
                LogUtil.i("fuck","mCurrentIndex=="+mCurrentIndex);
                //播放
                setCurrentItem(mCurrentIndex);
                // stopPlay only clears isPlay, so a message already queued still advances one page
                // and then no new one is posted.
                if (isPlay) {
                    play();
                }
            }
        }
    };


    public CycleViewPager(Context context) {
        super(context);
        // Installing the wrapper here means the fake-page correction runs even if the caller never
        // sets a listener.
        setOnPageChangeListener(null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter arg0) {
        // 适配器,被装饰了
        mAdapter = new InnerPagerAdapter(arg0);
        super.setAdapter(mAdapter);
        // 初始化在第一页
        setCurrentItem(1);
    }

    /**
     * 开始播放
     *
     * @param delayTime
     *            轮播的时间间隔
     */
    public void startPlay(long delayTime) {
        isPlay = true;
        mDelayTime = delayTime;
        // ...开始轮播
        play();
    }

    /**
     * Any queued tick is removed before posting, so at most one PLAY message is pending and a
     * restart resets the delay.
     */
    private void play() {
        if (mHandler.hasMessages(PLAY)) {
            mHandler.removeMessages(PLAY);
        }
        // 发消息,睡眠一段时间
        mHandler.sendEmptyMessageDelayed(PLAY, mDelayTime);
    }

    /**
     * 停止
     */
    public void stopPlay() {
        isPlay = false;
    }


    @Override
    public void setOnPageChangeListener(
            android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        // Every listener the caller passes is wrapped, so it still receives each event while the
        // jump off fake pages keeps working.
        super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
    }

    private class InnerPagerAdapter extends PagerAdapter {
        // 里面有viewPager的适配器
        private PagerAdapter adapter;

        public InnerPagerAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
            // 监听真实的adapter中的数据
            adapter.registerDataSetObserver(new DataSetObserver() {
                /**
                 * 重写改变和非法数据
                 */
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                };

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                };
            });
        }

        @Override
        public int getCount() {
            // Two extra pages: a copy of the last real page in front and a copy of the first at
            // the end. An empty real adapter yields 0.
            return adapter.getCount() == 0 ? 0 : adapter.getCount() + 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return adapter.isViewFromObject(arg0, arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With 3 real pages, positions 0 to 4 map to real pages 2, 0, 1, 2 and 0.
            int newPosition = position;
            if (newPosition == 0) {
                newPosition = adapter.getCount() - 1;
            } else if (newPosition == adapter.getCount() +1) {
                newPosition = 0;
            } else {
                newPosition = position - 1;
            }
            return adapter.instantiateItem(container, newPosition);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, position, object);
        }
    }

    private class InnerOnPageChangeListener implements OnPageChangeListener {
        private OnPageChangeListener listener;
        private int position;

        public InnerOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 将事件继续向外传递
            if (listener != null) {
                listener.onPageScrollStateChanged(state); // 将状态往外传递
            }
            // 停在末尾或开头的假页且滚动状态是SCROLL_STATE_IDLE时,无动画跳到对应的真实页
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (position == mAdapter.getCount() - 1) {
                    setCurrentItem(1, false);  //不需要平滑的带我们到第2项
                } else if (position == 0) {
                    setCurrentItem(mAdapter.getCount() - 2, false);
                }

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // A queued tick is pushed back during any scroll, so auto-advance waits a full delay
            // after the last movement, including one the user makes.
            if (mHandler.hasMessages(PLAY)) {
                mHandler.removeMessages(PLAY);
                mHandler.sendEmptyMessageDelayed(PLAY, mDelayTime);
            }
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i("fuckfuck","mcurrentIndex=="+position);
            // This keeps the timer's index in step with swipes and no-animation jumps, so the next
            // tick continues from the page on screen.
            mCurrentIndex=position;
            this.position = position;
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }
    }
}
