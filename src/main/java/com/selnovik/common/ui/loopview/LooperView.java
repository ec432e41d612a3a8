/*
 * Horizontal carousel: a ViewPager with a bottom bar holding a title and one dot per item. When
 * looping is on and there are two or more items, the adapter adds two wrap pages, a copy of the
 * last item at position 0 and of the first at the end. When scrolling settles on a wrap page,
 * onPageScrollStateChanged jumps without animation to the matching real page. Subclasses supply
 * page holders through newHolder, and destroyed pages return theirs to a cache for reuse.
 * AutoPlayRunnable advances one page per interval on the main thread. A touch pauses it, and
 * release resumes it only if it was playing at the touch-down.
 */
package com.selnovik.common.ui.loopview;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.common.ui.BaseHolder;
import com.selnovik.common.util.ArrayUtil;
import com.selnovik.common.util.ReflectUtil;
import com.selnovik.common.util.UIUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 横向循环展示图片
 *
 */
public abstract class LooperView<UIInfo, Holder extends BaseHolder<UIInfo>> extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    private ViewPager mViewPager;

    private TextView mTitleView;

    private TabLayout mTabLayout;

    /**
     * May be null, which counts as zero items.
     */
    private List<UIInfo> mDatas;

    private List<String> mTitleDatas;

    /**
     * Holders of destroyed pages wait here until instantiateItem takes them, oldest first.
     */
    private List<Holder> mHolderCache = new LinkedList<>();

    private LooperViewPagerAdapter mAdapter;

    private AutoPlayRunnable mAutoPlayRunnable;

    /**
     * With looping on and at least two items, the adapter reports two extra wrap pages.
     */
    private boolean mLoopAble = true;

    /**
     * Whether the touch in progress interrupted autoplay, so release knows to resume it.
     */
    private boolean mPlayOnTouchUp = false;

    public LooperView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mAutoPlayRunnable = new AutoPlayRunnable();
        mViewPager = new ViewPager(getContext());
        mAdapter = new LooperViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The touch listener pauses autoplay while a finger is down.
        mViewPager.setOnTouchListener(this);
        addView(mViewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        LinearLayout lineLayout = new LinearLayout(getContext());
        // A 27dp bar pinned to the bottom, overlaying the pager.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtil.dip2px(27));
        layoutParams.gravity = Gravity.BOTTOM;
        addView(lineLayout, layoutParams);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        lineLayout.setBackgroundColor(Color.parseColor("#99000000"));
        mTitleView = new TextView(getContext());
        mTitleView.setTextColor(UIUtil.getColor(R.color.color_text_white_normal));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTitleView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.weight = 1;
        titleParams.setMargins(UIUtil.getDimens(R.dimen.space), 0, 0, 0);
        lineLayout.addView(mTitleView, titleParams);
        mTabLayout = new TabLayout(getContext());
        // The dots only indicate; onPageSelected selects them, and the hidden indicator leaves
        // only each dot's selector to show the choice.
        mTabLayout.setEnabled(false);
        mTabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tabParams.gravity = Gravity.CENTER_VERTICAL;
        tabParams.setMargins(0, 0, UIUtil.getDimens(R.dimen.space), 0);
        lineLayout.addView(mTabLayout, tabParams);
        int space = UIUtil.dip2px(3);
        // Writes TabLayout's padding fields by name through ReflectUtil, so each 5dp dot gets 3dp
        // of padding on every side.
        ReflectUtil.setField(mTabLayout, "mTabPaddingStart", space);
        ReflectUtil.setField(mTabLayout, "mTabPaddingEnd", space);
        ReflectUtil.setField(mTabLayout, "mTabPaddingTop", space);
        ReflectUtil.setField(mTabLayout, "mTabPaddingBottom", space);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keeps parents from intercepting while pages move, so an enclosing scroller does not take
        // over the swipe.
        requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onPageSelected(int position) {
        // Example with 3 items and 5 pages: page 0 maps to 2, page 1 to 0, and page 4 to 0.
        int realPosition = getRealPosition(position);
        // Guarded because the dot count may not match the mapped position, for example before the
        // tabs are rebuilt.
        if (realPosition < mTabLayout.getTabCount()) {
            mTabLayout.getTabAt(realPosition).select();
        }
        // A title list shorter than the data leaves the previous title in place for the extra
        // items.
        if (!ArrayUtil.isEmpty(mTitleDatas) && realPosition < mTitleDatas.size()) {
            mTitleView.setText(mTitleDatas.get(realPosition));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter == null || !mLoopAble) {
            return;
        }
        // Example with 3 items and 5 pages: settling on 0 (the copy of the last item) jumps to 3,
        // and settling on 4 (the copy of the first) jumps to 1, both without animation so the wrap
        // is not seen.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(mAdapter.getCount() - 2, false);
            }
            if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The parent is this LooperView; the request travels up so that no ancestor takes the
        // gesture.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Records whether autoplay was on at touch-down, so that release resumes it only in
            // that case.
            mPlayOnTouchUp = mAutoPlayRunnable.mShouldAutoPlay;
            mAutoPlayRunnable.stop();
        } else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mPlayOnTouchUp) {
            mAutoPlayRunnable.start();
        }
        // Returning false lets the ViewPager still receive the events and scroll.
        return false;
    }

    public void setLoopAble(boolean loopAble) {
        mLoopAble = loopAble;
        // The page count depends on looping, so the pager is told of the change.
        onDataChanged();
    }

    public boolean loopAble() {
        return mLoopAble;
    }

    public void setData(List<UIInfo> datas) {
        mDatas = datas;
        onDataChanged();
    }

    public void setTitles(List<String> titleDatas) {
        // The current title is not refreshed; the new list is used on the next page selection.
        mTitleDatas = titleDatas;
    }

    /**
     * 将ViewPager中的位置换算成数据中的真实位置
     */
    public int getRealPosition(int position) {
        // Same mapping as the adapter's getRealPosition: count - 3 equals size - 1, so with 3
        // items page 0 maps to 2.
        if (mAdapter != null && mLoopAble && mAdapter.getCount() > 1) {
            if (position == 0) {
                position = mAdapter.getCount() - 3;
            } else if (position == mAdapter.getCount() - 1) {
                position = 0;
            } else {
                position = position - 1;
            }
        }

        return position;
    }

    /**
     * 获取当前真正的位置
     */
    public int getCurrentRealPosition() {
        int curPosition = mViewPager.getCurrentItem();
        if (mAdapter != null) {
            // Uses the adapter's mapping, which returns the position unchanged when wrap pages are
            // off.
            curPosition = mAdapter.getRealPosition(curPosition);
        }
        return curPosition;
    }

    /**
     * 启动自动播放
     */
    public void start() {
        mAutoPlayRunnable.start();
    }

    /**
     * 停止自动播放
     */
    public void stop() {
        mAutoPlayRunnable.stop();
    }

    private void onDataChanged() {
        // The adapter is notified first so the pager knows the new count before moving to page 1,
        // the first real item.
        mAdapter.notifyDataSetChanged();
        if (mLoopAble && mAdapter.getCount() > 1) {
            mViewPager.setCurrentItem(1);
        }
        // Rebuilds the dots, one per real item, without any dots for the wrap pages.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mAdapter.getRealCount(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View tabView = new View(getContext());
            tabView.setLayoutParams(new ViewGroup.LayoutParams(UIUtil.dip2px(5), UIUtil.dip2px(5)));
            tabView.setBackgroundResource(R.drawable.selector_sp_white_blue_oval);
            tab.setCustomView(tabView);
            mTabLayout.addTab(tab);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    public abstract Holder newHolder(ViewGroup container);

    class LooperViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Example: 3 items give 5 pages; 1 item gives 1 page with no wrap copies; null or
            // empty data gives 0.
            int count = getRealCount();
            if (mLoopAble && count > 1) {
                count = count + 2;
            }
            return count;
        }

        public int getRealCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        public int getRealPosition(int position) {
            if (mLoopAble && getRealCount() > 1) {
                if (position == 0) {
                    // Page 0 shows the last item and page size + 1 shows the first, which is what
                    // lets the wrap look seamless.
                    position = mDatas.size() - 1;
                } else if (position == mDatas.size() + 1) {
                    position = 0;
                } else {
                    position = position - 1;
                }
            }

            return position;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                View view = (View) object;
                // Removal and caching happen only when the view's tag is a BaseHolder; that holder
                // then goes to the cache.
                if (view.getTag() instanceof BaseHolder) {
                    Holder holder = (Holder) view.getTag();
                    container.removeView(view);
                    mHolderCache.add(holder);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Holder holder = null;
            if (mHolderCache.size() > 0) {
                // A cached holder is reused before a new one is made; setData below rebinds it to
                // this position.
                holder = mHolderCache.remove(0);
            } else {
                holder = newHolder(container);
            }
            // Wrap pages bind through the mapping, so position 0 gets the last item and the final
            // page gets the first.
            holder.setData(mDatas.get(getRealPosition(position)));
            View view = holder.getRootView();
            container.addView(view);
            return view;
        }
    }

    /**
     * 自动播放的Runnable
     */
    private class AutoPlayRunnable implements Runnable {

        /**
         * Delay passed to postToMain between advances.
         */
        private int AUTO_PLAY_INTERVAL = 3000;

        /**
         * Also read by onTouch to decide whether to resume after a touch.
         */
        private boolean mShouldAutoPlay = false;

        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                // Dropping any queued run before posting leaves one pending run at most.
                UIUtil.removeFromMain(this);
                UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
            }
        }

        public void stop() {
            if (mShouldAutoPlay) {
                UIUtil.removeFromMain(this);
                mShouldAutoPlay = false;
            }
        }

        @Override
        public void run() {
            if (mShouldAutoPlay) {
                // Removing then reposting keeps a single chain of runs for as long as the flag
                // stays true.
                UIUtil.removeFromMain(this);
                if (mAdapter.getCount() > 0) {
                    try {
                        // The modulo wraps from the last page to 0. With looping, moving from 3 to
                        // 4 of 5 pages settles on the wrap copy, and the idle handler then jumps
                        // to 1.
                        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                // Reposts even when the move fails or there are no pages, so autoplay continues
                // until stop is called.
                UIUtil.postToMain(this, AUTO_PLAY_INTERVAL);
            }
        }
    }
}
